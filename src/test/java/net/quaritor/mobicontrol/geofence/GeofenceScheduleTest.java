package net.quaritor.mobicontrol.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.List;

import net.quaritor.mobicontrol.geo.AndroidLocationInfo;
import net.quaritor.mobicontrol.location.LocationEvent;
import net.quaritor.mobicontrol.location.LocationTracker;
import net.quaritor.mobicontrol.location.LocationUpdateListener;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A periodic geofence check takes one fix, records inside/outside per fence and reports it in the "GRV"
 * snapshot item.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceScheduleTest {

    private static final class FakeTracker implements LocationTracker {
        LocationUpdateListener client;
        boolean running;

        @Override
        public void start(final LocationUpdateListener client) {
            this.client = client;
            running = true;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void stop() {
            running = false;
        }
    }

    private static LocationEvent fixAt(final double latitude, final double longitude) {
        final Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new LocationEvent(new AndroidLocationInfo(location), true);
    }

    @Test
    public void scheduledCheckRecordsFenceStatesForTheSnapshot() throws Exception {
        final MapSettingsStore store = new MapSettingsStore();
        store.updateEntry(Key2.of("Geofence", "Fence1"), SettingValue.of("office,43.6500,-79.3800,200,7"));
        store.updateEntry(Key2.of("Geofence", "Fence2"), SettingValue.of("depot,43.7000,-79.4000,100,7"));
        store.updateEntry(Key2.of("Geofence", "Fence3"), SettingValue.of("yard,43.6500,-79.3800,50,0"));
        store.updateEntry(Key2.of("Geofence", "Schedule1"), SettingValue.of("7,0,4102444800000,60000"));
        final GeofenceStorage storage = new GeofenceStorage(RuntimeEnvironment.getApplication());
        final GeofenceSettings settings = new GeofenceSettings(store, storage, new GeofenceTracker());
        final FakeTracker tracker = new FakeTracker();

        final List<GeofenceSchedule> schedules = settings.getPeriodicSchedules();
        assertEquals(1, schedules.size());
        final GeofenceSchedule schedule = schedules.get(0);
        final List<Geofence> fences = settings.createGeofences(settings.getGeofences(schedule.getTrigger()));
        new GeofenceScheduleListener(schedule, tracker, storage, fences, settings).execute();
        tracker.client.onLocationChanged(fixAt(43.6505, -79.3805));

        assertFalse("one fix per run", tracker.running);
        final SnapshotWriter snapshot = new SnapshotWriter();
        new GeofenceSnapshotContributor(settings).add(snapshot);
        assertEquals("office=1\r\ndepot=0\r\n", snapshot.getString("GRV"));
    }

    @Test
    public void definitionsAndSchedulesOutsideTheFormatAreIgnored() {
        assertFalse(GeofenceDefinition.parse("a,1,2,0,0").isPresent());
        assertFalse(GeofenceDefinition.parse("a,1,2,5").isPresent());
        assertFalse(GeofenceDefinition.parse("a,north,2,5,0").isPresent());
        assertFalse(GeofenceSchedule.parse("0,0,100,60000").isPresent());
        assertFalse(GeofenceSchedule.parse("3,0,100,0").isPresent());

        final Geofence fence = new Geofence(GeofenceDefinition.parse("a,0,0,1000,0").get());
        assertTrue(fence.contains(new GeoLocation(0.0089, 0)));
        assertFalse(fence.contains(new GeoLocation(0.0091, 0)));
    }
}
