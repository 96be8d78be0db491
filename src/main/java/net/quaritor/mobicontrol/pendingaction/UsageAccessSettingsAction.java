/*
 * Pending action handler that opens the system usage access settings through ApplicationStarter,
 * and does nothing when no activity on the device handles that screen.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

public class UsageAccessSettingsAction extends PendingActionHandlerFragment {

    @Inject
    private Context context;

    @Inject
    private ApplicationStarter applicationStartManager;

    @Override
    protected void executePendingAction() {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);

        // Specify intent flags in order to start intent from a context which doesn't contain an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP removes any activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            applicationStartManager.startApplication(context, intent);
        }
    }
}
