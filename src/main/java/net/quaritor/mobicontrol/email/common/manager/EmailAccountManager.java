package net.quaritor.mobicontrol.email.common.manager;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

/**
 * The pending actions of email accounts that wait on the user, one per event and settings id
 * (action id "EVENT:settingsId"), and the activation of a configured account.
 */
@Singleton
public class EmailAccountManager {

    /**
     * Destination of the pending actions' messages; the arguments of the credentials dialog ride
     * in the bundle: the settings under "eas" and the command target under "notify".
     */
    public static final String PENDING_DESTINATION = "net.quaritor.mobicontrol.email.pending";
    public static final String EXCHANGE_PROCESSOR = "net.quaritor.mobicontrol.eas.Processor";

    private final PendingActionManager pendingActionManager;
    private final AfwPreferences afwPreferences;
    private final Context context;

    @Inject
    public EmailAccountManager(final PendingActionManager pendingActionManager, final AfwPreferences afwPreferences,
                               final Context context) {
        this.pendingActionManager = pendingActionManager;
        this.afwPreferences = afwPreferences;
        this.context = context;
    }

    public void addPendingAction(final EmailAccountEvent event, final ExchangeConfiguration settings) {
        final MessageBundle bundle = new MessageBundle();
        bundle.put("eas", settings);
        bundle.putString("notify", EXCHANGE_PROCESSOR);
        // The description names the account, so two accounts never share one action (the
        // manager drops an action whose description is already listed).
        final PendingAction action = new PendingAction(event.getPendingActionType(),
                context.getString(R.string.pending_eas_title),
                context.getString(event == EmailAccountEvent.EXCHANGE
                        ? R.string.pending_eas_credentials : R.string.pending_eas_certificate, settings.getId()),
                new Message2(PENDING_DESTINATION, event.name(), bundle));
        action.setId(actionId(event, settings.getId()));
        pendingActionManager.addAction(action);
    }

    /**
     * Drops the actions of this event whose settings id is no longer among the accounts.
     */
    public void updatePendingActions(final EmailAccountEvent event, final Map<String, ? extends ExchangeConfiguration> accounts) {
        for (final PendingAction action : pendingActionManager.getActionsOfType(event.getPendingActionType())) {
            final String settingsId = settingsIdOf(event, action.getId());
            if (settingsId == null || !accounts.containsKey(settingsId)) {
                pendingActionManager.deleteActionById(action.getId());
            }
        }
    }

    public void removePendingActions(final EmailAccountEvent event) {
        pendingActionManager.deleteActionsOfType(event.getPendingActionType());
    }

    /**
     * The account is in use: its pending actions go and the work profile holds an account.
     */
    public void activateAccount(final String settingsId) {
        remove(settingsId);
        afwPreferences.setAccount(true);
    }

    /**
     * Removes every pending action of the settings id.
     */
    public void remove(final String settingsId) {
        for (final EmailAccountEvent event : EmailAccountEvent.values()) {
            final String id = actionId(event, settingsId);
            for (final PendingAction action : pendingActionManager.getActionsOfType(event.getPendingActionType())) {
                if (id.equals(action.getId())) {
                    pendingActionManager.deleteActionById(id);
                }
            }
        }
    }

    private static String actionId(final EmailAccountEvent event, final String settingsId) {
        return event.name() + ':' + settingsId;
    }

    private static String settingsIdOf(final EmailAccountEvent event, final String actionId) {
        final String prefix = event.name() + ':';
        return actionId != null && actionId.startsWith(prefix) ? actionId.substring(prefix.length()) : null;
    }
}
