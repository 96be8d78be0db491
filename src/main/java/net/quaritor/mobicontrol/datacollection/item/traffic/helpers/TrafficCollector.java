package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;

public interface TrafficCollector {

    /**
     * Count current data usage counters.
     *  @param usageByUid a map where this function will place usage counts.
     */
    void collect(Map<Integer, AppUsage> usageByUid, String subscriberId, int networkType);
}
