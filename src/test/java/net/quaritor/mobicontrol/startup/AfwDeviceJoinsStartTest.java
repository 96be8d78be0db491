package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.inject.Injector;
import com.google.inject.Key;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of a device the agent owns (Android Enterprise fully managed device), from the start the
 * Application makes: certificates through the device policy API, the Exchange account as the work
 * email app's managed configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfwDeviceStartTest.DeviceOwnedApplication.class, shadows = CertificateStoreShadow.class)
public class AfwDeviceJoinsStartTest {

    private Context context;
    private Injector injector;

    @Before
    public void startOnDeviceOwnerDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** "certimport" installs a PKCS#12 key pair under its alias, "certdelete" removes it. */
    @Test
    public void certimportInstallsAndCertdeleteRemovesAKeyPair() throws Exception {
        final File p12 = new File(context.getFilesDir(), "device-user.p12");
        try (InputStream in = getClass().getResourceAsStream("/certificates/device-user.p12")) {
            Files.copy(in, p12.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        final CertificateStoreShadow store = Shadow.extract(context.getSystemService(Context.DEVICE_POLICY_SERVICE));
        final ScriptEngine2 scripts = injector.getInstance(ScriptEngine2.class);

        assertEquals(ScriptResult.OK_RESULT, scripts.execute("certimport " + p12.getPath() + " secret wifi-user"));
        for (int i = 0; i < 100 && store.getKeyPairs().isEmpty(); i++) {
            idle();
        }
        assertTrue("key pair installed", store.getKeyPairs().containsKey("wifi-user"));

        assertEquals(ScriptResult.OK_RESULT, scripts.execute("certdelete wifi-user"));
        assertFalse(store.getKeyPairs().containsKey("wifi-user"));
        assertEquals(ScriptResult.FAILED_RESULT, scripts.execute("certdelete wifi-user"));
    }

    /** "apply eas" hands the server's Exchange account to the work email app as its restrictions. */
    @Test
    public void exchangePayloadBecomesTheWorkEmailAppsRestrictions() {
        injector.getInstance(AfwPreferences.class).setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("XEAS", "eas1"), SettingValue.of(
                "Server=mail.example.com\r\nEmailAddress=ann@example.com\r\nUser=ann\r\nPassword=pw\r\nSsl=1"));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply eas"));

        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        final Bundle restrictions = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .getApplicationRestrictions(admin, "com.google.android.gm");
        assertEquals("ann@example.com", restrictions.getString("email_address"));
        assertEquals("mail.example.com", restrictions.getString("exchange_host"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
