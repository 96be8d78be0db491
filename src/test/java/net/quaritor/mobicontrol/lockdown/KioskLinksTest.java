package net.quaritor.mobicontrol.lockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.lockdown.kiosk.UriLauncher;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherHandler;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;

import org.junit.Test;

public class KioskLinksTest {

    @Test
    public void kioskLinksGoToTheLauncherOfTheirTypeAndPagesLoadInTheKiosk() throws Exception {
        final List<KioskUri> launched = new ArrayList<>();
        final Map<String, UriLauncher> launchers = new HashMap<>();
        launchers.put("launch", launched::add);
        final LauncherHandler handler = new LauncherHandler(launchers);

        assertTrue(handler.launch("LAUNCH://com.example.app"));
        assertEquals("com.example.app", launched.get(0).getTarget());

        assertFalse(handler.launch("https://intranet.example.com/home.html"));
        assertFalse(handler.launch("plain text"));
        assertEquals(1, launched.size());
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
