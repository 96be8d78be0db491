package net.quaritor.mobicontrol.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's admin receiver hands the platform's callbacks to the receiver the admin module
 * binds, which reaches the agent's helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminAdapterTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, DeviceAdminAdapter.class);
    private final RecordingHelper helper = new RecordingHelper();
    private DevicePolicyManager devicePolicyManager;
    private AdminContext adminContext;
    private FailedPasswordService failedPasswords;

    @Before
    public void setUp() {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminContext = new AdminContext(new Logger2(), new DevicePolicyAdministrationManager(devicePolicyManager, admin));
        failedPasswords = new FailedPasswordService(devicePolicyManager, new MapSettingsStore());
        final DeviceAdmin receiver = new DeviceAdmin(adminContext, helper, failedPasswords, null, null, null, null,
                new Handler(Looper.getMainLooper()));
        final ApplicationStateWrapper state = new ApplicationStateWrapper(context,
                () -> Guice.createInjector(binder -> binder.bind(BroadcastReceiver.class)
                        .annotatedWith(AdminReceiver.class).toInstance(receiver)),
                MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
    }

    @After
    public void tearDown() {
        ApplicationStateAccessor.setApplicationState(null);
    }

    @Test
    public void enablingTheAdminReachesTheHelperSilentlyOrNot() {
        assertFalse(adminContext.isAdminActive());
        shadowOf(devicePolicyManager).setActiveAdmin(admin);

        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertTrue(adminContext.isAdminActive());
        adminContext.setSilentlyActivated(true);
        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        deliver(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(adminContext.isAdminActive());

        assertEquals(List.of("activated", "silently activated", "deactivated"), helper.calls);
    }

    private void deliver(final String action) {
        new DeviceAdminAdapter().onReceive(context, new Intent(action).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class RecordingHelper implements DeviceAdminHelper {
        private final List<String> calls = new ArrayList<>();

        @Override
        public void handleAdminActivation() {
            calls.add("activated");
        }

        @Override
        public void handleAdminSilentActivation() {
            calls.add("silently activated");
        }

        @Override
        public void handleAdminDeactivation() {
            calls.add("deactivated");
        }

        @Override
        public void handleAdminDisableRequested() {
            calls.add("disable requested");
        }

        @Override
        public void handleAdminPasswordChanged() {
            calls.add("password changed");
        }

        @Override
        public void handleDeviceAdminAddActivityNotFound() {
            calls.add("no add activity");
        }
    }
}
