/*
 * Mirrors traffic sections into a database table as an audit trail, one row per app id with rx, tx
 * and a creation time. Retention comes from the TemAudit keepDataDays setting. When it is above
 * zero, writes insert rows, and clearing a section only stamps deleted_at on its live rows and
 * then purges rows stamped longer ago than the retention window. When it is zero or unset, nothing
 * is written and clearing empties the whole table.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

/**
 * Keeps an audit log in the database of the traffic usage sections written to settings.
 */
public class TrafficAuditLog {
    public static final String AUDIT_TABLE_NAME = "tem_audit_log";
    /**
     * 86,400,000 ms. The long literal makes later products long, so 30 days gives 2,592,000,000
     * without int overflow.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000l;
    private static final String SETTINGS_SECTION = "TemAudit";
    /**
     * The zero-padded, largest-unit-first pattern makes these strings sort in time order, which
     * the text comparison on deleted_at in deleteEntriesOlderThan relies on.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final Key2 keepDataDaysSetting = Key2.of(SETTINGS_SECTION, "keepDataDays");
    private final DatabaseConfig database;
    private final SettingsStore settings;

    @Inject
    public TrafficAuditLog(DatabaseConfig database, SettingsStore settings) {
        this.database = database;
        this.settings = settings;
    }

    private static String currentTimestamp() {
        return formatTimestamp(new Date());
    }

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so every use of the shared
     * instance goes through this synchronized method.
     */
    private static synchronized String formatTimestamp(Date date) {
        return timestampFormat.format(date);
    }

    public void writeAuditEntries(String section, UsageSnapshot usage) {
        int keepDataDays = getKeepDataDays();
        // Auditing is off at zero or below, and then nothing is inserted at all.
        if (keepDataDays > 0) {
            Database db = this.database.getDatabase();
            // One map is reused for all rows; each iteration overwrites all five keys, so every
            // insert sees a complete row.
            Map<String, Object> dbRecord = new HashMap<>();
            // Taken once, so all rows from one write share the same created_at.
            String timestamp = currentTimestamp();
            for (Map.Entry<Integer, AppUsage> entry : usage.getUsageByUid().entrySet()) {
                dbRecord.put("section", section);
                dbRecord.put("app_id", entry.getKey());
                AppUsage appUsage = entry.getValue();
                dbRecord.put("rx", appUsage.getRxBytes());
                dbRecord.put("tx", appUsage.getTxBytes());
                dbRecord.put("created_at", timestamp);
                db.insert(AUDIT_TABLE_NAME, null, dbRecord);
            }
        }
    }

    public void clearSection(String section) {
        Database db = this.database.getDatabase();
        int keepDataDays = getKeepDataDays();
        if (keepDataDays > 0) {
            // Mark all rows associated with section as deleted.
            String timestamp = currentTimestamp();
            // Only rows not yet stamped are updated, so rows cleared earlier keep their original
            // deletion time and their retention period is not restarted.
            db.update(AUDIT_TABLE_NAME, ImmutableMap.<String, Object>of("deleted_at", timestamp), "deleted_at IS NULL AND section = ?", new String[] { section });
            // Also purge rows that were marked deleted more than keepDataDays ago.
            deleteEntriesOlderThan(db, keepDataDays);
        } else {
            // Delete all history.
            deleteAllEntries(db);
        }
    }

    private int getKeepDataDays() {
        // An absent value falls back to 0, which disables auditing.
        return settings.getEntry(keepDataDaysSetting).getInteger().or(0);
    }

    private static void deleteEntriesOlderThan(Database db, int keepDataDays) {
        Date now = new Date();
        // Example: keepDataDays 7 puts the cutoff 604,800,000 ms before now. Rows with a
        // deleted_at earlier than that are removed, and rows whose deleted_at is still NULL never
        // match the comparison.
        long cutoffTime = now.getTime() - (keepDataDays * ONE_DAY_MILLIS);

        db.delete(AUDIT_TABLE_NAME, "deleted_at < ?", new String[] { formatTimestamp(new Date(cutoffTime)) });
    }

    private static void deleteAllEntries(Database db) {
        // A null selection deletes every row of every section, not just the section being cleared.
        db.delete(AUDIT_TABLE_NAME, null, null);
    }
}
