/*
 * Requests fixes from the platform GPS and network providers through LocationManager. This is the
 * path AbstractLocationProvider runs on its handler when fused updates cannot be used.
 * startUpdates reads which providers the settings select, clears any earlier registration, then
 * registers one ProviderLocationListener per selected provider, and stopUpdates unregisters both.
 * Each listener receives the current client from requestUpdates just before registration, so
 * startUpdates must run after start has stored the listener.
 */
package net.quaritor.mobicontrol.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.permission.PermissionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider that based on {@link android.location.LocationManager}
 */
public class LocationManagerProvider extends AbstractLocationProvider {

    /**
     * Field initialisers run after the superclass constructor, so context is already set when this
     * lookup runs.
     */
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    private static final long MIN_TIME_MILLIS = 0L;
    private static final long GPS_INTERVAL_MILLIS = 250L;
    private static final long NETWORK_INTERVAL_MILLIS = 1000L;

    /**
     * Built before start has stored a client, so getListener() yields null here. requestUpdates
     * supplies the client and the enabled flag through updateState before each registration.
     */
    private final ProviderLocationListener gpsListener = new ProviderLocationListener(false, getListener());
    private final ProviderLocationListener networkListener = new ProviderLocationListener(false, getListener());

    private static final Logger LOG = LoggerFactory.getLogger(LocationManagerProvider.class);
    private final LocationSettings settings;

    @Inject
    public LocationManagerProvider(Context context,
                                   @MainThreadHandler Handler handler,
                                   LocationSettings settings,
                                   HardwareInfo hardwareInfo,
                                   PermissionManager permissionChecker, ForegroundServiceController foregroundService, FusedLocationHelper fusedHelper) {
        super(context, handler, settings, hardwareInfo, permissionChecker, foregroundService, fusedHelper);
        this.settings = settings;
    }

    /**
     * Stop receiving provider updates.
     */
    @Override
    protected void stopUpdates() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Start provider updates
     */
    @Override
    protected void startUpdates() {
        final boolean gpsSelected = settings.isGpsSelected();
        final boolean networkSelected = settings.isNetworkSelected();
        // Unregistering both listeners first drops a provider that the settings no longer select,
        // for example network after the mode changes from both to GPS only.
        stopUpdates();
        // May return the mock provider when mock GPS is enabled, or null when GPS is unsupported
        // or not found. It is looked up even when GPS is not selected.
        final LocationProvider gpsProvider = getProvider();
        if (gpsSelected) {
            LOG.debug("GPS is selected by user");
            if (Optional.fromNullable(gpsProvider).isPresent()) {
                LOG.debug("GPS location provider enabled: {}", isEnabled());
                // GPS updates use the 250 ms interval and the zero distance from the getters
                // below.
                requestUpdates(gpsProvider, getUpdateIntervalMillis(), this.getUpdateDistance(), gpsListener);
            } else {
                LOG.error("could not create GPS or MockGps provider");
            }
        } else {
            LOG.debug("GPS is not selected by user");
        }
        if (networkSelected) {
            LOG.debug("Network is selected by user");
            // Network needs the general location feature, while GPS support is checked separately
            // inside getProvider.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                final LocationProvider networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                if (Optional.fromNullable(networkProvider).isPresent()) {
                    LOG.debug("Network location provider enabled: {}", isNetworkEnabled());
                    // Network updates use a fixed 1000 ms interval and no distance threshold,
                    // independent of the getters.
                    requestUpdates(networkProvider, NETWORK_INTERVAL_MILLIS, 0.0F, networkListener);
                } else {
                    LOG.error("could not create Network provider");
                }
            } else {
                LOG.error("Network is not supported");
            }
        } else {
            LOG.debug("Network is not selected by user");
        }
    }

    @Override
    protected long getUpdateIntervalMillis() {
        // The superclass start also passes this as the fused fastest interval.
        return GPS_INTERVAL_MILLIS;
    }

    @Override
    protected float getUpdateDistance() {
        // Zero means no minimum displacement, both for the GPS request here and for the fused
        // request in start.
        return MIN_TIME_MILLIS;
    }
}
