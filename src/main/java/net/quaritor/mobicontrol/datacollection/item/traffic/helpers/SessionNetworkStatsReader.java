/*
 * Reads per-uid traffic like NetworkStatsSummaryReader but differs in the WiFi template and in how
 * a failed session close is handled.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkTemplate;
import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access device traffic using NetworkStatsService.
 * <p/>
 * Similar to NetworkStatsSummaryReader but uses the NetworkStatsSession API.
 */
public class SessionNetworkStatsReader extends NetworkStatsSummaryReader {
    private static final Logger log = LoggerFactory.getLogger(SessionNetworkStatsReader.class);
    private INetworkStatsSession session;

    @Override
    protected void queryStats(final NetworkTemplate template, final INetworkStatsService service) throws RemoteException {
        // The session and the stats both stay open after this call; endQuery later closes the
        // session.
        session = service.openSession();
        //should be closed in endQuery() method
        stats = session.getSummaryForAllUid(template, Long.MIN_VALUE, Long.MAX_VALUE, false);
    }

    @Override
    protected void endQuery() {
        if (session != null) {
            try {
                session.close();
            } catch (RemoteException rme) {
                // A failed close is logged, and the query still ends without throwing.
                log.error("Error closing stats session", rme);
            }
        }
    }

    @Override
    protected NetworkTemplate buildTemplate(final int networkType, final String subscriberId) {
        // WiFi queries use the wildcard WiFi template. Every other type falls back to the parent's
        // mobile template for subscriberId.
        return networkType == ConnectivityManager.TYPE_WIFI ? NetworkTemplate.buildTemplateWifiWildcard() :
                            super.buildTemplate(networkType, subscriberId);
    }
}
