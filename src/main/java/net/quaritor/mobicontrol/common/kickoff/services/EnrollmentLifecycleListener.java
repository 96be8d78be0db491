/*
 * Keeps DS authentication pending actions in step with two bus events. A device-ready event
 * deletes DS_AUTH pending actions. An error message is parsed into an AckMessageParser, and when
 * SyncResultClassifier reports that authentication is needed, a DS_AUTH or DS_AUTH_SSO pending
 * action replaces any existing one of that type and the auth-required flag is set. For three
 * auth-failure results a toast also shows the parser's message.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Each event name here must match an isAction check in receive; a listed action with no check
 * would be received and ignored.
 */
@EventHandler(value = {
        @EventName(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
        @EventName(value = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")
})
public class EnrollmentLifecycleListener implements MessageReceiver {
    private final Logger2 logger;
    private final PendingActionManager pendingActions;
    private final ToastManager toastManager;
    private final AckSettings ackSettings;

    private final StringRetriever messageResolver;

    @Inject
    public EnrollmentLifecycleListener(Logger2 logger,
                                       PendingActionManager pendingActions,
                                       ToastManager toastManager,
                                       AckSettings ackSettings,
                                       StringRetriever messageResolver) {
        this.logger = logger;
        this.pendingActions = pendingActions;
        this.toastManager = toastManager;
        this.ackSettings = ackSettings;
        this.messageResolver = messageResolver;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        logger.debug("[EnrollmentLifecycleListener][receive] - begin - message: %s", message);

        if (message.isAction("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            clearDsAuthPending();
        } else if (message.isAction("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            AckMessageParser ackMessageParser = AckMessageParser.fromMessageData(message.getMessageData());

            // addPendingAction runs before the toast and may add nothing when the result needs
            // neither credentials nor SSO.
            if (SyncResultClassifier.requiresAuthentication(ackMessageParser)) {
                addPendingAction(ackMessageParser);
                reportAuthFailure(ackMessageParser);
            }
        }

        logger.debug("[EnrollmentLifecycleListener][receive] - end");
    }

    private void reportAuthFailure(AckMessageParser ackMessageParser) {
        // Identity comparison with the parser constants, so only these three values show a toast.
        if (ackMessageParser == AckMessageParser.SYNC_RESULT_AUTH_FAIL
                || ackMessageParser == AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_FAIL
                || ackMessageParser == AckMessageParser.SYNC_RESULT_AUTH_REFUSED) {

            toastManager.show(ackMessageParser.getMessage(messageResolver));
        }
    }

    private void addPendingAction(AckMessageParser ackMessageParser) {
        PendingActionType actionType;
        String messageName;

        // Credentials take precedence, and the SSO constants are checked only when
        // requiresCredentials is false. Any other result returns without touching pending actions
        // or ackSettings.
        if (SyncResultClassifier.requiresCredentials(ackMessageParser)) {

            actionType = PendingActionType.DS_AUTH;
            messageName = "net.quaritor.mobicontrol.policy.messagebus.pending.DS_AUTH";

        } else if (ackMessageParser == AckMessageParser.SYNC_RESULT_AUTH_SSO_REQUIRED
                || ackMessageParser == AckMessageParser.SYNC_RESULT_AUTH_SSO_OR_LDAP_REQUIRED) {

            actionType = PendingActionType.DS_AUTH_SSO;
            messageName = "net.quaritor.mobicontrol.policy.messagebus.pending.DS_AUTH_SSO";

        } else {
            return;
        }

        // Deleting first means repeated auth errors replace the action of this type instead of
        // adding more.
        pendingActions.deleteActionsOfType(actionType);

        // The attached Message2 carries the parser's message data under the action name that
        // matches the pending type.
        PendingAction action = new PendingAction(actionType,
                messageResolver.getString(StringKey.PENDING_DS_AUTHENTICATION_REQUIRED),
                messageResolver.getString(StringKey.PENDING_DS_AUTHENTICATION_REQUIRED_DESCRIPTION),
                new Message2(messageName, null, ackMessageParser.toMessageData()));

        pendingActions.addAction(action);

        // Set only after an action was added; nothing in this class sets it back to false.
        ackSettings.setAuthRequired(true);
    }

    // Only DS_AUTH is cleared; DS_AUTH_SSO actions stay in place.
    private void clearDsAuthPending() {
        pendingActions.deleteActionsOfType(PendingActionType.DS_AUTH);
    }
}
