/*
 * Specializes TemSerializer with a skipRemovedApps step that derives an extra -100 entry from a
 * snapshot's -1 entry.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficBaselineStore;
import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficRecorder;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

public class TotalTrafficCollector extends TemSerializer {

    @Inject
    public TotalTrafficCollector(TrafficBaselineStore baselineStore, TrafficRecorder trafficRecorder) {
        super(baselineStore, trafficRecorder);
    }

    @Override
    protected void skipRemovedApps(UsageSnapshot snapshot) {
        // Traffic of uid -1 beyond the snapshot total is stored under uid -100
        Map<Integer, AppUsage> usage = snapshot.getUsageByUid();
        AppUsage unknownUsage = usage.get(-1);
        // A snapshot without a -1 entry is left unchanged.
        if (unknownUsage != null) {
            AppUsage partUsage = unknownUsage.minus(snapshot.getTotal());
            // A remainder with zero or negative total bytes is not stored, so no -100 entry is
            // written in that case.
            if (partUsage.getTotalBytes() > 0) {
                usage.put(-100, partUsage);
            }
        }
    }
}
