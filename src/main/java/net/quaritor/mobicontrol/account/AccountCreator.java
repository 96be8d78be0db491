package net.quaritor.mobicontrol.account;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Runs as the creation of the Managed Google Play account starts: the pending action asking for the
 * account is taken away, since its request is now being handled; a failed creation adds it again.
 */
public class AccountCreator {

    private final PendingActionManager pendingActions;

    @Inject
    public AccountCreator(final PendingActionManager pendingActions) {
        this.pendingActions = pendingActions;
    }

    public void run() {
        pendingActions.deleteActionsOfType(PendingActionType.GOOGLE_ACCOUNT);
    }
}
