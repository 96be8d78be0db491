package net.quaritor.mobicontrol.email.common.manager;

import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Why an email account waits on the user, with the pending-action type shown for it: missing
 * credentials (EXCHANGE) or certificates to choose (EXCHANGE_SELECT_CERTIFICATE).
 */
public enum EmailAccountEvent {
    EXCHANGE(PendingActionType.EAS),
    EXCHANGE_SELECT_CERTIFICATE(PendingActionType.EAS_SELECT_CERTIFICATE);

    private final PendingActionType pendingActionType;

    EmailAccountEvent(final PendingActionType pendingActionType) {
        this.pendingActionType = pendingActionType;
    }

    public PendingActionType getPendingActionType() {
        return pendingActionType;
    }
}
