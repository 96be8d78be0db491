/*
 * Reads per-uid traffic from the netstats system service and sums the entries as they are
 * recorded. beginQuery builds a template for the network type and lets queryStats fill stats. It
 * then resets the cursor, the entry holder and the running total. The final iteration steps walk
 * the entries by index, and totalUsage returns the sum gathered by recordUsage. queryStats and
 * buildTemplate stay overridable.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;

/**
 * Access device traffic using NetworkStatsService.
 */
public class NetworkStatsSummaryReader extends TrafficSnapshotReader {
    protected NetworkStats      stats;
    protected NetworkStats.Entry entry;
    protected int               entryCount;
    private int index;
    private AppUsage total;
    private INetworkStatsSession session;

    @Override
    protected final void beginQuery(String subscriberId, int networkType) throws RemoteException {
        NetworkTemplate template = buildTemplate(networkType, subscriberId);
        INetworkStatsService service = INetworkStatsService.Stub.asInterface(ServiceManager.getService("netstats"));

        queryStats(template, service);

        // The entry count is taken once, so the walk covers the entries present when the query
        // ran. The total restarts at zero for each query.
        entryCount = stats.size();
        index = 0;
        entry = new NetworkStats.Entry();
        total = new AppUsage(0, 0);
    }

    protected void queryStats(NetworkTemplate template, INetworkStatsService service) throws RemoteException {
        session = service.openSession();
        stats = session.getSummaryForAllUid(template, Long.MIN_VALUE, Long.MAX_VALUE, false);
    }

    @Override
    protected final boolean moveNext() {
        return index < entryCount;
    }

    @Override
    protected final void advance() {
        // getValues fills the reused entry at the current index before index moves on, so advance
        // must come before each read of the entry.
        entry = stats.getValues(index, entry);
        ++index;
    }

    @Override
    protected final int currentUid() {
        return entry.uid;
    }

    @Override
    protected final AppUsage currentUsage() {
        final long rxBytes = entry.rxBytes;
        final long txBytes = entry.txBytes;
        return new AppUsage(rxBytes, txBytes);
    }

    @Override
    protected final void recordUsage(final AppUsage usage) {
        total = total.plus(usage);
    }

    @Override
    protected final AppUsage totalUsage() {
        return total;
    }

    @Override
    protected void endQuery() {
        if (session != null) {
            try {
                session.close();
            } catch (RemoteException e) {
                // The service side is gone, so nothing remains to release.
            } finally {
                // Clearing the session in finally makes a second endQuery do nothing, even when
                // close failed.
                session = null;
            }
        }
    }

    protected NetworkTemplate buildTemplate(int networkType, String subscriberId) {
        return networkType == ConnectivityManager.TYPE_WIFI ? NetworkTemplate.buildTemplateWifi() : NetworkTemplate.buildTemplateMobileAll(subscriberId);
    }
}
