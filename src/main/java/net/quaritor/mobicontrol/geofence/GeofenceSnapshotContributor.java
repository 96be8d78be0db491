/*
 * Adds the geofence settings to a device snapshot under the key GRV. The settings build their own
 * SnapshotWriter, whose serialized form is stored as a single value, and nothing is written when
 * it holds no entries. The item also reports that partial snapshots need it.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public class GeofenceSnapshotContributor extends SnapshotItem2 {
    private static final String NAME = "GRV";
    private static final String KEY = "GRV";

    private final GeofenceSettings settings;

    @Inject
    public GeofenceSnapshotContributor(final GeofenceSettings settings) {
        this.settings = settings;
    }

    @Override
    public void add(final SnapshotWriter snapshot) throws ResponseException {
        final SnapshotWriter sw = this.settings.getSnapshot();

        if (sw.size() > 0) {
            snapshot.put(KEY, sw.serialize());
        }

    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeededForPartialSnapshot()
    {
        return true;
    }
}
