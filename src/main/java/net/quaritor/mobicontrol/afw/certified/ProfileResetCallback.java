package net.quaritor.mobicontrol.afw.certified;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Told how the creation of the Managed Google Play account ended (in the work profile, and on a
 * device the agent owns): once the account is there its pending action goes away; when creation
 * failed the user gets the pending action ({@link ManagedGooglePlayPendingAction}) to try again.
 */
public class ProfileResetCallback implements ResetCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileResetCallback.class);

    private final Context context;
    private final PendingActionManager pendingActions;
    private final AfwPreferences preferences;

    @Inject
    public ProfileResetCallback(final Context context, final PendingActionManager pendingActions, final AfwPreferences preferences) {
        this.context = context;
        this.pendingActions = pendingActions;
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(final AccountInfo accountInfo, final String androidId) {
        LOGGER.debug("Managed Google Play account {} added", accountInfo.getName());
        preferences.setAccount(true);
        pendingActions.deleteActionsOfType(PendingActionType.GOOGLE_ACCOUNT);
    }

    @Override
    public void onError(final String error) {
        LOGGER.warn("Managed Google Play account creation failed: {}", error);
        preferences.setAccount(false);
        if (!pendingActions.hasActionsOfType(PendingActionType.GOOGLE_ACCOUNT)) {
            pendingActions.addAction(new ManagedGooglePlayPendingAction(context));
        }
    }
}
