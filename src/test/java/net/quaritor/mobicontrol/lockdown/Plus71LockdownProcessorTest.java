package net.quaritor.mobicontrol.lockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.home.HomeActivityIntents;
import net.quaritor.mobicontrol.home.PreferredActivitySetter;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Plus71LockdownProcessorTest {
    private static final String PREFERRED_CHANGED = "android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = app.getPackageManager();
    private final LockdownSettings settings = new LockdownSettings(new MapSettingsStore());
    private final MessageBus messageBus = new MessageBus();
    private final List<String> messages = new ArrayList<>();
    private final ComponentName kiosk = new ComponentName(app, KioskActivity.class);
    private final ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
    private final Plus71LockdownProcessor processor = new Plus71LockdownProcessor(app.getPackageName(), app,
            new LockdownControllerImpl(app, settings, new ProfileProvider(new ProfileCache())),
            null, null, null, null, messageBus, null, null, settings, null, null, null, null, null, null,
            new PreferredActivitySetter(app, app.getSystemService(DevicePolicyManager.class),
                    new ComponentName(app, DeviceAdminAdapter.class), new Logger2()),
            null, null, null, null, new Logger2());

    @Before
    public void setUp() {
        shadowOf(packageManager).addActivityIfNotPresent(launcher);
        shadowOf(packageManager).addIntentFilterForActivity(launcher, homeFilter());
        messageBus.registerListener(DefaultLockdownProcessor.LOCKDOWN_DESTINATION,
                message -> messages.add(message.getAction()));
    }

    @Test
    public void kioskTakesTheHomeScreenBackWhileLockedDownAndGivesItUpOnRelease() throws Exception {
        settings.setEnabled(true);
        processor.applyLockdown();
        assertEquals(kiosk, homeActivity());
        assertTrue(settings.isActive());

        // Another launcher is made the preferred home screen.
        packageManager.clearPackagePreferredActivities(app.getPackageName());
        packageManager.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY,
                new ComponentName[]{kiosk, launcher}, launcher);
        assertEquals(launcher, homeActivity());
        app.sendBroadcast(new Intent(PREFERRED_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(kiosk), preferredOf(app.getPackageName()));

        settings.setEnabled(false);
        processor.applyLockdown();
        assertEquals(Collections.emptyList(), preferredOf(app.getPackageName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, packageManager.getComponentEnabledSetting(kiosk));
        assertFalse(settings.isActive());
        // Once released, a home change is left alone.
        app.sendBroadcast(new Intent(PREFERRED_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), preferredOf(app.getPackageName()));
        assertEquals(Arrays.asList("start", "finish"), messages);
    }

    @Test
    public void lockdownLeftActiveByAnEarlierRunIsReleasedWithoutItsReceiver() throws Exception {
        settings.setActive(true);
        processor.applyLockdown();
        assertFalse(settings.isActive());
        assertFalse(processor.isLockdownActive());
        assertEquals(Collections.singletonList("finish"), messages);
    }

    private ComponentName homeActivity() {
        final ResolveInfo info = packageManager.resolveActivity(HomeActivityIntents.createHomeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private List<ComponentName> preferredOf(final String packageName) {
        final List<ComponentName> activities = new ArrayList<>();
        packageManager.getPreferredActivities(new ArrayList<>(), activities, packageName);
        return activities;
    }

    private static IntentFilter homeFilter() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
