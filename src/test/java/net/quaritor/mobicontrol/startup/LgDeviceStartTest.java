package net.quaritor.mobicontrol.startup;

import android.content.pm.PackageInfo;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on an LG device: the manufacturer reports itself as "LGE" and the agent's LG
 * plugin is installed, so detection selects the LG modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LgDeviceStartTest.LgApplication.class)
public class LgDeviceStartTest {

    /** The agent's Application on an LG device with the agent's LG plugin (MDM 6.2.1) installed. */
    public static class LgApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("LGE");
            final PackageInfo plugin = new PackageInfo();
            plugin.packageName = "net.quaritor.mobicontrol.enterprise.lg";
            plugin.versionName = "6.2.1";
            shadowOf(getPackageManager()).installPackage(plugin);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void agentStartsOnLgDevice() throws Exception {
        final ApiConfiguration api = StartedAgent.injector().getInstance(AgentConfiguration.class).getApiConfiguration();
        assertEquals(Vendor.LG, api.getVendor());
        assertTrue(api.matches(DeviceModel.LG_MDM621));
    }
}
