/*
 * Location tracker whose platform start and stop hooks do nothing, so fixes come only from the
 * fused path in the base start. If that path fails, the fallback posted to the handler still
 * starts the foreground service but registers no platform listener.
 */
package net.quaritor.mobicontrol.location;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.permission.PermissionManager;

public class AmazonLocationProvider extends AbstractLocationProvider {

    private static final long MIN_TIME_MILLIS = 0L;
    private static final long UPDATE_INTERVAL_MILLIS = 250L;

    @Inject
    public AmazonLocationProvider(final Context context,
                                  final Handler handler,
                                  final LocationSettings settings,
                                  final HardwareInfo hardwareInfo,
                                  final PermissionManager permissionChecker,
                                  final ForegroundServiceController foregroundService,
                                  final FusedLocationHelper fusedHelper) {
        super(context, handler, settings, hardwareInfo, permissionChecker, foregroundService, fusedHelper);
    }

    @Override
    protected void stopUpdates() {
        // Stub
    }

    @Override
    protected void startUpdates() {
        // Stub
    }

    @Override
    public long getUpdateIntervalMillis() {
        // The base start passes this to the fused request as its fastest interval.
        return UPDATE_INTERVAL_MILLIS;
    }

    @Override
    public float getUpdateDistance() {
        // Zero, so fused updates are requested with no minimum displacement.
        return MIN_TIME_MILLIS;
    }
}
