package net.quaritor.mobicontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.geo.AndroidLocationInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One-shot location request (server "locate"): the first fix is reported and the tracker stopped;
 * without a fix, the timeout reports an event without location.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedLocationListenerTest {

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final BlockingQueue<LocationEvent> reported = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        scheduler.shutdownNow();
    }

    @Test
    public void firstFixIsReportedAndTrackingStops() throws Exception {
        final Location fix = new Location("gps");
        fix.setLatitude(43.65);
        fix.setLongitude(-79.38);
        final FakeTracker tracker = new FakeTracker(fix);

        new TimedLocationListener(tracker, scheduler, reported::add).scheduleTimeout(60_000);

        final LocationEvent event = reported.poll(5, TimeUnit.SECONDS);
        assertTrue(event.hasLocation());
        assertEquals(43.65, event.getLocation().getLatitude(), 0);
        assertEquals(-79.38, event.getLocation().getLongitude(), 0);
        assertTrue(tracker.stopped);
    }

    @Test
    public void timeoutReportsNoLocation() throws Exception {
        final FakeTracker tracker = new FakeTracker(null);

        // the timeout is the request's location age less ten seconds
        new TimedLocationListener(tracker, scheduler, reported::add).scheduleTimeout(TimedLocationListener.LOCATION_TIMEOUT_MS + 50);

        final LocationEvent event = reported.poll(5, TimeUnit.SECONDS);
        assertFalse(event.hasLocation());
        assertFalse(event.isProviderEnabled());
        assertTrue(tracker.stopped);
    }

    @Test
    public void reusedListenerIsNotEndedByTheEarlierTimeout() throws Exception {
        final FakeTracker tracker = new FakeTracker(null);
        final TimedLocationListener listener = new TimedLocationListener(tracker, scheduler, reported::add);

        listener.scheduleTimeout(TimedLocationListener.LOCATION_TIMEOUT_MS + 200);
        listener.scheduleTimeout(60_000);

        assertNull(reported.poll(1, TimeUnit.SECONDS));
        assertFalse(tracker.stopped);
    }

    private static final class FakeTracker implements LocationTracker {
        private final Location fix;
        private volatile boolean stopped;

        FakeTracker(final Location fix) {
            this.fix = fix;
        }

        @Override
        public void start(final LocationUpdateListener client) {
            if (fix != null) {
                client.onLocationChanged(new LocationEvent(new AndroidLocationInfo(fix), true));
            }
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void stop() {
            stopped = true;
        }
    }
}
