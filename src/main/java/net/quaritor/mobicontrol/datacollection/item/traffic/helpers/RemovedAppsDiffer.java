package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.TrafficResult;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Estimates the usage of removed apps between two snapshots. Uids present in the last
 * collection but missing from the current one are treated as removed, and the usage
 * they had until the last collection is subtracted from the "Removed Application"
 * entry (uid -4) of the current difference.
 */
public class RemovedAppsDiffer implements TrafficAdjuster {

    private static final Logger logger = LoggerFactory.getLogger(RemovedAppsDiffer.class);

    /**
     * Adjusts the "Removed Application" usage of the current difference, if it changed,
     * by subtracting the usage that removed uids had until the last collection.
     *
     * @param
     *          currentUids set of unique uids for current collection period.
     * @param
     *         oldSnapshot UsageSnapshot containing last collection data.
     * @param
     *          currentSnapshot The current difference snapshot to be stored.
     */
    @Override
    public void adjustRemovedUids(Set<Integer> currentUids, UsageSnapshot oldSnapshot, TrafficResult currentSnapshot) {
        Map<Integer, AppUsage> uidMap = currentSnapshot.getUsageByUid();
        // -4 is looked up in the diff, not in the raw snapshot.
        AppUsage removedUsage = uidMap.get(-4);

        // Only corrected when removed-app usage grew since the last collection. A missing or zero
        // entry is left as it is.
        if(removedUsage != null && removedUsage.getTotalBytes() > 0) {
            // For example, if -4 grew by 5000 bytes and the removed uids had 3000 bytes until the
            // last collection, the stored value is 2000.
            AppUsage appUsage = removedUsage.minus(removedAppsUsage(currentUids, oldSnapshot));

            uidMap.put(-4, appUsage);

            logger.debug("Removed apps diff changed and used {} since last collection",
                    appUsage.getTotalBytes());
        } else {
            logger.debug("Removed apps diff did not change. Nothing to calculate.");
        }
    }

    @Override
    public void adjust(UsageSnapshot oldSnapshot, TrafficResult currentSnapshot){ }

    private static AppUsage removedAppsUsage(Set<Integer> currentUids, UsageSnapshot lastCollectedUsage) {
        AppUsage removedAppsUsage = new AppUsage(0, 0);
        final Map<Integer, AppUsage> lastCollectionUids = lastCollectedUsage.getUsageByUid();

        for (Map.Entry<Integer, AppUsage> usageSums : lastCollectionUids.entrySet()) {
            final Integer uid = usageSums.getKey();

            // The -4 entry itself is skipped so that its earlier total is never subtracted from
            // itself. A uid counts as removed when it is missing from currentUids.
            if(!isRemovedAppsKey(uid) && isRemovedUid(currentUids, uid)) {
                final AppUsage appUsage = usageSums.getValue();

                logger.debug("Uid = {} removed, had used {} till last collection",
                        uid, appUsage.getTotalBytes());

                removedAppsUsage = removedAppsUsage.plus(appUsage);
            }
        }
        return removedAppsUsage;
    }

    private static boolean isRemovedAppsKey(Integer uid) {
        return uid == -4;
    }

    private static boolean isRemovedUid(Set<Integer> currentUids, Integer uid) {
        return !currentUids.contains(uid);
    }
}
