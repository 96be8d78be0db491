/*
 * Pending action handler that opens the system notification listener settings through the injected
 * Context, adding NEW_TASK so it can start outside an activity, without first resolving the
 * intent.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

public class NotificationListenerSettingsAction extends PendingActionHandlerFragment {

    @Inject
    private Context context;

    @Override
    protected void executePendingAction() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
