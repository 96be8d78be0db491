/*
 * Declares two hooks that change a TrafficResult delta. One is given the current snapshot, and the
 * other is given the removed uids and the previous snapshot.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.TrafficResult;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

/**
 * Adjust the traffic calculation result.
 */
public interface TrafficAdjuster {

    void adjust(UsageSnapshot currentSnapshot, TrafficResult delta);

    void adjustRemovedUids(Set<Integer> removedUids, UsageSnapshot previousSnapshot, TrafficResult delta);
}
