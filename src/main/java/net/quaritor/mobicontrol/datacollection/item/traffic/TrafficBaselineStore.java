/*
 * Persists two per-uid traffic tables in the settings store, a baseline and a running diff total,
 * and mirrors every change into the audit log. Each section holds one entry per uid, keyed key
 * plus the uid, with the value uid,rx,tx. Saving a section first clears it in settings and in the
 * audit log, then writes it and adds new audit rows. Accumulating a diff reads the stored total,
 * merges the diff into it by uid and writes the result back; a reset clears both sections through
 * the injected executor.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.database.DatabaseException;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.TrafficResult;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores traffic usage baselines and diffs in settings.
 */
public class TrafficBaselineStore {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;
    public static final String DIFF_TOTAL_SECTION = "TemDiffTotal";
    private static final String BASELINE_SECTION = "TemBaseline";
    private static final Logger logger = LoggerFactory.getLogger(TrafficBaselineStore.class);
    private final SettingsStore settings;
    private final TrafficAuditLog auditLog;
    /**
     * Used in this class only through execute, to run resetAll.
     */
    private final DatabaseConfig asyncRunner;

    @Inject
    public TrafficBaselineStore(SettingsStore settings, TrafficAuditLog auditLog, DatabaseConfig asyncRunner) {
        this.settings = settings;
        this.auditLog = auditLog;
        this.asyncRunner = asyncRunner;
    }

    public void resetAsync() {
        asyncRunner.execute(this::resetAll);
    }

    private void resetAll() throws DatabaseException {
        // Baseline first, then the diff total; each clears its settings section and then marks or
        // purges its audit rows.
        clearBaseline();
        clearDiffTotal();
    }

    public void clearBaseline() {
        settings.deleteSection(BASELINE_SECTION);
        auditLog.clearSection(BASELINE_SECTION);
    }

    public void saveBaseline(UsageSnapshot baseline) {
        // Clearing first marks the previous baseline's audit rows deleted before the new ones are
        // inserted, so the live audit rows match the saved baseline.
        clearBaseline();
        writeSection(BASELINE_SECTION, baseline);
        auditLog.writeAuditEntries(BASELINE_SECTION, baseline);
    }

    public UsageSnapshot loadBaseline() {
        return readSection(BASELINE_SECTION);
    }

    public void clearDiffTotal() {
        settings.deleteSection(DIFF_TOTAL_SECTION);
        auditLog.clearSection(DIFF_TOTAL_SECTION);
    }

    public void accumulateDiff(UsageSnapshot diff) {
        // Null when the section has no entries yet, in which case the total starts empty.
        TrafficResult total = readSection(DIFF_TOTAL_SECTION);
        if (total == null) {
            total = new TrafficResult(100);
        }
        for (Map.Entry<Integer, AppUsage> entry : diff.getUsageByUid().entrySet()) {
            AppUsage diffItem = entry.getValue();
            // A uid already in the total gets its entry replaced by diffItem.plus(existing); a uid
            // seen for the first time is inserted as it is.
            if (total.getUsageByUid().containsKey(entry.getKey())) {
                // update
                AppUsage existingItem = total.getUsageByUid().get(entry.getKey());
                AppUsage newItem = diffItem.plus(existingItem);
                total.put(entry.getKey(), newItem.getRxBytes(), newItem.getTxBytes());
            } else {
                // insert
                total.put(entry.getKey(), diffItem.getRxBytes(), diffItem.getTxBytes());
            }
        }
        // The section is rewritten from the merged total, and clearing it first also retires the
        // previous total's audit rows before the updated ones go in.
        clearDiffTotal();
        writeSection(DIFF_TOTAL_SECTION, total);
        auditLog.writeAuditEntries(DIFF_TOTAL_SECTION, total);
    }

    public TrafficResult getDiffTotal() {
        return readSection(DIFF_TOTAL_SECTION);
    }

    /**
     * Loads given section from settings store
     *
     * @param section section to load
     * @return collected usage data, or null if the section has no entries
     */
    protected synchronized TrafficResult readSection(String section) {
        SettingsBundle settingGroup = settings.getGroup(section);
        Set<String> keys = settingGroup.getKeys();
        // Sized from the key count. Entries that are empty or fail to parse are skipped, so the
        // result can hold fewer uids than there are keys.
        TrafficResult snapshot = new TrafficResult(keys.size());

        for (String key : keys) {
            String entry = settingGroup.getEntry(key).getString().or("");
            if (StringUtils2.isEmpty(entry)) {
                continue;
            }
            // The value layout is uid,rx,tx as writeSection produces it; for example
            // "10123,500,200" gives uid 10123, rx 500 and tx 200.
            String[] tokens = entry.split(",");
            Optional<Integer> uid = IntegerParser.parse(tokens[0]);
            Optional<Long> rx = IntegerParser.parseLong(tokens[1]);
            Optional<Long> tx = IntegerParser.parseLong(tokens[2]);

            // A row with any field that fails to parse is logged and dropped, rather than failing
            // the whole load.
            if (uid.isPresent() && rx.isPresent() && tx.isPresent()) {
                snapshot.put(uid.get(), rx.get(), tx.get());
            } else {
                logger.error("Problem parsing one or more values:  {} - {} - {}", tokens[0], tokens[1], tokens[2]);
            }
        }

        //return null if the section has no entries
        return settingGroup.size() > 0 ? snapshot : null;
    }

    /**
     * Saves snapshot to settings store to given section
     *
     * @param section  section where to save snapshot data
     * @param snapshot info to save
     */
    protected synchronized void writeSection(String section, UsageSnapshot snapshot) {
        // A fresh bundle that holds only this snapshot's entries; saveGroup at the end stores it
        // under the section name.
        SettingsBundle settingGroup = new SettingsBundle(section);
        Map<Integer, AppUsage> map = snapshot.getUsageByUid();

        // reused for every entry
        StringBuilder entryValue = new StringBuilder();
        StringBuilder entryKey = new StringBuilder();

        for (Map.Entry<Integer, AppUsage> entry : map.entrySet()) {
            AppUsage usage = entry.getValue();

            //skip empty usage items
            if (usage.getTotalBytes() <= 0) {
                // Uids with zero total bytes are not persisted, so a later readSection does not
                // return them.
                continue;
            }

            // Both builders are emptied at the start of each entry because they are shared across
            // iterations.
            entryValue.setLength(0);
            entryValue.append(entry.getKey()); //uid
            entryValue.append(',');
            entryValue.append(usage.getRxBytes());        //rx
            entryValue.append(',');
            entryValue.append(usage.getTxBytes());        //tx
            // The key is "key" plus the uid, for example "key10123", so each uid has one entry
            // within the section.
            entryKey.setLength(0);
            entryKey.append("key");
            entryKey.append(entry.getKey());

            settingGroup.putEntry(entryKey.toString(), SettingValue.fromString(entryValue.toString()));
        }
        settings.saveGroup(settingGroup);
    }
}
