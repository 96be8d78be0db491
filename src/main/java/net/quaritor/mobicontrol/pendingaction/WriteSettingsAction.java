/*
 * Pending action handler that opens the system screen for granting this app permission to modify
 * system settings, launched through ApplicationStarter.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

public class WriteSettingsAction extends PendingActionHandlerFragment {

    @Inject
    private Context context;

    @Inject
    private ApplicationStarter applicationStartManager;

    @Override
    protected void executePendingAction() {
        final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The package: URI points the settings screen at this application rather than at a list of
        // all apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        applicationStartManager.startApplication(context,intent);
    }
}
