/*
 * Turns NetworkStatsManager queries for a network type and time window into NetworkUsage values,
 * passing the current subscriber id from TelephonyManager on every query. List queries open a
 * NetworkStats cursor, drain it in readBuckets and close it, while the device and user summaries
 * each convert a single bucket directly. Every bucket goes through createUsage, the hook
 * subclasses override to decide which bucket fields are kept. Platform failures are logged and
 * rethrown as NetworkStatsException, so callers see one exception type.
 */
package net.quaritor.mobicontrol.connectivity;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around {@link NetworkStatsManager} system service.
 * Sends queries to NetworkStatsManager and returns {@link NetworkUsage} instances in result.
 */
public class NetworkStatsReader extends NetworkStatsSource {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkStatsReader.class);

    /**
     * Only the initial list size used by readBuckets; longer results grow the list as usual.
     */
    private static final int DEFAULT_CAPACITY = 500;

    /**
     * Package-visible so the subclass readers can issue their extra query variants through the
     * same manager and subscriber lookup.
     */
    final NetworkStatsManager networkStatsManager;
    final TelephonyManager telephonyManager;

    @Inject
    public NetworkStatsReader(final Context context) {
        networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public List<NetworkUsage> queryDetails(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        // try-with-resources closes the NetworkStats cursor whether reading succeeds or throws.
        try (final NetworkStats stats = networkStatsManager.queryDetails(networkType, telephonyManager.getSubscriberId(), startTime, endTime)) {
            return readBuckets(stats);
        } catch (SecurityException | RemoteException ex) {
            LOG.error("failed to queryDetails", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    public List<NetworkUsage> queryDetailsForUid(final int networkType, final long startTime, final long endTime, final int uid) throws NetworkStatsException {
        try (final NetworkStats stats = networkStatsManager.queryDetailsForUid(networkType, telephonyManager.getSubscriberId(), startTime, endTime, uid)) {
            return readBuckets(stats);
        } catch (final SecurityException ex) {
            LOG.error("failed to queryDetailsForUid", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    public List<NetworkUsage> querySummary(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        try (final NetworkStats stats = networkStatsManager.querySummary(networkType, telephonyManager.getSubscriberId(), startTime, endTime)) {
            return readBuckets(stats);
        } catch (SecurityException | RemoteException ex) {
            LOG.error("failed to querySummary", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    public NetworkUsage querySummaryForDevice(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        try {
            // The device-wide summary arrives as a single Bucket, so it skips readBuckets and is
            // converted directly, with no cursor to close.
            final NetworkStats.Bucket stats = networkStatsManager.querySummaryForDevice(networkType, telephonyManager.getSubscriberId(), startTime, endTime);
            return createUsage(stats);
        } catch (SecurityException | RemoteException ex) {
            LOG.error("failed to querySummaryForDevice", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    public NetworkUsage querySummaryForUser(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        try {
            final NetworkStats.Bucket stats = networkStatsManager.querySummaryForUser(networkType, telephonyManager.getSubscriberId(), startTime, endTime);
            return createUsage(stats);
        } catch (SecurityException | RemoteException ex) {
            LOG.error("failed to querySummaryForUser", ex);
            throw new NetworkStatsException(ex);
        }
    }

    /**
     * Drains the cursor in order and returns one NetworkUsage per bucket; an empty cursor yields
     * an empty list. For example, a cursor with three buckets leads to three getNextBucket calls
     * into the same Bucket and a three-element list.
     */
    protected List<NetworkUsage> readBuckets(final NetworkStats stats) {
        final List<NetworkUsage> result = new ArrayList<>(DEFAULT_CAPACITY);
        // One Bucket is refilled on each iteration; this works because createUsage reads its
        // values into a new NetworkUsage before the next getNextBucket call overwrites them.
        final NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            result.add(createUsage(bucket));
        }
        return result;
    }

    /**
     * Base conversion keeps uid, state, the time window and the rx/tx byte and packet counts, and
     * passes -1 for tag, default network status, metered and roaming; subclasses override this to
     * keep more fields.
     */
    protected NetworkUsage createUsage(final NetworkStats.Bucket bucket) {
        return new NetworkUsage(
                bucket.getUid(),
                -1,
                bucket.getState(),
                -1,
                -1,
                -1,
                bucket.getStartTimeStamp(),
                bucket.getEndTimeStamp(),
                bucket.getRxBytes(),
                bucket.getRxPackets(),
                bucket.getTxBytes(),
                bucket.getTxPackets()
        );
    }
}
