package net.quaritor.mobicontrol.settingscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import net.quaritor.mobicontrol.androidplus.settings.AndroidPlusSettingsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Android Plus 11.6 agents write secure settings through the platform-signed client: a setting the global
 * table holds is written there, any other in the secure table.
 */
@RunWith(RobolectricTestRunner.class)
public class SotiAndroidPlus116SecureSettingsManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void globalSettingStaysGlobalOthersGoToSecure() {
        Settings.Global.putString(context.getContentResolver(), "adb_enabled", "1");
        final SecureSettingsManager manager = new SotiAndroidPlus116SecureSettingsManager(new AndroidPlusSettingsClient(context));

        assertTrue(manager.putSecureString("adb_enabled", "0"));
        assertTrue(manager.putSecureString("bluetooth_name", "Dock 7"));

        assertEquals("0", Settings.Global.getString(context.getContentResolver(), "adb_enabled"));
        assertNull(Settings.Secure.getString(context.getContentResolver(), "adb_enabled"));
        assertEquals("Dock 7", Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        assertEquals("0", manager.getSecureString("adb_enabled"));
        assertEquals("Dock 7", manager.getSecureString("bluetooth_name"));
    }
}
