package net.quaritor.mobicontrol.afw;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Snapshot entry with the Android Enterprise provisioning stage of this agent, as the stored
 * {@link ProvisionStage} number. It changes during provisioning, so partial snapshots carry it too.
 */
public class AfwSnapshotItem extends SnapshotItem2 {
    private static final String NAME = "AfwProvisioningStage";

    private final AfwPreferences preferences;

    @Inject
    public AfwSnapshotItem(final AfwPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }

    @Override
    public void add(final SnapshotWriter writer) {
        writer.put(NAME, preferences.getProvisioningStage());
    }
}
