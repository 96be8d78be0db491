/*
 * Keeps a single periodic wake-up schedule alive across agent restarts and turns each of its ticks
 * into a timed screen wake-up. setWakeUpSchedule cancels any current schedule, lazily builds the
 * WakeUpHandler and listener, registers the schedule with the ScheduleManager and persists it;
 * cancelWakeUpSchedule persists an empty entry, releases the lock and unregisters. On post-startup
 * the stored schedule is read back and set again, and on pre-shutdown any held lock is released.
 * The inner SchedulePreference owns the stored keys, and the inner listener reads
 * holdTimeoutMillis from the outer instance each time it fires.
 */
package net.quaritor.mobicontrol.device.wakeup;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Handle and maintain the wake-up schedule that wakes the device up at a
 * regular interval of time, schedule is configured via
 * {@link WakeUpScheduleCommand} -> {@link WakeUpProcessor} ->
 * {@link PeriodicSchedule} -> {@link ScheduleManager} ->
 * {@link WakeScheduleListener} -> {@link WakeUpHandler}
 */
@AutoRegistered
public class WakeUpProcessor {

    /**
     * Upper bound, in milliseconds, applied by getHoldTimeout to every wake-up.
     */
    private static final long MAX_HOLD_TIMEOUT = 20000L;
    /**
     * Used both as the initial hold time and whenever the stored or requested value is zero or
     * negative.
     */
    private static final long DEFAULT_HOLD_TIMEOUT = 5000L;
    private static final String PREFERENCES_NAME = "WakeUpSchedule";
    /**
     * Passed to saveSchedule on cancel; a null schedule makes it put no keys before applying.
     */
    private static final PeriodicSchedule NO_SCHEDULE = null;

    private final ScheduleManager scheduleManager;
    private final Preferences preferences;
    private final Context context;
    private final net.quaritor.mobicontrol.log.Logger2 logger;

    private final SchedulePreference schedulePreference;

    /**
     * Null until initialize runs; setWakeUpSchedule and onAgentStop create it on first need.
     */
    private WakeUpHandler wakeUpHandler;
    private WakeScheduleListener scheduleListener;
    private PeriodicSchedule schedule;
    /**
     * Read by WakeScheduleListener on every tick, so a new value takes effect without
     * re-registering the listener.
     */
    private long holdTimeoutMillis;

    @Inject
    public WakeUpProcessor(final PreferencesFactory preferencesFactory, final Context context, final ScheduleManager scheduleManager,
            final Logger2 logger) {
        this.scheduleManager = scheduleManager;
        this.preferences = preferencesFactory.getPreferences(PREFERENCES_NAME);
        this.context = context;

        this.logger = logger;
        this.schedulePreference = new SchedulePreference();
        this.holdTimeoutMillis = DEFAULT_HOLD_TIMEOUT;
    }

    private void initialize(final Context context, final Logger2 logger) throws WakeUpException {
        logger.info("[WakeUpProcessor] Initializing wake processor ...");
        this.scheduleListener = new WakeScheduleListener();
        // May throw before the handler is assigned, leaving wakeUpHandler null while
        // scheduleListener is already set.
        this.wakeUpHandler = WakeUpHandler.create(context, logger);
    }

