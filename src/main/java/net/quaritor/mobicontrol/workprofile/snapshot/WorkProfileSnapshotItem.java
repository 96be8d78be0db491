package net.quaritor.mobicontrol.workprofile.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.workprofile.WorkProfilePreferences;

/**
 * Snapshot entry telling whether the work profile was disabled by the server: 1 when disabled,
 * 0 otherwise (the key the device owner side reports too).
 */
public class WorkProfileSnapshotItem extends SnapshotItem2 {
    static final String NAME = "AfwProfileDisabled";

    private final WorkProfilePreferences preferences;

    @Inject
    public WorkProfileSnapshotItem(final WorkProfilePreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void add(final SnapshotWriter writer) {
        writer.put(NAME, preferences.isDisabled() ? 1 : 0);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
