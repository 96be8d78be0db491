package net.quaritor.mobicontrol.settings;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.EventLogThrottle;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.database.DatabaseException;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings store over the agent's SQLite database, with its values encrypted by the file key.
 */
@RunWith(RobolectricTestRunner.class)
public class DbSettingsStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message2> posted = new ArrayList<>();
    private final EventLogThrottle failureReporter = new EventLogThrottle(new DsMessageFactory() {
        @Override
        public Message2 create(final String text, final MessageType type) {
            return Message2.create("ds.eventlog", text);
        }

        @Override
        public Message2 create(final String text, final MessageType type, final MessageSeverity severity) {
            return Message2.create("ds.eventlog", text);
        }
    }, new AndroidStringRetriever(app), new MessageBus() {
        @Override
        public void postMessage(final Message2 message) {
            posted.add(message);
        }
    });

    @Test
    public void entriesRoundTripAndGroupsAreRemovedWhole() {
        DbSettingsStore store = storeOver(new DefaultDatabaseConfig(app, "settings", 28));
        store.updateEntry(Key2.of("Device", "Name"), SettingValue.of("phone-1"));
        store.updateEntry(Key2.of("Device", "Class"), SettingValue.of(7));
        store.updateEntry(Key2.of("Other", "Key"), SettingValue.of("kept"));

        assertEquals("phone-1", store.getEntry(Key2.of("Device", "Name")).getValue().orNull());
        assertEquals(2, store.countEntries("Device"));

        store.removeGroup("Device");

        assertTrue(store.getEntry(Key2.of("Device", "Name")).isAbsent());
        assertEquals("kept", store.getEntry(Key2.of("Other", "Key")).getValue().orNull());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void databaseFailuresAreReportedOncePerInterval() {
        DbSettingsStore store = storeOver(new DatabaseConfig() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public Database getDatabase() {
                throw new DatabaseException("disk gone", null);
            }

            @Override
            public String getDatabaseName() {
                return "settings";
            }

            @Override
            public void execute(final DatabaseTask task) {
            }
        });

        assertFalse(store.updateEntry(Key2.of("Device", "Name"), SettingValue.of("x")));
        assertTrue(store.getEntry(Key2.of("Device", "Name")).isAbsent());

        assertEquals(1, posted.size());
    }

    private DbSettingsStore storeOver(final DatabaseConfig databaseConfig) {
        return new DbSettingsStore(databaseConfig, failureReporter,
                new FileKeySettingsCipher(new File(app.getFilesDir(), "dbkey")));
    }
}
