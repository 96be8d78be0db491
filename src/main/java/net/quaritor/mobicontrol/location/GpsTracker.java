package net.quaritor.mobicontrol.location;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents a gps tracker.
 * <p>
 * Intended to be thread safe.
 * <p>
 * The gps requests location updates periodically if enabled. Location updates stops when period expires.
 */
public class GpsTracker implements LocationUpdateListener {
    /**
     * One hour, 3,600,000 ms.
     */
    protected static final int MAX_INTERVAL_MS = 60 * 60 * 1000; /* upper limit in milliseconds */
    private final LocationTracker provider;
    private final AbstractLocationListener delegate;
    /**
     * Volatile because the provider callback writes these and the timer thread reads them.
     */
    private volatile LocationEvent lastLocation;
    private volatile boolean locationReceived;
    /**
     * Replaced on each startTracking; guarded by the synchronized methods.
     */
    private Timer timer;

    /**
     * Creates a new instance of the gps tracker.
     *
     * @param provider provides access to the gps location
     * @param delegate a gps tracker listener
     */
    public GpsTracker(final LocationTracker provider, final AbstractLocationListener delegate) {
        this.delegate = delegate;
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(final LocationEvent location) {
        // Events without a location are dropped, so the last good fix is kept.
        if (location != null && location.getLocation() != null) {
            lastLocation = location;
            locationReceived = true;
        }
    }

    /**
     * Stops and releases previously started tracker.
     */
    public synchronized void stopTracking() {
        provider.stop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Starts tracking gps location.
     *
     * @param interval interval tracking time
     * @param period   tracker period
     */
    public synchronized void startTracking(final long interval, final long period) {
        // Ensures only one timer and one provider registration are active at a time.
        stopTracking();

        long realInterval = interval;
        long realPeriod = period;

        // Non-positive or over-limit intervals become one hour.
        if (realInterval > MAX_INTERVAL_MS || realInterval <= 0) {
            realInterval = MAX_INTERVAL_MS;
        }

        // Period is capped at the interval. Example: interval 5000, period 20000 gives period
        // 5000. The period must be positive or Timer.schedule throws IllegalArgumentException,
        // so a non-positive period becomes the interval too.
        if (realInterval <= realPeriod || realPeriod <= 0) {
            realPeriod = realInterval;
        }

        final long startTime = System.currentTimeMillis();
        final long timeout = realInterval;

        // A new Timer each time, since a cancelled Timer cannot schedule again.
        timer = new Timer("gps-tr-" + System.currentTimeMillis());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Forwards at most one fix per tick, the latest received in that period.
                if (locationReceived) {
                    forwardLocation(lastLocation);
                    locationReceived = false;
                }

                // Checked only on ticks, so tracking can stop up to one period after the interval.
                if (System.currentTimeMillis() - startTime > timeout) {
                    shutdown();
                }
            }
        }, realPeriod, realPeriod);

        provider.start(this);
    }

    private void forwardLocation(final LocationEvent location) {
        if (location.hasLocation()) {
            delegate.onLocationChanged(location);
        }
    }

    /**
     * Stops tracking before telling the delegate; cancelling the Timer from its own task lets the
     * current run finish.
     */
    private void shutdown() {
        stopTracking();
        delegate.stop();
    }
}
