/*
 * Folds the delta's -5 traffic into its -1 entry when the current snapshot still holds a -5 entry,
 * and otherwise drops -5 from the delta. Removed uids are left as they are.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.TrafficResult;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

public class HotspotTrafficAdjuster implements TrafficAdjuster {

    @Override
    public void adjust(UsageSnapshot currentSnapshot, TrafficResult delta) {
        Map<Integer, AppUsage> usage = delta.getUsageByUid();
        AppUsage hotspotUsage = usage.get(-5);
        // Nothing happens when the delta has no -5 entry or its total is zero. For example, a
        // delta -5 of 200 bytes, with -5 in the snapshot, adds 200 to -1 and keeps -5.
        if (hotspotUsage != null && hotspotUsage.getTotalBytes() > 0) {
            if (currentSnapshot.getUsageByUid().containsKey(-5)) {
                AppUsage unknownUsage = usage.get(-1);
                usage.put(-1, unknownUsage.plus(hotspotUsage));
            } else {
                usage.remove(-5);
            }
        }
    }

    @Override
    public void adjustRemovedUids(Set<Integer> removedUids, UsageSnapshot previousSnapshot, TrafficResult delta) {
        //do nothing
    }
}
