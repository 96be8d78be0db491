package net.quaritor.mobicontrol.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract location provider, used as entry point to all different location providers.
 */
public abstract class AbstractLocationProvider implements LocationTracker {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractLocationProvider.class);
    /**
     * Provider name looked up instead of GPS when mock GPS is enabled in settings.
     */
    static final String MOCK_PROVIDER_NAME = "GpsMockProvider";

    private final FusedLocationHelper fusedHelper;

    private final LocationManager locationManager;
    private final HardwareInfo hardwareInfo;
    protected final Context context;
    private final Handler handler;
    protected final LocationSettings settings;
    private final PermissionManager permissionChecker;
    private final ForegroundServiceController foregroundService;
    private LocationUpdateListener listener;
    /**
     * Set by start() and never reset. stop() uses it only to skip fused removal before any start.
     */
    private boolean started;

    /**
     * Create new instance of location provider
     *
     * @param context       context
     * @param handler       handler for the provider work
     * @param settings      settings for provider
     * @param hardwareInfo  hardware information
     * @param permissionChecker Permission manager
     * @param foregroundService Service for foreground
     * @param fusedHelper helper for Google play fused events
     */
    protected AbstractLocationProvider(
            Context context,
            Handler handler,
            LocationSettings settings,
            HardwareInfo hardwareInfo,
            PermissionManager permissionChecker,
            ForegroundServiceController foregroundService,
            FusedLocationHelper fusedHelper) {
        this.hardwareInfo = hardwareInfo;
        Preconditions2.checkNotNull(context, "'context' parameter could not be null");
        this.context = context;
        this.settings = settings;
        this.permissionChecker = permissionChecker;
        this.foregroundService = foregroundService;
        this.fusedHelper = fusedHelper;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = handler;
    }

    protected LocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    public boolean isEnabled() {
        final LocationProvider provider = getGpsProvider();
        // False both when the device has no GPS provider and when it is switched off. Network
        // state is not considered.
        return provider != null && locationManager.isProviderEnabled(provider.getName());
    }

    protected boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public LocationUpdateListener getListener() {
        return listener;
    }
    /**
     * This method provides with an updates from provider.
     *
     * @param listener   listener for provider updates
     */
    @Override
    public synchronized void start(LocationUpdateListener listener) {
        Preconditions2.checkNotNull(listener, "client parameter can't be null.");
        this.listener = listener;
        started = true;
        // Fused updates are tried first. The platform path runs only when Play services are
        // missing or the fused request reports failure.
        if (!fusedHelper.isGooglePlayAvailable() ||
                !fusedHelper.requestFusedUpdates(this.listener, getUpdateIntervalMillis(), getUpdateDistance())) {
            LOG.debug("Google based services failed");
            // The permission check and the platform start run on the handler's thread, not the
            // caller's.
            handler.post(this::checkPermissionAndStart);
        }
    }

    private void checkPermissionAndStart() {
        // Without fine location permission nothing is started, and the listener gets no events.
        if (permissionChecker.canRequest(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The foreground service starts before updates begin and stops before they are
            // removed, in stopOnHandler.
            foregroundService.start();
            startUpdates();
        } else {
            LOG.error("ACCESS_FINE_LOCATION is not granted");
        }
    }

    /**
     * Stop receiving provider updates.
     */
    @Override
    public synchronized void stop() {
        // Fused removal is skipped until start has run. The platform stop is always posted, even
        // when nothing was started.
        if (started) {
            fusedHelper.removeFusedUpdates(listener);
        }
        handler.post(this::stopOnHandler);
    }

    private void stopOnHandler() {
        foregroundService.stop();
        stopUpdates();
    }

    protected abstract void startUpdates();

    protected abstract void stopUpdates();

    protected abstract long getUpdateIntervalMillis();

    protected abstract float getUpdateDistance();

    /**
     * Find provider to use based on settings.
     *
     * @return location provider or null in case preferred provider was not found or unsupported.
     */
    protected LocationProvider getProvider() {
        // Cellular support alone also counts as GPS capable.
        final boolean isGpsSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) ||
                hardwareInfo.isCellularSupported();
        final LocationProvider provider;
        // Mock GPS takes precedence over the hardware check.
        if (settings.isMockGpsEnabled()) {
            provider = getMockGpsProvider();
        } else if (isGpsSupported) {
            provider = getGpsProvider();
        } else {
            LOG.error("gps is not supported");
            return null;
        }
        if (provider == null) {
            LOG.error("Gps provider was not found");
            return null;
        }
        // Checks the real GPS name even when the mock provider was chosen. A disabled GPS is only
        // logged, and the provider is still returned.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LOG.warn("Gps provider is not enabled. Please enable gps in order to work with this feature");
        }
        return provider;
    }

    private LocationProvider getGpsProvider() {
        return locationManager.getProvider(LocationManager.GPS_PROVIDER);
    }

    LocationProvider getMockGpsProvider() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        assert lm != null;
        final LocationProvider provider = lm.getProvider(MOCK_PROVIDER_NAME);
        if (provider == null) {
            LOG.error("MockGps provider was not found");
            return null;
        }
        return provider;
    }

    /**
     * Start provider updates
     *  @param provider        Location provider
     * @param interval        interval at which provider should sent updates. If it equals 0, {@link net.quaritor.mobicontrol.geofence.LocationInfo}
     *                        will be available as soon as in will be generated by provider.
     * @param distance        minimum distance to notify about changes in location
     * @param providerListener Provider listener
     */
    protected void requestUpdates(LocationProvider provider,
                                  final long interval,
                                  final float distance,
                                  final ProviderLocationListener providerListener) {
        // Refreshes the client and enabled flag before registering, so the first event uses the
        // current listener.
        providerListener.updateState(getListener(), locationManager.isProviderEnabled(provider.getName()));
        // With no Looper argument, Android delivers callbacks on the calling thread's looper,
        // which here is the handler thread that runs checkPermissionAndStart.
        locationManager.requestLocationUpdates(provider.getName(), interval, distance, providerListener);
    }
}
