package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Set;

import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device snapshot state towards the server. Clearing it forgets what was sent, so that the
 * next snapshot goes out whole (with every item, not only those needed for a partial snapshot).
 */
@Singleton
public class SnapshotManager {
    private static final Logger LOG = LoggerFactory.getLogger(SnapshotManager.class);

    private final Set<SnapshotItem2> items;
    private volatile boolean fullSnapshotRequired = true;

    @Inject
    public SnapshotManager(@SnapshotItems final Set<SnapshotItem2> items) {
        this.items = items;
    }

    /**
     * @param fullSnapshotRequired whether the next snapshot must hold every item
     */
    public synchronized void clearSnapshot(final boolean fullSnapshotRequired) {
        this.fullSnapshotRequired = fullSnapshotRequired;
    }

    /**
     * Writes the items into the snapshot: every item while a full snapshot is required, else those
     * needed for a partial one. An item that fails is left out.
     */
    public synchronized void writeSnapshot(final SnapshotWriter writer) {
        final boolean full = fullSnapshotRequired;
        for (final SnapshotItem2 item : items) {
            if (full || item.isNeededForPartialSnapshot()) {
                try {
                    item.add(writer);
                } catch (ResponseException | RuntimeException e) {
                    LOG.error("snapshot item {} left out", item.getName(), e);
                }
            }
        }
        fullSnapshotRequired = false;
    }
}
