package net.quaritor.mobicontrol.location;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that will call the onLocationChanged callback or with an invalid location is timeout event occur. Its scheduleTimeout
 * method needs to be called as soon as it is ready to receive a location information otherwise the timeout might be triggered
 * even before our listener has been activated.
 * <p>
 * Must call cancelTimeout() to unregister listener and release resources.
 *
 */
public class TimedLocationListener implements LocationUpdateListener {

    /**
     * Subtracted from the delay given to scheduleTimeout; it is not the timeout itself.
     */
    public static final long LOCATION_TIMEOUT_MS = 10000;
    private static final Logger LOG = LoggerFactory.getLogger(TimedLocationListener.class);

    private final LocationUpdateListener client;
    private final ScheduledExecutorService scheduler;
    /**
     * Set by whichever of a location fix or the timeout comes first, so the client is answered
     * once per scheduleTimeout.
     */
    private final AtomicBoolean responded;
    private final LocationTracker lbsProvider;

    private long timeoutMillis;
    private Future<?> timeoutFuture;

    /**
     * @param provider
     *            the lbs provider to query, cannot be null.
     * @param scheduledExecutorService
     *            the execution service to use, cannot be null
     * @param locationUpdateListener
     *            the client, cannot be null.
     */
    public TimedLocationListener(final LocationTracker provider, final ScheduledExecutorService scheduledExecutorService,
                                 final LocationUpdateListener locationUpdateListener) {
        net.quaritor.mobicontrol.util.Preconditions2.checkNotNull(provider, "lbsProvider parameter can't be null.");
        net.quaritor.mobicontrol.util.Preconditions2.checkNotNull(locationUpdateListener, "client parameter can't be null.");

        this.client = locationUpdateListener;
        this.lbsProvider = provider;
        this.scheduler = scheduledExecutorService;

        this.responded = new AtomicBoolean();
    }

    @Override
    public void onLocationChanged(final LocationEvent location) { // so parameter must never be null.
        net.quaritor.mobicontrol.util.Preconditions2.checkNotNull(location, "location parameter can't be null.");

        // Only the first fix that has a location wins the compareAndSet; events without a location
        // are ignored and the timeout keeps running.
        if (location != null && location.hasLocation() && this.responded.compareAndSet(false, true)) {
            this.timeoutFuture.cancel(false);
            this.lbsProvider.stop();
            deliverLocation(location);
        }
    }

    private void deliverLocation(final LocationEvent location) {
        if (location != null && location.hasLocation()) {
            this.client.onLocationChanged(location);
        } else {
            LOG.error("cannot retrieve location in [{}] milliseconds", timeoutMillis);
            // On timeout the client gets an event with no location, plus whether the provider is
            // enabled.
            this.client.onLocationChanged(new LocationEvent(null, lbsProvider.isEnabled()));
        }
    }

    /**
     * Schedule timeout.
     *
     * @param delayMillis
     *            value that is reduced from the timeout value to return a location that is safelt within the time limit
     */
    public void scheduleTimeout(final long delayMillis) {
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
        }
        // Clears the previous outcome so the listener can be reused for a new request.
        responded.set(false);

        // Example: 30000 gives a 20000 ms timeout. A delay under 10000 gives a negative value,
        // which the scheduler runs at once.
        timeoutMillis = delayMillis - LOCATION_TIMEOUT_MS;
        timeoutFuture = scheduler.schedule(TimedLocationListener.this::onTimeout, timeoutMillis, TimeUnit.MILLISECONDS);
        // Started only after timeoutFuture is assigned, because a fix delivered right away cancels
        // it.
        lbsProvider.start(this);
    }

    private void onTimeout() {
        if (this.responded.compareAndSet(false, true)) {
            this.lbsProvider.stop();
            deliverLocation(null);
        }
    }

    /** Cancels timeout and unregister listener and release references */
    public void cancelTimeout() {
        if (lbsProvider != null) {
            this.lbsProvider.stop();
        }

        if (timeoutFuture != null) {
            // timeoutFuture is null until scheduleTimeout is called; false lets a timeout that is
            // already running finish.
            timeoutFuture.cancel(false);
        }
    }
}