    /**
     * Sets new schedule for the wake up, replacing any schedule already set.
     *
     * @param wakeSchedule
     *            new schedule for wake lock acquisition
     * @param holdTimeout
     *            how long, in milliseconds, the wake lock is held on each
     *            wake-up
     * @throws WakeUpException
     *             When fails to configure the wake lock schedule.
     */
    public void setWakeUpSchedule(final PeriodicSchedule wakeSchedule, final long holdTimeout) throws WakeUpException {
        logger.debug("[WakeUpProcessor][setWakeUpSchedule] Dump info: \n" + "\t wakeSchedule=%s \n" + "\t holdTimeout=%s", wakeSchedule, holdTimeout);
        // A null schedule or one without an id returns silently, keeping any current schedule and
        // stored values unchanged.
        if (wakeSchedule == null || StringUtils2.isEmpty((CharSequence) wakeSchedule.getId())) {
            return;
        }

        // Cancelling first writes the empty entry and unregisters the old id; the new values are
        // saved again below.
        if (this.wakeUpHandler != null && this.schedule != null) {
            cancelWakeUpSchedule();
        }

        this.holdTimeoutMillis = holdTimeout;
        this.schedule = wakeSchedule;
        // Must run before addSchedule so the listener never fires with a null handler.
        if (this.wakeUpHandler == null) {
            initialize(this.context, this.logger);
        }

        this.scheduleManager.addSchedule(this.schedule, this.scheduleListener);
        // Saved only after registration succeeds, so a failing addSchedule leaves the earlier
        // cancel as the stored state.
        this.schedulePreference.saveSchedule(wakeSchedule, holdTimeout);

        this.logger.info("[WakeUpProcessor] Wake up scheduled and stored!");
    }

