package net.quaritor.mobicontrol.geofence;

import android.content.Context;
import android.os.Handler;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.location.FusedLocationHelper;
import net.quaritor.mobicontrol.location.LocationManagerProvider;
import net.quaritor.mobicontrol.location.LocationSettings;
import net.quaritor.mobicontrol.permission.PermissionManager;

/**
 * Location updates for continuous geofence watching: the selected providers, on the geofence thread, at the
 * interval and distance the geofence tracking asks for.
 */
public class ContinuousLocationListener extends LocationManagerProvider {

    private final GeofenceTracker tracker;

    public ContinuousLocationListener(final Context context, final Handler handler, final LocationSettings settings,
                                      final GeofenceTracker tracker, final HardwareInfo hardwareInfo,
                                      final PermissionManager permissionManager,
                                      final ForegroundServiceController foregroundService,
                                      final FusedLocationHelper fusedHelper) {
        super(context, handler, settings, hardwareInfo, permissionManager, foregroundService, fusedHelper);
        this.tracker = tracker;
    }

    @Override
    protected long getUpdateIntervalMillis() {
        return tracker.getIntervalMillis();
    }

    @Override
    protected float getUpdateDistance() {
        return tracker.getMinDistance();
    }
}
