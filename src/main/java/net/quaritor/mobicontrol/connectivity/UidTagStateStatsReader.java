/*
 * Adds the query filtered by uid, tag and state, and keeps every bucket field, including default
 * network status, when building usage records. Because createUsage is overridden, the list and
 * summary queries inherited from NetworkStatsReader also return these full records.
 */
package net.quaritor.mobicontrol.connectivity;

import android.app.usage.NetworkStats;
import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UidTagStateStatsReader extends NetworkStatsReader {

    private static final Logger LOG = LoggerFactory.getLogger(UidTagStateStatsReader.class);

    @Inject
    public UidTagStateStatsReader(final Context context) {
        super(context);
    }

    @Override
    public List<NetworkUsage> queryDetailsForUidTagState(final int networkType,
                                                         final long startTime,
                                                         final long endTime,
                                                         final int uid,
                                                         final int tag,
                                                         final int state) throws NetworkStatsException {
        // Follows the same cursor pattern as the base list queries: try-with-resources closes the
        // NetworkStats after readBuckets drains it, and the subscriber id comes from the shared
        // TelephonyManager.
        try (final NetworkStats stats = networkStatsManager
                .queryDetailsForUidTagState(
                        networkType,
                        telephonyManager.getSubscriberId(),
                        startTime,
                        endTime,
                        uid,
                        tag,
                        state)) {
            // readBuckets calls the createUsage override below, so each record carries tag, state
            // and default network status.
            return readBuckets(stats);
        } catch (final SecurityException ex) {
            LOG.error("failed to queryDetailsForUidTagState", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    protected NetworkUsage createUsage(final NetworkStats.Bucket bucket) {
        // No field is set to -1 here, unlike the base reader and the other subclass readers.
        return new NetworkUsage(
                bucket.getUid(),
                bucket.getTag(),
                bucket.getState(),
                bucket.getDefaultNetworkStatus(),
                bucket.getMetered(),
                bucket.getRoaming(),
                bucket.getStartTimeStamp(),
                bucket.getEndTimeStamp(),
                bucket.getRxBytes(),
                bucket.getRxPackets(),
                bucket.getTxBytes(),
                bucket.getTxPackets()
        );
    }

}
