package net.quaritor.mobicontrol.startup;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on an Amazon Fire OS device: the manufacturer is Amazon and the vendor plugin
 * package is installed, so detection selects the Amazon modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AmazonDeviceStartTest.AmazonApplication.class)
public class AmazonDeviceStartTest {

    /** The agent's Application on an Amazon device with the agent's Amazon plugin installed. */
    public static class AmazonApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("Amazon");
            final PackageInfo plugin = new PackageInfo();
            plugin.packageName = "net.quaritor.mobicontrol.enterprise.amazon";
            shadowOf(getPackageManager()).installPackage(plugin);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** The device proxy script commands set and clear the device's proxy through the Amazon policy manager. */
    @Test
    public void deviceProxyScriptsSetAndClearTheProxy() throws Exception {
        final ScriptEngine2 engine = StartedAgent.injector().getInstance(ScriptEngine2.class);

        assertEquals(ScriptResult.OK_RESULT, engine.execute("setdeviceproxy proxy.example 3128"));
        assertEquals("proxy.example:3128", Settings.Global.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.HTTP_PROXY));
        assertEquals(ScriptResult.FAILED_RESULT, engine.execute("setdeviceproxy proxy.example port"));

        assertEquals(ScriptResult.OK_RESULT, engine.execute("removedeviceproxy"));
        assertNull(Settings.Global.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.HTTP_PROXY));
    }
}
