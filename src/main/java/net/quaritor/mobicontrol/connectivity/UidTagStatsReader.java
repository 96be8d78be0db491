/*
 * Adds the query filtered by uid and tag, and changes bucket conversion so tag and roaming are
 * kept. As with the other subclass readers, the createUsage override also applies to every query
 * inherited from NetworkStatsReader.
 */
package net.quaritor.mobicontrol.connectivity;

import android.app.usage.NetworkStats;
import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UidTagStatsReader extends NetworkStatsReader {

    private static final Logger LOG = LoggerFactory.getLogger(UidTagStatsReader.class);

    @Inject
    public UidTagStatsReader(final Context context) {
        super(context);
    }

    @Override
    public List<NetworkUsage> queryDetailsForUidTag(final int networkType,
                                                    final long startTime,
                                                    final long endTime,
                                                    final int uid,
                                                    final int tag) throws NetworkStatsException {
        // try-with-resources closes the cursor after readBuckets drains it; a SecurityException is
        // logged and rethrown wrapped in NetworkStatsException.
        try (final NetworkStats stats = networkStatsManager
                .queryDetailsForUidTag(
                        networkType,
                        telephonyManager.getSubscriberId(),
                        startTime,
                        endTime,
                        uid,
                        tag)) {
            return readBuckets(stats);
        } catch (final SecurityException ex) {
            LOG.error("failed to queryDetailsForUidTag", ex);
            throw new NetworkStatsException(ex);
        }
    }

    @Override
    protected NetworkUsage createUsage(final NetworkStats.Bucket bucket) {
        // Default network status and metered stay -1 here, so records from this reader do not show
        // metered state, unlike MeteredStatsReader, which copies getMetered.
        return new NetworkUsage(
                bucket.getUid(),
                bucket.getTag(),
                bucket.getState(),
                -1,
                -1,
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
