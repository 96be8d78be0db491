package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.net.TrafficStats;

/**
 * Traffic counters read from {@link TrafficStats}; tethering traffic is counted by the platform
 * under its own uid (-5).
 */
public class TrafficStatsCounters implements TrafficCounters {

    static final int TETHERING_UID = -5;

    @Override
    public long rxForUid(final int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    @Override
    public long txForUid(final int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    @Override
    public long unknownRxBytes() {
        return TrafficStats.getUidRxBytes(TETHERING_UID);
    }

    @Override
    public long unknownTxBytes() {
        return TrafficStats.getUidTxBytes(TETHERING_UID);
    }

    @Override
    public long aggregateRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    @Override
    public long aggregateTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }
}
