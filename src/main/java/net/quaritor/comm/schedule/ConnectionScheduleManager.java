/*
 * Decides whether the agent should open or drop its DS connection, based on the stored connection
 * mode and, in schedule mode, on the configured time windows. Both decision methods call
 * reloadSchedule, which removes any previously registered start and stop windows, rebuilds them
 * from settings and registers them with the scheduler so that connect and disconnect messages are
 * posted when they come due. The two windows are held as shared state and read by
 * isInsideSchedule, and both of these methods are synchronized on this object. Any failure to load
 * or validate the schedules writes manual mode to settings, posts a warning message and records an
 * audit entry.
 */
package net.quaritor.comm.schedule;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.schedule.TimeWindow;
import net.quaritor.mobicontrol.schedule.ScheduleException;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Manages DS connection schedules
 *
 */
@AutoRegistered
public final class ConnectionScheduleManager {

    private final ScheduleManager scheduler;
    private final ScheduleSettings settings;
    private final Logger2 logger;
    private final MessageBus eventBus;
    private final EnrollmentManager enrollmentManager;
    private final CoreTaskScheduler auditLog;
    private final ScheduleClock clock;
    private final AckSettings ackSettings;
    private final DsMessageFactory messageFactory;
    private final StringRetriever strings;
    /**
     * Absent until a successful load; each reload clears and replaces the previous pair.
     */
    private Optional<? extends Schedule> startWindow;
    private Optional<? extends Schedule> stopWindow;

    @Inject
    public ConnectionScheduleManager(
            final ScheduleManager scheduler, final ScheduleSettings settings,
            final Logger2 logger, final MessageBus eventBus,
            final EnrollmentManager enrollmentManager, final CoreTaskScheduler auditLog,
            final ScheduleClock clock, final DsMessageFactory messageFactory, final StringRetriever strings,
            final AckSettings ackSettings) {
        this.scheduler = scheduler;
        this.settings = settings;
        this.logger = logger;
        this.eventBus = eventBus;
        this.enrollmentManager = enrollmentManager;
        this.auditLog = auditLog;
        this.clock = clock;
        this.messageFactory = messageFactory;
        this.strings = strings;
        this.ackSettings = ackSettings;
        // Starting absent gives clearSchedules nothing to remove on the first reload.
        startWindow = Optional.absent();
        stopWindow = Optional.absent();

    }

    /**
     * Determines whether the agent should try to connect.
     */
    public boolean shouldConnect() {
        if (!isConnectivityAvailable()) {    //no sense in connecting if there is no connectivity
            return false;
        }

        //if running on schedule mode, check if schedules should allow initiating a connection to the DS
        if ((settings.isScheduleMode()) && (reloadSchedule())) {
            // Reached only after a successful reload. When the reload fails it has already stored
            // manual mode, so the final return below then yields true.
            if (isInsideSchedule()) {
                return true;    //scheduled agent should connect
            }
        }

        // if not within any schedules or if enabled then manual mode/persistent mode, check if should connect
        return settings.isManualMode();
    }

    /**
     * Returns true when acknowledgements are enabled and either a valid schedule puts the current
     * time outside a window, or the mode is persistent. Like shouldConnect, each call rebuilds and
     * re-registers the schedule timers. A failed reload stores manual mode, so the final check
     * then returns false.
     */
    public boolean shouldDisconnect() {
        //if running on schedule mode, check if schedules should allow initiating a disconnection to the DS
        if (ackSettings.isAckDisabled()) {    //no sense in disconnecting if ack is disabled
            return false;
        }

        if ((settings.isScheduleMode()) && (reloadSchedule())) {
            if (!isInsideSchedule()) {
                return true;    //disconnect when outside a scheduled connection
            }
        }

        // if not within any schedules or if enabled then manual mode/persistent mode, check if should disconnect
        return isPersistentMode();
    }


