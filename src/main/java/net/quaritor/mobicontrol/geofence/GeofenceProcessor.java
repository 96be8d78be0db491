/*
 * Starts and stops geofencing for a feature-processing pipeline: doApply starts it when the
 * settings are configured and stops it otherwise, doWipe stops it and clears the settings, and
 * doRollback only stops it. The constructor builds one continuous monitor that runs on its own
 * handler thread and shares the pendingGeofences list with this class. Starting refills that list
 * in place with the definitions for trigger 0, and restarts the monitor only when there are some.
 * Periodic schedules are registered with ScheduleManager, each with a listener holding fences
 * built for that schedule's trigger. periodicSchedules remembers the registered set so that a
 * later start or stop can remove it.
 */
package net.quaritor.mobicontrol.geofence;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.location.FusedLocationHelper;
import net.quaritor.mobicontrol.location.LocationSettings;
import net.quaritor.mobicontrol.location.LocationTracker;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.processor.BaseFeatureProcessor;
import net.quaritor.mobicontrol.schedule.ScheduleManager;

public class GeofenceProcessor extends BaseFeatureProcessor {
    private final GeofenceMonitor processor;
    private final GeofenceSettings settings;
    private final Logger2 logger;

    /**
     * The monitor keeps this list object itself, so it is changed only by clear and addAll and
     * never reassigned; a new list would leave the monitor reading the old one.
     */
    private final List<Geofence> pendingGeofences = new ArrayList<>();
    private final ScheduleManager scheduleManager;
    private final LocationTracker locationManager;
    private final GeofenceStorage storage;
    /**
     * The schedules registered by the last start; both start and stop use their ids to remove them
     * from ScheduleManager.
     */
    private List<GeofenceSchedule> periodicSchedules = new ArrayList<>();

    @Inject
    public GeofenceProcessor(final GeofenceSettings settings,
                             final AdminContext adminContext,
                             final ScheduleManager scheduleManager,
                             final Provider<LocationTracker> locationManagerprovider,
                             final Context context,
                             final LocationSettings locationSettings,
                             final ExecutionPipeline executionPipeline,
                             final Logger2 logger,
                             final GeofenceStorage storage,
                             final HardwareInfo hardwareInfo,
                             final PermissionManager permissionManager,
                             final ForegroundServiceController foregroundService,
                             final FusedLocationHelper fusedHelper) {

        super(adminContext, executionPipeline);

        this.storage = storage;
        this.logger = logger;
        this.settings = settings;
        this.scheduleManager = scheduleManager;

        // The provider is asked once, here, and that single tracker is handed to every periodic
        // schedule listener.
        this.locationManager = locationManagerprovider.get();

        // Each processor starts its own looper thread, and the continuous listener posts its work
        // to that thread rather than to the caller's.
        final Handler handler = createHandler();
        final ContinuousLocationListener helper = new ContinuousLocationListener(context, handler, locationSettings,
                settings.getGeofenceTracker(), hardwareInfo, permissionManager, foregroundService, fusedHelper);
        this.processor = new ContinuousGeofenceMonitor(helper, settings.getGeofenceTracker(), storage, pendingGeofences);
    }

    @Override
    protected void doApply() throws AgentException {
        logger.debug("[GeofenceProcessor][doApply] - begin");

        // An unconfigured apply tears everything down, so removing the configuration also stops
        // any running monitor and schedules.
        if (settings.isConfigured()) {
            logger.debug("[GeofenceProcessor][doApply] - configured - starting...");
            startGeofencing();
        } else {
            stopGeofencing();
        }

        logger.debug("[GeofenceProcessor][doApply] - end");
    }

    @Override
    protected void doWipe() throws AgentException {
        logger.debug("[GeofenceProcessor][doWipe] - begin");
        stopGeofencing();
        // Stopping comes first because stopGeofencing still reads the tracker from the settings.
        settings.clear();
        logger.debug("[GeofenceProcessor][doWipe] - end");
    }

    @Override
    protected void doRollback() throws AgentException {
        stopGeofencing();
    }

    private void startGeofencing() {
        reloadGeofences();

        startPeriodicSchedules();

        logger.debug("[%s] listener registered", getClass().getName());
    }

    private void reloadGeofences() {
        // The monitor is stopped before its shared list is emptied and refilled, so it never runs
        // against a half-rebuilt list.
        processor.stop();

        pendingGeofences.clear();

        // Trigger 0 selects the definitions for continuous monitoring; periodic schedules ask for
        // their own trigger value instead.
        final List<GeofenceDefinition> geofences = settings.getGeofences(0);

        pendingGeofences.addAll(settings.createGeofences(geofences));

        // With no definitions the monitor stays stopped after the stop above.
        if (!geofences.isEmpty()) {
            processor.start();
        }
    }

    private void startPeriodicSchedules() {

        // Old ids are removed before the new set is read; an IllegalStateException from
        // removeSchedule is taken to mean the id was not registered, and the loop goes on with the
        // next id.
        for (final GeofenceSchedule schedule : periodicSchedules) {
            try {
                scheduleManager.removeSchedule(schedule.getId());
                logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule " + schedule.getId() + " already exists in AlarmManager, it was removed.");
            } catch (IllegalStateException e) {
                logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule " + schedule.getId() + " did not already exist in AlarmManager");
            }
        }

        // The field is replaced only after every old id has been tried, so a later stop removes
        // exactly the schedules added below.
        periodicSchedules = settings.getPeriodicSchedules();
        logger.debug("[GeofenceProcessor][startPeriodicSchedules] number of periodic schedules found: " + periodicSchedules.size());
        for (final GeofenceSchedule schedule : periodicSchedules) {
            final List<GeofenceDefinition> geofences = settings.getGeofences(schedule.getTrigger());
            final List<Geofence> fences = settings.createGeofences(geofences);

            // Each listener gets its own fence list for its trigger, unlike the continuous
            // monitor, which shares pendingGeofences.
            scheduleManager.addSchedule(schedule, new GeofenceScheduleListener(schedule, locationManager, storage, fences, settings));
            logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule added:" + schedule.getId());
        }
    }

    private void stopGeofencing() {
        logger.debug("[Geofence] listener Unregistered");

        processor.stop();

        // periodicSchedules is not emptied here, so the next startPeriodicSchedules tries to
        // remove these ids again.
        if (periodicSchedules != null && !periodicSchedules.isEmpty()) {
            for (final GeofenceSchedule schedule : periodicSchedules) {
                scheduleManager.removeSchedule(schedule.getId());
            }
        }

        // This is the tracker that the constructor handed to the continuous listener and monitor.
        settings.getGeofenceTracker().stopTracking();
    }

    private static Handler createHandler() {
        // The thread is never quit, so its looper lives as long as the process.
        final HandlerThread thread = new HandlerThread("Continuous-Geofence-Thread");
        thread.setDaemon(true);   // Allow JVM to exit.
        thread.start();
        return new Handler(thread.getLooper());
    }
}
