/*
 * Labels usage like AppUsageMapper, except that every uid installed at mapping time, plus uid 0,
 * gets the single personalAppsLabel. The base mapper sums entries that share a label. For example,
 * installed uids with totals 100 and 50 become one entry of 150.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.mapper;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.UidNameResolver;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

/**
 * Maps uids to labels like AppUsageMapper, except that the uids of all installed
 * applications and the root uid share a single label.
 */
public class SystemAwareUsageMapper extends AppUsageMapper {

    public static final String personalAppsLabel = "Personal Apps and System";
    /**
     * Instance state that each mapUsage call rebuilds, so the results track the apps installed at
     * that moment.
     */
    private final Set<Integer> systemUids = new HashSet<>();

    @Inject
    public SystemAwareUsageMapper(UidNameResolver uidResolver) {
        super(uidResolver);
    }

    @Override
    public Map<String, AppUsage> mapUsage(UsageSnapshot usage) {
        // Must run before the base mapping, because labelFor reads the set during that mapping.
        refreshSystemUids();
        return super.mapUsage(usage);
    }

    @Override
    protected String labelFor(Integer uid) {
        if (systemUids.contains(uid)) {
            return personalAppsLabel;
        }
        // Uids that are not installed, such as the negative pseudo uids, keep the labels from
        // UidNameResolver.
        return super.labelFor(uid);
    }

    private void refreshSystemUids() {
        systemUids.clear();
        systemUids.addAll(uidResolver.installedUids());
        systemUids.add(0);
    }
}
