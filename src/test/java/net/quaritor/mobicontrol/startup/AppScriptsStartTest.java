package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.inject.Injector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionFragment;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowPackageInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Application scripts on a device the agent owns, from the injector the Application builds: the
 * script commands that remove an app and clear its data, and the pending-action screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfwDeviceStartTest.DeviceOwnedApplication.class,
        shadows = AppScriptsStartTest.ClearingDevicePolicyManager.class)
public class AppScriptsStartTest {

    private static final String NOTES = "com.example.notes";

    /** The platform's side of clearApplicationUserData: the cleared package is kept and the caller told. */
    @Implements(DevicePolicyManager.class)
    public static class ClearingDevicePolicyManager extends ShadowDevicePolicyManager {
        static final List<String> CLEARED = new CopyOnWriteArrayList<>();

        @Implementation
        protected void clearApplicationUserData(final ComponentName admin, final String packageName, final Executor executor,
                                                final DevicePolicyManager.OnClearApplicationUserDataListener listener) {
            CLEARED.add(admin.getClassName() + " " + packageName);
            executor.execute(() -> listener.onApplicationUserDataCleared(packageName, true));
        }
    }

    private Context context;
    private Injector injector;

    @Before
    public void startOnDeviceOwnerDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        final PackageInfo notes = new PackageInfo();
        notes.packageName = NOTES;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = NOTES;
        shadowOf(context.getPackageManager()).installPackage(notes);
        ClearingDevicePolicyManager.CLEARED.clear();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** "uninstall" hands an installed app to the platform's package installer and fails for an unknown one. */
    @Test
    public void uninstallRemovesThroughThePackageInstaller() {
        final ScriptEngine2 scripts = injector.getInstance(ScriptEngine2.class);
        final ShadowPackageInstaller installer = shadowOf(context.getPackageManager().getPackageInstaller());

        assertEquals(ScriptResult.OK_RESULT, scripts.execute("uninstall " + NOTES));
        assertNotNull(installer.getLastUninstalledStatusReceiver(NOTES));

        assertEquals(ScriptResult.FAILED_RESULT, scripts.execute("uninstall com.example.unknown"));
        assertNull(installer.getLastUninstalledStatusReceiver("com.example.unknown"));
    }

    /** "wipeapplication" asks the platform, as the device owner, to clear the app's data. */
    @Test
    public void wipeApplicationClearsTheAppDataAsDeviceOwner() {
        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("wipeapplication " + NOTES));

        assertEquals(1, ClearingDevicePolicyManager.CLEARED.size());
        assertTrue(ClearingDevicePolicyManager.CLEARED.get(0), ClearingDevicePolicyManager.CLEARED.get(0).endsWith(" " + NOTES));
    }

    /** The pending-action screen opens with its AppCompat theme and lists the queued actions. */
    @Test
    public void pendingActionScreenListsTheQueuedActions() {
        injector.getInstance(PendingActionManager.class)
                .addAction(new PendingAction(PendingActionType.EMAIL, "Set up email", "Your mail account waits"));

        final PendingActionActivity screen = Robolectric.buildActivity(PendingActionActivity.class).setup().get();

        final PendingActionFragment list = (PendingActionFragment) screen.getSupportFragmentManager().findFragmentByTag("pa_list");
        assertEquals(1, list.getListAdapter().getCount());
        assertEquals("Set up email", ((PendingAction) list.getListAdapter().getItem(0)).getTitle());
    }
}
