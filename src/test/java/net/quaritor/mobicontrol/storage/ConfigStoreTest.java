package net.quaritor.mobicontrol.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import net.quaritor.mobicontrol.EventLogThrottle;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.parcel.BundleHandler;
import net.quaritor.mobicontrol.profile.ProfileConfig;
import net.quaritor.mobicontrol.settings.DbSettingsStore;
import net.quaritor.mobicontrol.settings.FileKeySettingsCipher;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device and profile configuration travel through a configuration backup into another store;
 * other sections stay behind.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DbSettingsStore store(final String name) {
        return new DbSettingsStore(new DefaultDatabaseConfig(app, name, 28), new EventLogThrottle(null, null, null),
                new FileKeySettingsCipher(new File(app.getFilesDir(), "dbkey")));
    }

    @Test
    public void deviceAndProfileConfigurationSurviveBackupAndRestore() {
        final DbSettingsStore source = store("source");
        source.updateEntry(Key2.of("Device", "DeviceName"), SettingValue.of("floor-7"));
        source.updateEntry(Key2.of("SelfServe", "ProfileSummaries"), SettingValue.of("[{\"name\":\"wifi\"}]"));
        source.updateEntry(Key2.of("Comm", "Secret"), SettingValue.of("not carried"));

        final BackupStorage payload = new BundleHandler().createEmpty();
        new ConfigStore(source).backup(payload);
        new ProfileConfig(source).backup(payload);

        final DbSettingsStore target = store("target");
        new ConfigStore(target).restore(payload);
        new ProfileConfig(target).restore(payload);

        assertEquals("floor-7", target.getEntry(Key2.of("Device", "DeviceName")).getValue().get());
        assertEquals("[{\"name\":\"wifi\"}]", target.getEntry(Key2.of("SelfServe", "ProfileSummaries")).getValue().get());
        assertTrue(target.getEntry(Key2.of("Comm", "Secret")).isAbsent());
    }
}
