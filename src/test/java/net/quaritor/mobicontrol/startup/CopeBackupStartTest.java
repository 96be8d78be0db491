package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;

import net.quaritor.mobicontrol.backup.BackupInputStream;
import net.quaritor.mobicontrol.backup.BackupService;
import net.quaritor.mobicontrol.backup.DatabaseBackupService;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The database backup of the agent in the work profile of a company-owned device, handed out over
 * binder by the service the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopeStartTest.OrgOwnedProfileApplication.class)
public class CopeBackupStartTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void databaseBackupIsReadOverBinder() throws Exception {
        // the agent's settings database holds a setting
        StartedAgent.injector().getInstance(SettingsStore.class).updateEntry(Key2.of("Device", "Name"), SettingValue.of("Depot 7"));
        final Context context = RuntimeEnvironment.getApplication();
        final Intent bind = new Intent(context, DatabaseBackupService.class);
        assertNotNull("declared in the manifest", context.getPackageManager().resolveService(bind, 0));

        final IBinder binder = Robolectric.buildService(DatabaseBackupService.class, bind).create().get().onBind(bind);
        final BackupInputStream backup = BackupService.BackupServiceStub.asInterface(binder).getBackupStream();
        assertNotNull("backup opened", backup);
        final ByteArrayOutputStream copy = new ByteArrayOutputStream();
        for (byte[] chunk = backup.read(4096); chunk.length > 0; chunk = backup.read(4096)) {
            copy.write(chunk);
        }
        backup.close();
        // an SQLite database file
        assertTrue(new String(copy.toByteArray(), 0, 15, "US-ASCII").startsWith("SQLite format 3"));
    }
}
