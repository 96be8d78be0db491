package net.quaritor.mobicontrol.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionAccessTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void platformDrawOverAsksTheUserOnlyWhileNotGranted() {
        final PlatformDrawOverPermissionManager manager = new PlatformDrawOverPermissionManager(context, new Logger2());
        ShadowSettings.setCanDrawOverlays(false);

        manager.requestAccess();

        final Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + context.getPackageName(), intent.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        manager.requestAccess();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void plusUsageStatsIsGrantedAndResetThroughTheAppOp() {
        final Logger2 logger = new Logger2();
        final PlusUsageStatsPermissionManager manager =
                new PlusUsageStatsPermissionManager(context, logger, new PlusUsageStatsController(context, logger));
        // The platform's default mode of this op: the permission decides, and the agent lacks it.
        ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertFalse(manager.isEnabled());

        manager.requestAccess();
        assertTrue(manager.isEnabled());
        assertNull(shadowOf(context).getNextStartedActivity());

        manager.disable();
        assertFalse(manager.isEnabled());
    }

    @Test
    public void revokeIsReportedAndUndoneOnlyWhileAWatcherNeedsItAndAutoGrantIsOn() {
        final FakeAccess setting = new FakeAccess();
        final PermissionStateHolder state = new PermissionStateHolder();
        final PermissionConfig config = new PermissionConfig();
        final WriteSettingsPermission handler = new WriteSettingsPermission(context, context.getPackageName(), config,
                setting, new PermissionController(state));
        final RecordingObserver observer = new RecordingObserver();
        handler.addWatcher(observer);

        setting.enabled = true;
        handler.refreshState();
        assertTrue(state.isActive(AppPermission.APP_WRITE_SETTINGS));

        setting.enabled = false;
        handler.onOpChanged(AppOpsManager.OPSTR_WRITE_SETTINGS, false);
        assertFalse(state.isActive(AppPermission.APP_WRITE_SETTINGS));
        assertEquals(1, observer.revoked.size());
        assertEquals(1, setting.enableCalls);

        // An op of another permission is not this handler's.
        handler.onOpChanged(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, true);
        assertFalse(state.isActive(AppPermission.APP_WRITE_SETTINGS));

        handler.onOpChanged(AppOpsManager.OPSTR_WRITE_SETTINGS, true);
        config.setAutoGrantEnabled(AppPermission.APP_WRITE_SETTINGS, false);
        handler.onOpChanged(AppOpsManager.OPSTR_WRITE_SETTINGS, false);
        assertEquals(1, setting.enableCalls);

        observer.needed = false;
        handler.removeWatcher(observer);
        assertEquals(1, setting.disableCalls);
    }

    private static final class FakeAccess implements NotificationAccessManager {
        private boolean enabled;
        private int enableCalls;
        private int disableCalls;

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void enable() {
            enableCalls++;
        }

        @Override
        public void disable() {
            disableCalls++;
        }

        @Override
        public void requestAccess() {
            enable();
        }
    }

    private static final class RecordingObserver implements PermissionObserver {
        private final List<AppPermission> revoked = new ArrayList<>();
        private boolean needed = true;

        @Override
        public void permissionGranted(final AppPermission permission) {
        }

        @Override
        public void permissionRevoked(final AppPermission permission) {
            revoked.add(permission);
        }

        @Override
        public boolean stillNeedsPermission(final AppPermission permission) {
            return needed;
        }
    }
}
