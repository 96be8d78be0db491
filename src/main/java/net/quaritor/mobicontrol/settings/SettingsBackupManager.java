/*
 * Keeps a copy of the settings database across agent upgrades and can swap it back in. On the
 * upgrade event, the injected instance copies the live settings db to settings_backup and stores
 * the injected schema version in device-protected preferences. The static restoreBackup, which
 * needs only a Context, first copies the preserved keys from the live db into the backup. It then
 * swaps the backup into place through a temporary name, so the original can be put back if the
 * swap fails.
 */
package net.quaritor.mobicontrol.settings;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.database.AndroidDatabase;
import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.storage.StorageDirectory;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseHelper;
import net.quaritor.mobicontrol.util.DeviceProtectedStore;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.PreferencesEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SettingsBackupManager {

    static final String SETTINGS_BACKUP_NAME = "settings_backup";

    private static final Logger LOG = LoggerFactory.getLogger(SettingsBackupManager.class);

    private static final String ERR_DELETE_BACKUP = "Could not delete previous backup settings db";
    private static final String ERR_BACKUP_ON_UPGRADE = "Failed to backup db on upgrade";
    private static final String SETTINGS_TEMP_NAME = "settings_temp";
    private static final String BACKUP_DB_PREFS = "BackupDb";
    private static final String DB_VERSION_KEY = "dbVersion";

    private final Context context;
    private final FileSystem fileSystem;
    /**
     * Schema version recorded with each backup; the restore opens both databases at this number.
     */
    private final Integer dbVersion;
    private final MessageBus messageSender;

    /** Keys of any settings to be preserved across DB changes. */
    private static final String[] PRESERVED_KEYS = new String[]{
            "SotiServices.RegCode",
            "SotiServices.InstallationID",
            "Kiosk.WideViewEnabled",
    };

    @Inject
    public SettingsBackupManager(final Context context, final FileSystem fileSystem,
                                 @StorageDirectory final Integer dbVersion, final MessageBus messageSender) {
        this.context = context;
        this.fileSystem = fileSystem;
        this.dbVersion = dbVersion;
        this.messageSender = messageSender;
    }

    /**
     * Order: drop the old backup, copy the live db, then record the schema version the restore
     * will open it with. Runs when the agent has been upgraded.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.AGENT_UPGRADED"))
    public void backupOnUpgrade() {
        final File settingsDb = context.getDatabasePath("settings");

        final File settingsBackupDb = context.getDatabasePath(SETTINGS_BACKUP_NAME);

        // A failed delete is reported but does not stop the copy, which then writes over the
        // existing file.
        if (settingsBackupDb.exists()) {
            if (!settingsBackupDb.delete()) {
                LOG.error(ERR_DELETE_BACKUP);

                messageSender.sendMessage(DsMessage.make(ERR_DELETE_BACKUP,
                                MessageType.CUSTOM_MESSAGE,
                                MessageSeverity.ERROR));
            }
        }

        try {
            // getCanonicalPath and the copy can both throw IOException. Either one is caught and
            // reported, and the method still goes on to save the version below.
            fileSystem.copyFile(settingsDb.getCanonicalPath(), settingsBackupDb.getCanonicalPath());
        } catch (final IOException e) {
            LOG.error(ERR_BACKUP_ON_UPGRADE, e);
            messageSender.sendMessage(DsMessage.make(ERR_BACKUP_ON_UPGRADE,
                            MessageType.CUSTOM_MESSAGE,
                            MessageSeverity.ERROR));
        }

        // The version is saved even when the copy failed, so a later restore opens whatever backup
        // file exists at this version.
        saveDbVersion(dbVersion);
    }

    /**
     * Restores a backup of the settings db (if one exists) to the primary settings location (overwriting whatever was
     * there). The preserved keys of the current settings db are copied into the backup first.
     */
    public static void restoreBackup(final Context context) {
        final File settingsBackupDb = context.getDatabasePath(SETTINGS_BACKUP_NAME);
        // No backup file means there is nothing to restore. After a successful restore the backup
        // has been renamed away, so a second call returns here.
        if (!settingsBackupDb.exists()) {
            return;
        }

        LOG.debug("Attempting to restore settings_backup to settings db");
        // Runs before the swap so the preserved keys are read from the current settings db while
        // it is still at its usual path.
        copySettingsToBackup(context);

        final File settingsDb = context.getDatabasePath("settings");
        final File temp = context.getDatabasePath(SETTINGS_TEMP_NAME);

        // Removes any leftover temp file so the rename below has a free target.
        FileUris.deleteFile(temp);

        // If settings cannot be moved aside, the restore stops with both files in place; the only
        // change is the preserved rows already inserted into the backup.
        if (!settingsDb.renameTo(temp)) {
            LOG.error("Failed to rename settings to settings_temp");
            return;
        }

        if (settingsBackupDb.renameTo(settingsDb)) {
            FileUris.deleteFile(temp);
        } else {
            LOG.error("Failed to restore settings_backup to settings");
            if (temp.renameTo(context.getDatabasePath("settings"))) {
                LOG.debug("Restored original settings db");
            } else {
                LOG.error("Failed to restore settings db");
            }
        }
    }

    private static void copySettingsToBackup(final Context context) {
        // Both helpers open at the version stored during backup, or at the current
        // DATABASE_VERSION if none was stored. try-with-resources closes them even when the query
        // or the insert throws.
        try (final DatabaseHelper settingsHelper =
                     new DatabaseHelper(context, "settings", readDbVersion(context));
             final DatabaseHelper settingsBackupHelper =
                     new DatabaseHelper(context, SETTINGS_BACKUP_NAME, readDbVersion(context))) {
            final Database settings = new AndroidDatabase(settingsHelper.getWritableDatabase());
            final Database backupDb = new AndroidDatabase(settingsBackupHelper.getWritableDatabase());
            // Selects only rows whose name is one of PRESERVED_KEYS; the keys are bound as the
            // query arguments in array order.
            try (final Cursor2 keysMap = settings.query(SettingsDbContract.TABLE_NAME, null, buildWhereClause(),
                    PRESERVED_KEYS, null, null, null)) {

                for (final Map<String, Object> row : readAllRows(keysMap)) {
                    // Rows carry only name and value, so the backup assigns its own _id. How a
                    // name already present in the backup is handled depends on that table's
                    // constraints.
                    backupDb.insert(SettingsDbContract.TABLE_NAME, "", row);
                }
            }
            // Runs only after every preserved row has been inserted; an exception above skips it.
            clearBackupState(context);
        }
    }

    /**
     * Builds one placeholder per preserved key; with three keys the result is name IN (?,?,?).
     */
    private static String buildWhereClause() {
        final String[] templates = new String[PRESERVED_KEYS.length];
        Arrays.fill(templates, "?");

        return SettingsDbContract.COLUMN_NAME + " IN (" + Joiner.on(",").join(templates) + ")";
    }

    /**
     * Reads each remaining cursor row into an immutable two-entry map of name and value.
     * ImmutableMap.of rejects nulls, so a row with a null name or value throws
     * NullPointerException.
     */
    static List<Map<String, Object>> readAllRows(final Cursor2 keysMap) {
        final List<Map<String, Object>> result = Lists.newArrayListWithCapacity(PRESERVED_KEYS.length);

        while (keysMap.moveToNext()) {
            result.add(ImmutableMap.of(
                    SettingsDbContract.COLUMN_NAME, keysMap.getString(keysMap.getColumnIndex(SettingsDbContract.COLUMN_NAME)),
                    SettingsDbContract.COLUMN_VALUE, keysMap.getString(keysMap.getColumnIndex(SettingsDbContract.COLUMN_VALUE))
            ));
        }

        return result;
    }

    private void saveDbVersion(final int dbVersion) {
        // Writes the version under dbVersion in the BackupDb device-protected store, which is the
        // same store readDbVersion reads.
        new DeviceProtectedStore(BACKUP_DB_PREFS, context)
                .apply(new PreferencesEditor(true).putInt(DB_VERSION_KEY, dbVersion));
    }

    private static void clearBackupState(final Context context) {
        // Applies an editor built with the same flag as saveDbVersion but with no values put into
        // it.
        new DeviceProtectedStore(BACKUP_DB_PREFS, context)
                .apply(new PreferencesEditor(true));
    }

    private static int readDbVersion(final Context context) {
        // Falls back to the settings module's current database version when no backup version was
        // saved.
        return new DeviceProtectedStore(BACKUP_DB_PREFS, context)
                .getInt(DB_VERSION_KEY, net.quaritor.mobicontrol.storage.SettingsModule.DATABASE_VERSION.intValue());
    }
}
