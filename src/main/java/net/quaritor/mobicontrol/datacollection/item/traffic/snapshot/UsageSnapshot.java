package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * Traffic per uid at one moment. Besides app uids it holds special entries: -1 the device total,
 * -4 removed apps, -5 the hotspot, -100 traffic no app accounts for.
 */
public class UsageSnapshot {

    protected final Map<Integer, AppUsage> usage;

    public UsageSnapshot(final int capacity) {
        usage = new HashMap<>(capacity);
    }

    /**
     * Fills the snapshot; a plain snapshot is filled through {@link #put(int, long, long)}.
     */
    public void collect() {
    }

    /**
     * @return the live map of usage by uid
     */
    public Map<Integer, AppUsage> getUsageByUid() {
        return usage;
    }

    /**
     * @return the usage of the uid, zero when the snapshot has none
     */
    public AppUsage getAppUsage(final int uid) {
        final AppUsage appUsage = usage.get(uid);
        return appUsage != null ? appUsage : new AppUsage(0, 0);
    }

    public void put(final int uid, final long rxBytes, final long txBytes) {
        usage.put(uid, new AppUsage(rxBytes, txBytes));
    }

    /**
     * @return the sum of the app uids (the special negative entries left out)
     */
    public AppUsage getTotal() {
        AppUsage total = new AppUsage(0, 0);
        for (final Map.Entry<Integer, AppUsage> entry : usage.entrySet()) {
            if (entry.getKey() >= 0) {
                total = total.plus(entry.getValue());
            }
        }
        return total;
    }
}
