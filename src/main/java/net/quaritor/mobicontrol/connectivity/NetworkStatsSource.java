package net.quaritor.mobicontrol.connectivity;

import java.util.List;

/**
 * Queries of the platform's network statistics; a query the platform level cannot answer fails.
 */
public abstract class NetworkStatsSource {

    public List<NetworkUsage> queryDetails(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        throw unsupported("queryDetails");
    }

    public List<NetworkUsage> queryDetailsForUid(final int networkType, final long startTime, final long endTime, final int uid)
            throws NetworkStatsException {
        throw unsupported("queryDetailsForUid");
    }

    public List<NetworkUsage> queryDetailsForUidTag(final int networkType, final long startTime, final long endTime, final int uid,
                                                    final int tag) throws NetworkStatsException {
        throw unsupported("queryDetailsForUidTag");
    }

    public List<NetworkUsage> queryDetailsForUidTagState(final int networkType, final long startTime, final long endTime,
                                                         final int uid, final int tag, final int state) throws NetworkStatsException {
        throw unsupported("queryDetailsForUidTagState");
    }

    public List<NetworkUsage> querySummary(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        throw unsupported("querySummary");
    }

    public NetworkUsage querySummaryForDevice(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        throw unsupported("querySummaryForDevice");
    }

    public NetworkUsage querySummaryForUser(final int networkType, final long startTime, final long endTime) throws NetworkStatsException {
        throw unsupported("querySummaryForUser");
    }

    private static NetworkStatsException unsupported(final String query) {
        return new NetworkStatsException(query + " is not supported on this platform level");
    }
}