    /**
     * Stops wake up schedule and release any active wake lock.
     *
     * @throws WakeUpException
     *             When fails to cancel the wake lock schedule.
     */
    public void cancelWakeUpSchedule() throws WakeUpException {
        this.logger.info("[WakeUpProcessor][cancelWakeUpSchedule] Cancelling any relevant wake schedule ..");

        this.schedulePreference.saveSchedule(NO_SCHEDULE, 0L);
        // Only a schedule the manager still knows is released and removed; otherwise only the
        // empty preference is written.
        if (this.schedule != null && this.scheduleManager.hasSchedule(this.schedule.getId())) {
            this.logger.info("[%s] Clearing wake lock {%s} ..", getClass().getSimpleName(), this.schedule.getId());

            try {
                this.wakeUpHandler.release();
            } finally {
                this.scheduleManager.removeSchedule(this.schedule.getId());
            }
        }
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onAgentStart() {
        this.logger.info("[WakeUpProcessor][onAgentStart] - begin");

        // Returns null when no id was stored, as after a cancel or on first start, and then
        // nothing is scheduled.
        PeriodicSchedule wakeUpSchedule = this.schedulePreference.readSchedule();
        if (wakeUpSchedule != null) {
            try {
                final long holdTimeout = this.schedulePreference.readHoldTimeout();
                // Re-registers the schedule and saves it again with the same values.
                this.setWakeUpSchedule(wakeUpSchedule, holdTimeout);
            } catch (final WakeUpException wakeException) {
                this.logger.error("[WakeUpProcessor][onAgentStart] Failed to set wake-up schedule", wakeException);
            }
        }

        this.logger.info("[WakeUpProcessor][onAgentStart] - end");
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public void onAgentStop() {
        this.logger.info("[WakeUpProcessor][onAgentStop] - begin");

        // Building the handler here lets safeReleaseWakeLock act even when no schedule was set
        // during this run.
        try {
            if (this.wakeUpHandler == null) {
                initialize(this.context, this.logger);
            }
        } catch (final WakeUpException wakeException) {
            this.logger.error("[WakeUpProcessor][onAgentStop] Failed to initialize wake-up schedule", wakeException);
        } finally {
            // Runs whether or not initialize succeeded; a null handler is skipped inside.
            safeReleaseWakeLock();
        }

        this.logger.info("[WakeUpProcessor][onAgentStop] - end");
    }

    /**
     * Swallows release failures into the log so shutdown continues.
     */
    private void safeReleaseWakeLock() {
        try {
            if (this.wakeUpHandler != null) {
                this.wakeUpHandler.release();
            }
        } catch (final WakeUpException wakeException) {
            this.logger.error("[WakeUpProcessor][safeReleaseWakeLock] Failed to release wake lock", wakeException);
        }
    }

    /**
     * Stores the schedule as five entries, ID, StartTime, EndTime, Period and HoldTimeout, in the
     * WakeUpSchedule preferences; the ID entry decides whether a schedule exists.
     */
    private final class SchedulePreference {

        /**
         * Retrieves the wake-up schedule stored in the preferences.
         *
         * @return Last stored wake-up schedule, or {@code null} if previously
         *         stored value is not present.
         */
        synchronized PeriodicSchedule readSchedule() {
            if (StringUtils2.isEmpty((CharSequence) WakeUpProcessor.this.preferences.getString("ID", ""))) {
                WakeUpProcessor.this.logger.info("[WakeUpProcessor][SchedulePreference$readSchedule] Empty preference encountered!");
                return null;
            }

            // Missing time values fall back to 0; the last argument is true, as in
            // WakeUpScheduleCommand.
            return new PeriodicSchedule(WakeUpProcessor.this.preferences.getString("ID", ""), WakeUpProcessor.this.preferences.getLong("StartTime", 0L),
                    WakeUpProcessor.this.preferences.getLong("EndTime", 0L), WakeUpProcessor.this.preferences.getLong("Period", 0L), true);
        }

        synchronized long readHoldTimeout() {
            // Falls back to 5000 ms when no hold timeout was ever stored.
            return WakeUpProcessor.this.preferences.getLong("HoldTimeout", DEFAULT_HOLD_TIMEOUT);
        }

        synchronized void saveSchedule(final PeriodicSchedule schedule, final long holdTimeout) {
            PreferencesEditor wakePreferences = new PreferencesEditor(true);
            // Values are put only for a schedule with a non-empty id, so the null NO_SCHEDULE puts
            // nothing.
            if (schedule != null && !StringUtils2.isEmpty((CharSequence) schedule.getId())) {
                wakePreferences.putString("ID", schedule.getId());
                wakePreferences.putLong("StartTime", schedule.getStartTime());
                wakePreferences.putLong("EndTime", schedule.getEndTime());
                wakePreferences.putLong("Period", schedule.getPeriod());
                wakePreferences.putLong("HoldTimeout", holdTimeout);
            }

            WakeUpProcessor.this.preferences.apply(wakePreferences);
        }
    }

    /**
     * Callback registered with the ScheduleManager: execute runs on each period tick and onCancel
     * when the schedule is removed.
     */
    private final class WakeScheduleListener implements ScheduleListener {

        @Override
        public void execute() {
            WakeUpProcessor.this.logger.info("[WakeScheduleListener][onSchedule] - begin");

            try {
                // Failures are logged and not rethrown, so one failed wake-up does not affect
                // later ticks.
                WakeUpProcessor.this.wakeUpHandler.wakeUp(getHoldTimeout());
            } catch (WakeUpException wakeException) {
                WakeUpProcessor.this.logger.error("[WakeScheduleListener][onSchedule] - Failed to schedule Wake-up listener", wakeException);
            }

            WakeUpProcessor.this.logger.info("[WakeScheduleListener][onSchedule] - end");
        }

        @Override
        public void onCancel() {
            WakeUpProcessor.this.logger.info("[WakeScheduleListener][onRemove] - begin");

            try {
                WakeUpProcessor.this.wakeUpHandler.release();
            } catch (WakeUpException wakeException) {
                WakeUpProcessor.this.logger.error("[WakeScheduleListener][onSchedule] - Failed to remove Wake-up schedule listener", wakeException);
            }

            WakeUpProcessor.this.logger.info("[WakeScheduleListener][onRemove] - end");
        }

        /**
         * Maps holdTimeoutMillis into (0, 20000]: 0 or -3 gives 5000, 8000 stays 8000, and 30000
         * is cut to 20000.
         */
        private long getHoldTimeout() {
            long timeout = WakeUpProcessor.this.holdTimeoutMillis > 0 ? WakeUpProcessor.this.holdTimeoutMillis : DEFAULT_HOLD_TIMEOUT;
            return timeout > MAX_HOLD_TIMEOUT ? MAX_HOLD_TIMEOUT : timeout;
        }
    }
}
