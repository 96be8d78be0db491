package net.quaritor.mobicontrol.settings;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.EventLogThrottle;
import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings kept in the "settings" table, one row per entry: the name is the key string
 * ("Section[_qualifier].subKey[index]"), the value its text, encrypted and Base64-encoded. A group is
 * every row whose name starts with "group.". A database error is logged, reported once through the
 * event-log throttle and answered as if nothing were stored.
 */
public class DbSettingsStore implements SettingsStore {

    private static final Logger LOG = LoggerFactory.getLogger(DbSettingsStore.class);
    private static final char SEPARATOR = '.';
    private static final String BY_NAME = SettingsDbContract.COLUMN_NAME + " = ?";
    private static final String BY_PREFIX = "substr(" + SettingsDbContract.COLUMN_NAME + ", 1, length(?)) = ?";

    private final DatabaseConfig databaseConfig;
    private final EventLogThrottle failureReporter;
    private final SettingsCipher cipher;

    public DbSettingsStore(final DatabaseConfig databaseConfig, final EventLogThrottle failureReporter,
                           final SettingsCipher cipher) {
        this.databaseConfig = databaseConfig;
        this.failureReporter = failureReporter;
        this.cipher = cipher;
    }

    @Override
    public List<SettingsBundle> listGroups() {
        return new ArrayList<>(readGroups(null, null).values());
    }

    @Override
    public List<SettingsBundle> listEntries(final String namespace) {
        return new ArrayList<>(readGroups(BY_PREFIX, new String[]{namespace, namespace}).values());
    }

    @Override
    public SettingValue getEntry(final Key2 key) {
        Cursor2 cursor = null;
        try {
            cursor = database().query(SettingsDbContract.TABLE_NAME, SettingsDbContract.getColumns(),
                    BY_NAME, new String[]{key.toKeyString()}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return decode(cursor.getString(cursor.getColumnIndex(SettingsDbContract.COLUMN_VALUE)));
            }
        } catch (RuntimeException e) {
            onFailure("read " + key, e);
        } finally {
            close(cursor);
        }
        return SettingValue.empty();
    }

    @Override
    public SettingsBundle getGroup(final String key) {
        final SettingsBundle group = readGroups(BY_PREFIX, prefixArgs(key)).get(key);
        return group == null ? new SettingsBundle(key) : group;
    }

    @Override
    public void saveGroup(final SettingsBundle bundle) {
        for (final String key : bundle.getKeys()) {
            write(bundle.getName() + SEPARATOR + key, bundle.getEntry(key));
        }
    }

    @Override
    public boolean updateEntry(final Key2 key, final SettingValue value) {
        return write(key.toKeyString(), value);
    }

    @Override
    public void removeEntry(final Key2 key) {
        delete(BY_NAME, new String[]{key.toKeyString()});
    }

    @Override
    public void removeGroup(final String key) {
        delete(BY_PREFIX, prefixArgs(key));
    }

    @Override
    public void clearEntry(final Key2 key) {
        write(key.toKeyString(), SettingValue.empty());
    }

    @Override
    public int countEntries(final String namespace) {
        return getGroup(namespace).size();
    }

    private boolean write(final String name, final SettingValue value) {
        final Map<String, Object> row = new HashMap<>();
        row.put(SettingsDbContract.COLUMN_NAME, name);
        row.put(SettingsDbContract.COLUMN_VALUE, encode(value));
        try {
            database().replace(SettingsDbContract.TABLE_NAME, null, row);
            return true;
        } catch (RuntimeException e) {
            onFailure("write " + name, e);
            return false;
        }
    }

    private void delete(final String selection, final String[] args) {
        try {
            database().delete(SettingsDbContract.TABLE_NAME, selection, args);
        } catch (RuntimeException e) {
            onFailure("delete " + args[0], e);
        }
    }

    /**
     * Rows with a '.' in the name, grouped by the part before the first '.', in name order.
     */
    private Map<String, SettingsBundle> readGroups(final String selection, final String[] args) {
        final Map<String, SettingsBundle> groups = new LinkedHashMap<>();
        Cursor2 cursor = null;
        try {
            cursor = database().query(SettingsDbContract.TABLE_NAME, SettingsDbContract.getColumns(),
                    selection, args, null, null, SettingsDbContract.COLUMN_NAME);
            while (cursor != null && cursor.moveToNext()) {
                final String name = cursor.getString(cursor.getColumnIndex(SettingsDbContract.COLUMN_NAME));
                final int dot = name == null ? -1 : name.indexOf(SEPARATOR);
                if (dot <= 0) {
                    continue;
                }
                final String groupName = name.substring(0, dot);
                SettingsBundle group = groups.get(groupName);
                if (group == null) {
                    group = new SettingsBundle(groupName);
                    groups.put(groupName, group);
                }
                group.putEntry(name.substring(dot + 1),
                        decode(cursor.getString(cursor.getColumnIndex(SettingsDbContract.COLUMN_VALUE))));
            }
        } catch (RuntimeException e) {
            onFailure("list " + (args == null ? "all" : args[0]), e);
        } finally {
            close(cursor);
        }
        return groups;
    }

    private static void close(final Cursor2 cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private static String[] prefixArgs(final String group) {
        final String prefix = group + SEPARATOR;
        return new String[]{prefix, prefix};
    }

    private String encode(final SettingValue value) {
        if (value == null || value.isAbsent()) {
            return null;
        }
        final byte[] clear = value.getValue().get().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(cipher.encrypt(clear), Base64.NO_WRAP);
    }

    private SettingValue decode(final String stored) {
        if (stored == null) {
            return SettingValue.empty();
        }
        try {
            return SettingValue.of(new String(cipher.decrypt(Base64.decode(stored, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            LOG.error("Cannot decode stored setting", e);
            return SettingValue.empty();
        }
    }

    private Database database() {
        return databaseConfig.getDatabase();
    }

    private void onFailure(final String operation, final RuntimeException e) {
        LOG.error("Settings database failed to {}", operation, e);
        failureReporter.sendFailureEvent();
    }
}
