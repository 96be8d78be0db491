package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Singleton;

/**
 * The device snapshot state towards the server. Clearing it forgets what was sent, so that the
 * next snapshot goes out whole (with every item, not only those needed for a partial snapshot).
 */
@Singleton
public class SnapshotManager {
    private volatile boolean fullSnapshotRequired = true;

    /**
     * @param fullSnapshotRequired whether the next snapshot must hold every item
     */
    public void clearSnapshot(final boolean fullSnapshotRequired) {
        this.fullSnapshotRequired = fullSnapshotRequired;
    }
}
