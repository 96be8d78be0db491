package net.quaritor.mobicontrol.connectivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import android.net.ConnectivityManager;

/**
 * Per-app traffic summaries of the mobile network, the Wi-Fi network or both.
 */
public class NetworkStatsService {

    /** Type asking for the mobile and the Wi-Fi traffic together. */
    public static final int TYPE_ALL = 2;

    private final NetworkStatsSource source;

    @Inject
    public NetworkStatsService(final NetworkStatsSource source) {
        this.source = source;
    }

    /**
     * @param type {@link ConnectivityManager#TYPE_MOBILE}, {@link ConnectivityManager#TYPE_WIFI} or {@link #TYPE_ALL}
     */
    public List<NetworkUsage> getNetworkUsages(final int type, final long startTime, final long endTime) throws NetworkStatsException {
        if (type != TYPE_ALL) {
            return source.querySummary(type, startTime, endTime);
        }
        final List<NetworkUsage> usages = new ArrayList<>(source.querySummary(ConnectivityManager.TYPE_MOBILE, startTime, endTime));
        usages.addAll(source.querySummary(ConnectivityManager.TYPE_WIFI, startTime, endTime));
        return usages;
    }
}
