package net.quaritor.mobicontrol.startup;

import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.inject.Injector;
import com.google.inject.Key;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.featurecontrol.FeatureSet;
import net.quaritor.mobicontrol.featurecontrol.FeatureSettings;
import net.quaritor.mobicontrol.messagebox.MessageBoxManager;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.policyprovider.PolicyProviderRegistry;
import net.quaritor.mobicontrol.policyprovider.PolicyRule;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.javascriptengine.JavaScriptEngine;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's jobs on a generic Android 15 device, each driven through the entry point the agent
 * itself uses, taken from the injector the Application builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class AgentJobsStartTest {

    private Context context;
    private Injector injector;

    @Before
    public void startAgent() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /**
     * "apply DeviceFeature" on a generic device: its feature-control module binds no feature (only
     * vendor and AFW modules do), so the stored restriction is reported unsupported and nothing is
     * imposed; an unknown key cannot be set through FeatureSettings either.
     */
    @Test
    public void storedFeatureSettingGoesThroughTheGenericFeatureSet() throws Exception {
        enableAdmin();
        injector.getInstance(SettingsStore.class)
                .updateEntry(Key2.of("DeviceFeature", "DisableCamera"), SettingValue.of(true));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply DeviceFeature"));
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 50 && !pipeline.isEmpty(); i++) {
            idle(1);
        }
        assertTrue("payload applied", pipeline.isEmpty());

        final FeatureSet featureSet = injector.getInstance(PolicyProviderRegistry.class)
                .getObject(PolicyRule.DEFAULT, FeatureSet.class);
        assertFalse(featureSet.hasFeature("DisableCamera"));
        assertFalse(dpm().getCameraDisabled(null));
        final FeatureSettings features = injector.getInstance(FeatureSettings.class);
        assertFalse(features.setFeature("DisableCamera", "1", false));
        assertEquals("", features.getFeatureValue("DisableCamera"));
    }

    /** A legacy script from the server sets the music volume through the script engine. */
    @Test
    public void legacyScriptRunsItsCommand() {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        final ScriptResult result = injector.getInstance(ScriptEngine2.class)
                .execute("; volume for the shift\nset_stream_volume " + AudioManager.STREAM_MUSIC + " 4");

        assertEquals(ScriptResult.OK_RESULT, result);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A JavaScript script resets the device through mobicontrol.device, as its admin. */
    @Test
    public void javaScriptRunsWithTheMobicontrolApi() throws Exception {
        enableAdmin();
        final DevicePolicyManager dpm = dpm();

        final Object result = injector.getInstance(JavaScriptEngine.class)
                .execute("mobicontrol.os.apiLevel > 0 && mobicontrol.device.factoryReset()", "reset.js")
                .get(30, TimeUnit.SECONDS);

        assertEquals(Boolean.TRUE, result);
        for (int i = 0; i < 50 && shadowOf(dpm).getWipeCalledTimes() == 0; i++) {
            idle(1);
        }
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    /** Without the agent as device administrator, mobicontrol.device.factoryReset() reports the failed wipe. */
    @Test
    public void factoryResetWithoutAdminReportsFailure() throws Exception {
        final Object result = injector.getInstance(JavaScriptEngine.class)
                .execute("mobicontrol.device.factoryReset()", "reset.js")
                .get(30, TimeUnit.SECONDS);

        assertEquals(Boolean.FALSE, result);
        assertEquals(0, shadowOf(dpm()).getWipeCalledTimes());
    }

    /**
     * A server message that arrives behind the lock screen waits in the message center and is shown
     * as a message box once the user unlocks the device (Android's USER_PRESENT broadcast).
     */
    @Test
    public void messageIsShownWhenTheUserUnlocks() {
        final KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        final String id = injector.getInstance(MessageBoxManager.class).sendMessage(
                new MessageBoxParamsBuilder().setTitle("IT").setMessage("Return the device today").build());
        idle(2);
        assertNull("not shown behind the lock screen", nextMessageBox());

        shadowOf(keyguard).setKeyguardLocked(false);
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent box = null;
        for (int i = 0; i < 50 && box == null; i++) {
            idle(1);
            box = nextMessageBox();
        }
        assertNotNull("message box shown", box);
        assertEquals(id, box.getStringExtra("dialogId"));
    }

    /** The user activates the agent as device administrator: Android tells its admin receiver. */
    private void enableAdmin() {
        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        shadowOf(dpm()).setActiveAdmin(admin);
        new DeviceAdminAdapter().onReceive(context,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
    }

    private DevicePolicyManager dpm() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private Intent nextMessageBox() {
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if ((context.getPackageName() + ".DISPLAY_MESSAGE_BOX").equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static void idle(final int tenths) {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
