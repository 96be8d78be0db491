package net.quaritor.mobicontrol.datacollection.item.traffic.collector;

import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficBaselineStore;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficAdjuster;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.TrafficResult;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;
import net.quaritor.mobicontrol.persistence.SnapshotException;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class that takes traffic usage snapshots and stores the usage
 * accumulated between them.
 */
public abstract class SnapshotCollector {

    private static final Logger logger = LoggerFactory.getLogger(SnapshotCollector.class);

    private final TrafficBaselineStore usageStore;
    private final TrafficAdjuster removedAppsDiffer;
    private final DatabaseConfig executor;

    protected SnapshotCollector(TrafficBaselineStore usageStore,
                                TrafficAdjuster removedAppsDiffer,
                                DatabaseConfig executor) {
        this.usageStore = usageStore;
        this.removedAppsDiffer = removedAppsDiffer;
        this.executor = executor;
    }

    /**
     * <p>
     * Takes a new snapshot of the data usage. The difference between the stored baseline
     * and this snapshot is added to the stored usage, and the snapshot becomes the new baseline.
     * </p>
     * <p>
     * If the snapshot does not contain the total device usage, nothing is stored, as storing it
     * would corrupt the baseline.
     * </p>
     */
    public synchronized void collect() {
        // Taken on the calling thread while the lock is held. Only the storing work runs on the
        // executor.
        UsageSnapshot snapshot = takeSnapshot();
        Map<Integer, AppUsage> usage = snapshot.getUsageByUid();

        // A failed read leaves no -1 entry, so it is dropped here instead of replacing the
        // baseline.
        if (isSnapshotEmpty(usage)) {
            logger.debug("current snapshot does not contain total device usage. returning without storing as this will corrupt data.");
            return;
        }

        executor.execute(() -> {
            // Null on the first run. The snapshot then only becomes the baseline, and nothing is
            // accumulated.
            UsageSnapshot lastSnapshot = usageStore.loadBaseline();

            if (lastSnapshot != null) {
                TrafficResult accumulatedSnapshot = diff(lastSnapshot, snapshot);
                Set<Integer> currentUids = usage.keySet();
                // The removed-app correction runs on the diff before it is accumulated.
                // currentUids are the keys of the raw snapshot, not of the diff.
                removedAppsDiffer.adjustRemovedUids(currentUids, lastSnapshot, accumulatedSnapshot);
                removedAppsDiffer.adjust(lastSnapshot, accumulatedSnapshot);

                usageStore.accumulateDiff(accumulatedSnapshot);
            }
            // Saved after accumulating, so the next collect diffs against this snapshot.
            saveSnapshot(snapshot);
        });
    }

    /**
     * Checks whether the snapshot contains the total device usage.
     * A valid snapshot will always contain a UID of -1 mapping to
     * total usage for the device.
     *
     * @param usage Map containing the traffic data.
     * @return if the snapshot is deemed empty based off the total usage mapping.
     */
    private static boolean isSnapshotEmpty(Map<Integer, AppUsage> usage) {
        return !usage.containsKey(-1) || usage.get(-1).getTotalBytes() <= 0;
    }

    public UsageSnapshot getSnapshot() {
        return usageStore.getDiffTotal();
    }

    public void reset() {
        usageStore.clearDiffTotal();
    }

    /**
     * Replaces the baseline without the empty check and without accumulating, so usage since the
     * previous baseline is not added.
     */
    public void storeCurrent() {
        UsageSnapshot snapshot = takeSnapshot();

        executor.execute(() -> persist(snapshot));
    }

    private void persist(final UsageSnapshot snapshot) throws SnapshotException {
        saveSnapshot(snapshot);
    }

    /**
     * Only uids present in the current snapshot are diffed. Uids missing since the baseline get no
     * entry in the result.
     */
    TrafficResult diff(final UsageSnapshot lastSnapshot, final UsageSnapshot currentSnapshot) {
        Map<Integer, AppUsage> currentUid = currentSnapshot.getUsageByUid();
        TrafficResult result = new TrafficResult(currentUid.size());

        for (Map.Entry<Integer, AppUsage> currentEntry : currentUid.entrySet()) {
            int mapKey = currentEntry.getKey();

            AppUsage currentUsage = currentSnapshot.getAppUsage(mapKey);
            AppUsage lastUsage = lastSnapshot.getAppUsage(mapKey);

            long mobileRxDiff = usageDelta(currentUsage.getRxBytes(), lastUsage.getRxBytes());
            long mobileTxDiff = usageDelta(currentUsage.getTxBytes(), lastUsage.getTxBytes());

            result.put(
                    mapKey,
                    mobileRxDiff,
                    mobileTxDiff
            );
        }
        return result;
    }

    /**
     * Counters that went down give 0 instead of a negative delta. 800 then 500 gives 0, and 500
     * then 800 gives 300.
     */
    private static long usageDelta(long current, long previous) {
        return current < previous ? 0 : current - previous;
    }

    private void saveSnapshot(UsageSnapshot snapshot) {
        // Cleared first, so the stored baseline is wholly replaced.
        usageStore.clearBaseline();
        usageStore.saveBaseline(snapshot);
    }

    private UsageSnapshot takeSnapshot() {
        UsageSnapshot snapshot = readSnapshot();
        prepareSnapshot(snapshot);
        return snapshot;
    }

    /**
     * Runs on every snapshot before use. An override that skips collect leaves the snapshot
     * unfilled.
     */
    protected void prepareSnapshot(UsageSnapshot snapshot) {
        snapshot.collect();
    }

    protected abstract UsageSnapshot readSnapshot();
}
