/*
 * Reuses every query of NetworkStatsReader and changes only how a system bucket becomes a
 * NetworkUsage, so results from all of those queries carry the extra fields copied below.
 */
package net.quaritor.mobicontrol.connectivity;

import android.app.usage.NetworkStats;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Reads network usage including the tag, metered and roaming state of each bucket.
 */
public class MeteredStatsReader extends NetworkStatsReader {

    @Inject
    public MeteredStatsReader(final Context context) {
        super(context);
    }

    @Override
    protected NetworkUsage createUsage(final NetworkStats.Bucket bucket) {
        // The fourth argument is the default network status, which UidTagStateStatsReader reads;
        // it stays -1 here, while tag, metered and roaming are copied from the bucket.
        return new NetworkUsage(
                bucket.getUid(),
                bucket.getTag(),
                bucket.getState(),
                -1,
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
