/*
 * Shows a message box explaining the usage-access setup steps for lockdown and, on OK, opens the
 * system Usage Access settings screen. A feature toggle decides the title and text. Dependencies
 * are injected by hand in onCreate, and the settings screen is started from a background task.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.pendingaction.fragments.MessageBoxFragment;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

public class SamsungUsageStatsPendingActionFragment extends MessageBoxFragment {

    @Inject
    private Context context;

    @Inject
    private ExecutionPipeline backgroundTaskRunner;

    @Inject
    private ApplicationStarter applicationStarter;

    @Inject
    private Logger2 logger;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Inject fields are filled only here, so they stay null until onCreate runs.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    protected String getMessage() {
            // With the toggle on, the text is the description, a blank line, "1. " and step one, a
            // blank line, then "2. " and step two. With it off, a different description resource
            // and single line breaks are used.
            if (ToggleRouter.isEnabled("MC-55736")) {
                return getString(R.string.pending_samsung_lockdown_description) + "\n\n1. " +
                        getString(R.string.str_pending_samsung_lockdown_step_1) + "\n\n2. " +
                        getString(R.string.str_pending_samsung_lockdown_step_2);
            }
            return getString(R.string.str_pending_samsung_lockdown_description) + "\n1. " +
                getString(R.string.str_pending_samsung_lockdown_step_1) + "\n2. " +
                getString(R.string.str_pending_samsung_lockdown_step_2);
    }

    @Override
    protected String getTitle() {
        if (ToggleRouter.isEnabled("MC-55736")) {
            return getString(R.string.str_pending_samsung_lockdown_title);
        }
       // With the toggle off, a description string serves as the title.
       return getString(R.string.str_pending_samsung_lockdown_config_required_description);
    }

    @Override
    protected void onMessageBoxOkPressed() {
        backgroundTaskRunner.submit(new BackgroundTask<Void, Exception>() {
            @Override
            protected void executeInternal() {
                Intent usageAccessSettingsIntent =
                        new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // NEW_TASK allows starting an activity from a Context that is not an Activity.
                // CLEAR_TOP closes activities above an existing instance instead of stacking a new
                // one.
                usageAccessSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                usageAccessSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // When no activity handles this settings action, nothing is started and only an
                // error is logged.
                if (usageAccessSettingsIntent.resolveActivity(context.getPackageManager()) == null) {
                    logger.error("[SamsungUsageStatsPendingActionDialogFragment][onMessageBoxOkPressed] could not resolve intent!");
                    return;
                }

                applicationStarter.startApplication(context, usageAccessSettingsIntent);
            }
        });
    }
}
