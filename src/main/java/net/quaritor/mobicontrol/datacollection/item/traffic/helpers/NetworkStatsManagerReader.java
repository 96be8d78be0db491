/*
 * Reads per-uid traffic through the platform NetworkStatsManager over the widest possible time
 * range, for one network type and subscriber. beginQuery opens a summary and stores the query
 * parameters. moveNext and advance step through its buckets, refilling one shared Bucket that
 * currentUid and currentUsage read. totalUsage runs a separate device-wide query with the stored
 * parameters, and endQuery closes the summary. beginQuery must run first, since the manager and
 * summary are unset until then.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;

/**
 * Access device traffic using NetworkStatsManager API.
 */
public class NetworkStatsManagerReader extends TrafficSnapshotReader {
    private final Context context;
    private NetworkStatsManager  statsManager;
    private NetworkStats         summary;
    private NetworkStats.Bucket  bucket;

    private String subscriberId;
    private int networkType;

    @Inject
    public NetworkStatsManagerReader(Context context) {
        this.context = context;
    }

    @Override
    protected void beginQuery(final String subscriberId, final int networkType) throws RemoteException {
        statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        //we have to call `close()` after `querySummary()`
        summary = statsManager.querySummary(networkType, subscriberId, Long.MIN_VALUE, Long.MAX_VALUE);
        bucket = new NetworkStats.Bucket();
        this.subscriberId = subscriberId;
        this.networkType = networkType;
    }

    @Override
    protected boolean moveNext() {
        return summary.hasNextBucket();
    }

    @Override
    protected void advance() {
        summary.getNextBucket(bucket);
    }

    @Override
    protected int currentUid() {
        return bucket.getUid();
    }

    @Override
    protected AppUsage currentUsage() {
        final long rxBytes = bucket.getRxBytes();
        final long txBytes = bucket.getTxBytes();
        return new AppUsage(rxBytes, txBytes);
    }

    @Override
    protected void recordUsage(final AppUsage usage) {
    }
    @Override
    protected AppUsage totalUsage() throws RemoteException {
        NetworkStats.Bucket bucket = statsManager.querySummaryForDevice(networkType, subscriberId, Long.MIN_VALUE, Long.MAX_VALUE);
        long rx = bucket.getRxBytes();
        long tx = bucket.getTxBytes();
        return new AppUsage(rx, tx);
    }

    @Override
    protected void endQuery() {
        closeStats(summary);
    }

    private static void closeStats(NetworkStats stats) {
        // The null check lets endQuery run when no summary was obtained.
        if (stats != null) {
            stats.close();
        }
    }
}
