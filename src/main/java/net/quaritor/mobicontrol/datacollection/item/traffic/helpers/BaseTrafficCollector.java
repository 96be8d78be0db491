/*
 * Fills a caller-supplied map with traffic byte counts keyed by uid, with every count read from an
 * injected TrafficCounters source. collect runs three steps in order: one entry per uid listed by
 * the UidNameResolver, then device aggregate totals under key -1, then unknown totals under key
 * -5. The per-uid step is protected, so subclasses can replace it and keep the two totals.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;

/**
 * Collects traffic counters per uid and device totals.
 */
public class BaseTrafficCollector implements TrafficCollector {

    private final TrafficCounters dataSource;
    private final UidNameResolver uidProvider;

    @Inject
    public BaseTrafficCollector(TrafficCounters dataSource,
                                UidNameResolver uidProvider) {
        this.dataSource = dataSource;
        this.uidProvider = uidProvider;
    }

    /**
     * Collect the device traffic data.
     *
     * @param usageByUid a map where this function will place usage counts.
     */
    @Override public void collect(Map<Integer, AppUsage> usageByUid, String subscriberId, int networkType) {
        // subscriberId and networkType are not used here. The map is added to, not cleared. The
        // totals are written after the per-uid pass, so they replace any per-uid entry under -1 or
        // -5.
        collectUidTraffic(usageByUid);
        addAggregateTotals(usageByUid);
        addUnknownTotals(usageByUid);
    }

    protected void collectUidTraffic(Map<Integer, AppUsage> usageByUid) {
        for (int uid : uidProvider.installedUids()) {
            AppUsage usage = new AppUsage(dataSource.rxForUid(uid), dataSource.txForUid(uid));
            usageByUid.put(uid, usage);
        }
    }

    private void addUnknownTotals(Map<Integer, AppUsage> usageByUid) {
        long rx = dataSource.unknownRxBytes();
        long tx = dataSource.unknownTxBytes();
        // A negative reading on either counter skips the entry. For example, rx 500 with tx -1
        // writes nothing under -5.
        if (areNonNegative(rx, tx)) {
            AppUsage usage = new AppUsage(rx, tx);
            usageByUid.put(-5, usage);
        }
    }

    private void addAggregateTotals(Map<Integer, AppUsage> usageByUid) {
        long rx = dataSource.aggregateRxBytes();
        long tx = dataSource.aggregateTxBytes();
        if (areNonNegative(rx, tx)) {
            AppUsage usage = new AppUsage(rx, tx);
            usageByUid.put(-1, usage);
        }
    }

    private static boolean areNonNegative(long rx, long tx) {
        return rx >= 0 && tx >= 0;
    }
}
