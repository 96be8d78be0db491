/*
 * Runs one Runnable repeatedly on an injected executor and pauses it while the screen is off.
 * scheduleTask stores the task and period and starts a fixed-delay schedule. On the first call out
 * of DISABLED it also registers a screen on/off receiver, and on later calls it cancels the
 * earlier future instead. processIntent maps the two screen actions to pause and resume, moving
 * the state RUNNING → PAUSED → RUNNING. killTask cancels the future, unregisters the receiver and
 * returns the state to DISABLED. The mutators are synchronized on the instance, so the state and
 * the future change together.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.log.Logger2;

public class ScheduledTaskHelper {

    private static final String PAUSE_INTENT = Intent.ACTION_SCREEN_OFF;
    private static final String RESUME_INTENT = Intent.ACTION_SCREEN_ON;

    private final ScheduledExecutorService executorService;
    private final Logger2 logger;
    private final BroadcastRegistrar broadcastReceiverHelper;

    /**
     * Absent until the first scheduleTask; after a cancel it still holds the cancelled future,
     * which a later cancel simply repeats.
     */
    private Optional<? extends ScheduledFuture<?>> scheduledFuture;
    private Runnable task;
    /**
     * Starts DISABLED; only scheduleTask sets RUNNING, only pause sets PAUSED, and only killTask
     * goes back to DISABLED.
     */
    private TaskState state;
    private int pollPeriod;

    @Inject
    public ScheduledTaskHelper(ScheduledExecutorService executorService, Context context, Logger2 logger) {
        this.executorService = executorService;
        this.logger = logger;
        this.broadcastReceiverHelper = new BroadcastRegistrar(context);

        this.scheduledFuture = Optional.absent();
        this.state = TaskState.DISABLED;
    }

    public synchronized void killTask() {
        logger.debug("[ScheduledTaskWrapper][killTask] disabling scheduled task: %s", task);
        disableTask();
        broadcastReceiverHelper.unregister();
        state = TaskState.DISABLED;
    }

    public synchronized void pause() {
        if (state == TaskState.RUNNING) {
            logger.debug("[ScheduledTaskWrapper][pause] pausing scheduled task: %s", task);
            disableTask();
            state = TaskState.PAUSED;
        }
    }

    public synchronized void resume() {
        if (state == TaskState.PAUSED) {
            logger.debug("[ScheduledTaskWrapper][resume] resuming scheduled task: %s", task);
            // Reuses the stored task and period. The state is PAUSED here, so scheduleTask takes
            // its else branch and no second receiver is registered.
            scheduleTask(task, pollPeriod);
        }
    }

    public synchronized void scheduleTask(Runnable task, int pollPeriod) {
        logger.debug("[ScheduledTaskWrapper][scheduleTask] scheduling task: %s - poll period: %d", task, pollPeriod);
        this.task = task;
        this.pollPeriod = pollPeriod;
        // Only the move out of DISABLED registers the receiver, so calling this again while
        // RUNNING or PAUSED replaces the schedule without stacking receivers.
        if (state == TaskState.DISABLED) {
            createBroadcastReceiverWithIntentFilters();
        } else {
            disableTask();
        }
        // Initial delay 0 runs the task at once. With a fixed delay, each later run starts
        // pollPeriod ms after the previous one ends; for example, a 100 ms run with period 333
        // starts again 433 ms after it began.
        scheduledFuture = Optional.of(executorService.scheduleWithFixedDelay(task, 0, pollPeriod, TimeUnit.MILLISECONDS));
        state = TaskState.RUNNING;
    }

    public synchronized void processIntent(Intent intent) {
        // Actions other than the two screen actions are ignored.
        if (intent.getAction().equals(PAUSE_INTENT)) {
            pause();
        } else if (intent.getAction().equals(RESUME_INTENT)) {
            resume();
        }
    }

    private synchronized void disableTask() {
        if (scheduledFuture.isPresent()) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            scheduledFuture.get().cancel(false);
        }
    }

    private void createBroadcastReceiverWithIntentFilters() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // The receiver is handed this helper, and the helper registers it for both screen actions.
        ManualBlacklistActivityReceiver receiver = new ManualBlacklistActivityReceiver(this);

        broadcastReceiverHelper.register(receiver, intentFilter);
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
