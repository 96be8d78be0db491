/*
 * Shows a message box that tells the user how to hide notifications on the lock screen, and opens
 * the system sound settings when OK is pressed. A successful launch restarts the shared countdown
 * for five seconds. When the countdown completes, checkAndDisable either deletes every pending
 * action of type DISABLE_NOTIFICATIONS or stops the timer from a background task, depending on
 * isAdminActive().
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pendingaction.fragments.MessageBoxFragment;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.util.CountdownTimer;

public class DisableNotificationsDialog extends MessageBoxFragment {
    /**
     * Length of the countdown, in milliseconds, started after the settings screen opens.
     */
    private static final int DIALOG_TIMEOUT_MS = 5000;

    @Inject
    private Context context;

    @Inject
    private PendingActionManager pendingActionManager;

    @Inject
    private CountdownTimer scheduler;

    @Inject
    private ExecutionPipeline executor;

    @Inject
    private DeviceAdministrationManager adminStatus;

    @Inject
    private ApplicationStarter applicationStartManager;

    @Override
    protected void onMessageBoxOkPressed() {
        Intent sound_intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);

        // Specify intent flags in order to start intent from a context which doesn't contain an Activity.
        sound_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sound_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Settings are opened and the check is scheduled only when some activity resolves the
        // intent; otherwise pressing OK does nothing further.
        if (sound_intent.resolveActivity(context.getPackageManager()) != null) {
            applicationStartManager.startApplication(context, sound_intent);
            // Stopping first ends any countdown already running before a new listener is attached
            // and the timer is restarted.
            scheduler.stop();
            scheduleDisableCheck();
        }
    }

    private void scheduleDisableCheck() {
        scheduler.setListener(new CountdownTimer.TimerListener() {
            @Override
            public void onTimerEvent(CountdownTimer.TimerEvent timerEvent, int i) {
                // Only completion triggers the check; other timer events are ignored.
                if (timerEvent == CountdownTimer.TimerEvent.TIMER_EVENT_COMPLETE) {
                    checkAndDisable();
                }
            }
        });

        scheduler.start(DIALOG_TIMEOUT_MS);
    }

    private void checkAndDisable() {
        if (isAdminActive()) {
            pendingActionManager.deleteActionsOfType(PendingActionType.DISABLE_NOTIFICATIONS);
        } else {
            executor.submit(new BackgroundTask<Void, Throwable>() {
                @Override
                protected void executeInternal() {
                   // Runs on the execution pipeline rather than inside the timer callback.
                   scheduler.stop();
                }
               });
        }
    }

    private boolean isAdminActive() {
        return !adminStatus.isAdminActive();
    }

    @Override
    protected String getMessage() {
        return "Scroll to the notification settings and choose 'Don't show notifications at all' under 'When Device is Locked'";
    }

    @Override
    protected String getTitle() {
        return "Disable Notifications";
    }
}
