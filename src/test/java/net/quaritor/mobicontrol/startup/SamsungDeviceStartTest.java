package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.google.inject.Injector;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.license.ElmLicenseType;
import net.quaritor.mobicontrol.license.LicenseState;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.license.SamsungLicenseStateProcessor;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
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
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a Samsung device: the manufacturer is Samsung and the legacy MDM's
 * "enterprise_policy" service is present, so detection selects the Samsung modules, and the
 * injector builds in Stage.PRODUCTION with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungDeviceStartTest.SamsungApplication.class)
public class SamsungDeviceStartTest {

    /**
     * The agent's Application on a Samsung device: the manufacturer, the legacy MDM's system
     * service and the agent's active device admin (which the legacy MDM needs) are set before the
     * agent starts.
     */
    public static class SamsungApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("samsung");
            shadowOf(this).setSystemService("enterprise_policy", EnterpriseDeviceManager.getInstance(this));
            shadowOf((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setActiveAdmin(new ComponentName(this, DeviceAdminAdapter.class));
            super.onCreate();
        }
    }

    private Injector injector;

    @Before
    public void startOnSamsungDevice() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** The Samsung agent starts unlicensed, and the Knox licence server (the stand-in) refuses the key. */
    @Test
    public void samsungAgentStartsAndKnoxLicenceIsRefused() {
        assertEquals(Vendor.SAMSUNG, injector.getInstance(AgentConfiguration.class).getApiConfiguration().getVendor());
        final MdmLicenseState licence = injector.getInstance(MdmLicenseState.class);
        assertFalse(licence.isLicenseActive());

        final SamsungLicenseStateProcessor processor = injector.getInstance(SamsungLicenseStateProcessor.class);
        processor.activateElmLicense("KNOX-KEY", ElmLicenseType.KNOX);
        for (int i = 0; i < 100 && processor.getLicenseState(ElmLicenseType.KNOX) == LicenseState.PENDING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }

        assertEquals(LicenseState.FAILED_PERMANENT, processor.getLicenseState(ElmLicenseType.KNOX));
        assertFalse(licence.isLicenseActive());
    }

    /**
     * "apply DeviceFeature" reaches the legacy MDM RestrictionPolicy with the stored NFC restriction, which it
     * refuses as on an unlicensed device: NFC stays on and the agent reports the key as not supported.
     */
    @Test
    public void storedNfcPolicyIsRefusedByUnlicensedLegacyMdm() {
        final RestrictionPolicy restrictions =
                EnterpriseDeviceManager.getInstance(RuntimeEnvironment.getApplication()).getRestrictionPolicy();
        final List<String> notSupported = notSupportedKeys(injector);
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("DeviceFeature", "DisableNFC"), SettingValue.of(true));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply DeviceFeature"));
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 100 && !pipeline.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue("payload applied", pipeline.isEmpty());
        assertTrue(restrictions.isNFCEnabled());
        assertTrue(notSupported.toString(), notSupported.contains("DisableNFC"));
    }

    /** The feature keys the agent reports to the server as not supported (a refused policy call ends there). */
    static List<String> notSupportedKeys(final Injector injector) {
        final List<String> keys = new CopyOnWriteArrayList<>();
        injector.getInstance(MessageBus.class).registerListener(DsMessage.DESTINATION, message -> {
            if (message.getBundle().getInt(DsMessage.TYPE) == MessageType.FEATURE_NOT_SUPPORTED.toInt()) {
                keys.add(message.getBundle().getString(DsMessage.TEXT));
            }
        });
        return keys;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
