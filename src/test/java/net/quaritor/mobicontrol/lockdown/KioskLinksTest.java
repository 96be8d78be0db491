package net.quaritor.mobicontrol.lockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.lockdown.kiosk.DialUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.LaunchUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.NavigationListener;
import net.quaritor.mobicontrol.lockdown.kiosk.UriLauncher;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherHandler;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class KioskLinksTest {

    @Test
    public void kioskLinksOpenTheirAppsAndPagesStayInTheKiosk() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final NavigationListener noKioskScreen = new NavigationListener();
        final Map<String, UriLauncher> launchers = new HashMap<>();
        launchers.put("launch", new LaunchUriLauncher(app, noKioskScreen));
        launchers.put("dial", new DialUriLauncher(app, noKioskScreen));
        final LauncherHandler handler = new LauncherHandler(launchers);

        assertTrue(handler.launch("DIAL://5551234"));
        final Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        assertTrue(handler.launch("launch://com.example.app/com.example.app.Main"));
        final Intent launch = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.app", "com.example.app.Main"), launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertFalse(handler.launch("https://intranet.example.com/home.html"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test(expected = LauncherException.class)
    public void anAppThatIsNotInstalledIsReported() throws Exception {
        final Map<String, UriLauncher> launchers = new HashMap<>();
        launchers.put("launch", new LaunchUriLauncher(RuntimeEnvironment.getApplication(), new NavigationListener()));
        new LauncherHandler(launchers).launch("launch://com.example.missing");
    }

    @Test
    public void singleAppModeNeedsLockdownAndOneSelfLaunchingLink() {
        final ProfileCache cache = new ProfileCache();
        final FakeLockdownController controller = new FakeLockdownController();
        final SingleAppModeService service = new SingleAppModeService(new ProfileProvider(cache), controller);

        cache.put(new LockdownProfile("kiosk", "/data/kiosk.html",
                Collections.singletonList(new KioskUri("launch://com.example.app", true))));
        assertFalse(service.isActive());

        controller.active = true;
        assertTrue(service.isActive());

        cache.put(new LockdownProfile("kiosk", "/data/kiosk.html", Arrays.asList(
                new KioskUri("launch://com.example.app", true), new KioskUri("dial://5551234", false))));
        assertFalse(service.isActive());

        cache.clear();
        assertFalse(service.isActive());
    }

    private static final class FakeLockdownController implements LockdownController {
        boolean active;

        @Override
        public boolean isLockdownEnabled() {
            return active;
        }

        @Override
        public boolean isLockdownActive() {
            return active;
        }

        @Override
        public boolean isKioskActive() {
            return active;
        }

        @Override
        public boolean isSoftLockdownActive() {
            return false;
        }

        @Override
        public long getAutoLaunchDelay() {
            return 0;
        }

        @Override
        public boolean requiresUsageAccess() {
            return false;
        }

        @Override
        public boolean isUsageAccessGranted() {
            return false;
        }
    }
}
