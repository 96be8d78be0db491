package net.quaritor.mobicontrol.startup;

import android.content.ComponentName;
import android.os.Build;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMVpnProfile;

import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of an LG device whose LG MDM VPN applies (its VPN module serves Android 6.0 and older): the
 * device reports that platform level to the agent before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LgDeviceJoinsStartTest.LgMarshmallowApplication.class)
public class LgDeviceJoinsStartTest {

    /** The LG device of LgDeviceStartTest, on Android 6.0 (API 23). */
    public static class LgMarshmallowApplication extends LgDeviceStartTest.LgApplication {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            super.onCreate();
        }
    }

    private Injector injector;

    @Before
    public void startOnLgDevice() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        StartedAgent.stop();
    }

    /** The server's PPTP profile, applied by "apply vpn", is created through the LG MDM. */
    @Test
    public void vpnPayloadCreatesTheProfileThroughLgMdm() {
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("VPN", "Profile1"), SettingValue.of(
                "Name=Office\r\nClient=D\r\nType=P\r\nServer=vpn.example.com\r\nUser=ann\r\nPassword=pw\r\nMppe=1"));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply vpn"));

        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        final List<LGMDMVpnProfile> profiles = LGMDMManager.getInstance().enumVpnProfile(admin);
        assertEquals(1, profiles.size());
        assertEquals("Office", profiles.get(0).name);
        assertEquals("vpn.example.com", profiles.get(0).server);
        assertEquals(0, profiles.get(0).type);
        assertTrue(profiles.get(0).mppe);
    }
}
