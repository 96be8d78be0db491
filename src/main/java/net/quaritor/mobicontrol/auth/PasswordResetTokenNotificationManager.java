package net.quaritor.mobicontrol.auth;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Shows and removes the pending action asking the user to confirm the screen lock, which
 * activates the password reset token.
 */
public class PasswordResetTokenNotificationManager {
    private final Context context;
    private final PendingActionManager pendingActionManager;

    @Inject
    public PasswordResetTokenNotificationManager(final Context context, final PendingActionManager pendingActionManager) {
        this.context = context;
        this.pendingActionManager = pendingActionManager;
    }

    public void showResetTokenNotification() {
        pendingActionManager.addActionIfAbsent(new PendingAction(PendingActionType.PASSWORD_RESET_TOKEN,
                context.getString(R.string.pending_password_reset_token_title),
                context.getString(R.string.pending_password_reset_token_description)));
    }

    public void removeResetTokenNotification() {
        pendingActionManager.deleteActionsOfType(PendingActionType.PASSWORD_RESET_TOKEN);
    }
}