    /**
     * Reload schedule(s) and (re)set schedule timers.
     *
     * @return true if schedules where properly reloaded and verified.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized boolean reloadSchedule() {
        // Runs on the post-startup lifecycle event and again from every shouldConnect and
        // shouldDisconnect call. Old windows are removed first, so a reload that returns early at
        // the mode check leaves nothing registered by this manager.
        try {
            clearSchedules();

            if (!settings.isScheduleMode()) {
                return false;
            }

            // Throws ScheduleException if a stored entry fails to parse, which the catch below
            // handles as a failed reload.
            final List<TimeWindow> scheduleEntries = settings.loadSchedules();

            // Both windows come from the same entries, one keyed on interval starts and one on
            // interval ends. The factory always returns an instance, so get() below finds a value.
            startWindow = Optional.fromNullable(ScheduleWindowFactory.createConnectWindow(scheduleEntries, logger));
            stopWindow = Optional.fromNullable(ScheduleWindowFactory.createDisconnectWindow(scheduleEntries, logger));

            // The intervals returned for now must include both a start later than now and an end
            // later than now; otherwise the schedule counts as invalid.
            if (isWithinWindow(startWindow.get(), stopWindow.get())) {
                // The start window posts a silent connect and the stop window a disconnect when
                // each comes due.
                scheduler.addSchedule(startWindow.get(), new ConnectionModeAction(eventBus, ServiceMessageType.CONNECT_SILENT));
                scheduler.addSchedule(stopWindow.get(), new ConnectionModeAction(eventBus, ServiceMessageType.DISCONNECT));
                return true;
            } else {
                logger.e("[ConnectionScheduleManager][reloadAndValidateSchedule] Error in reloading the schedule, switch to manual mode");
                switchToPersistentMode();
            }
        } catch (ScheduleException e) {
            logger.e("[ConnectionScheduleManager][reloadAndValidateSchedule] Error in reloading the schedule, switch to manual mode, exception %s:", e.toString());
            switchToPersistentMode();
        }
        return false;
    }

    /**
     * Inside a window means the next end comes before the next start. For intervals 9:00 to 11:00
     * on consecutive days, at 10:00 the next start is tomorrow 9:00 and the next stop today 11:00,
     * so this returns true. At 12:00 the next stop is tomorrow 11:00, later than tomorrow 9:00, so
     * it returns false. If either window is missing it stores manual mode and returns false.
     */
    private synchronized boolean isInsideSchedule() {
        // If no schedules exist then not in a scheduled mode.
        if (!startWindow.isPresent() || !stopWindow.isPresent()) {
            switchToPersistentMode();
            return false;
        }

        final long currentTime = clock.currentTimeMillis();
        final long nextStartTime = startWindow.get().nextRunTime(currentTime);
        logger.debug("[ConnectionScheduleManager][isInsideSchedule] - currentTime: %s, start: %s", currentTime, nextStartTime);

        long nextStopTime = stopWindow.get().nextRunTime(currentTime);
        logger.debug("[ConnectionScheduleManager][isInsideSchedule] - currentTime: %s, stop: %s", currentTime, nextStopTime);
        // inside a schedule when the next stop comes before the next start
        logger.debug("[ConnectionScheduleManager][isInsideSchedule] - Is inside Schedule: %s", nextStopTime < nextStartTime);
        // If neither window has a later time, nextRunTime returns the current time for both, and
        // equal values count as outside.
        if (nextStopTime < nextStartTime) {
            return true;
        }
        return false;
    }

    /**
     * Only checks that enrollment is configured; no network state is read here.
     */
    private boolean isConnectivityAvailable() {
        return enrollmentManager.isEnrollmentConfigured();
    }

    private boolean isPersistentMode() {
        return settings.isPersistentMode();
    }


    /**
     * Removes each registered window from the scheduler by its name and resets the field, so a
     * later reload starts from nothing.
     */
    private void clearSchedules() {
        if (startWindow.isPresent()) {
            scheduler.removeSchedule(startWindow.get().getScheduleName());
            startWindow = Optional.absent();
        }

        if (stopWindow.isPresent()) {
            scheduler.removeSchedule(stopWindow.get().getScheduleName());
            stopWindow = Optional.absent();
        }
    }

    /**
     * Stores MODE_MANUAL as the connection mode, then posts a warning-severity device error
     * message to the bus and writes an audit-log line. Called on every failed reload and whenever
     * isInsideSchedule finds no windows.
     */
    private void switchToPersistentMode() {
        settings.setManualMode();
        eventBus.sendMessage(messageFactory.create(
                strings.getString(StringKey.SWITCH_FROM_SCHEDULE_MODE_TO_PERSISTENT_MODE),
                MessageType.DEVICE_ERROR,
                MessageSeverity.WARN));
        auditLog.logMessage("Device connection mode because of error has been changed from Schedule to persistent mode!");
    }

    /**
     * True only if each window has an extracted time later than now among its intervals; both
     * windows use the same clock reading.
     */
    private boolean isWithinWindow(Schedule startTimeWindow, Schedule stopTimeWindow) {
        final long currentTime = clock.currentTimeMillis();
        return startTimeWindow.isDue(currentTime) && stopTimeWindow.isDue(currentTime);
    }
}
