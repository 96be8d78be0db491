package net.quaritor.mobicontrol.appcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.util.KeyValueString;

/**
 * The applications of a data backup or restore command: each "package=file" entry names an
 * application and its backup file. Entries with an empty package or file are skipped.
 */
public final class ApplicationBackupSettings {
    private final List<BackupEntry> backupEntries;

    private ApplicationBackupSettings(final List<BackupEntry> backupEntries) {
        this.backupEntries = backupEntries;
    }

    public static ApplicationBackupSettings fromKetValueString(final KeyValueString data) {
        final List<BackupEntry> entries = new ArrayList<>();
        for (final Map.Entry<String, String> entry : data.getEntries().entrySet()) {
            final String packageName = entry.getKey() == null ? "" : entry.getKey().trim();
            final String fileName = entry.getValue() == null ? "" : entry.getValue().trim();
            if (!packageName.isEmpty() && !fileName.isEmpty()) {
                entries.add(new BackupEntry(packageName, fileName));
            }
        }
        return new ApplicationBackupSettings(entries);
    }

    public List<BackupEntry> getBackupEntryList() {
        return Collections.unmodifiableList(backupEntries);
    }
}
