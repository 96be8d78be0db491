package net.quaritor.mobicontrol.adminservice.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.quaritor.mobicontrol.adminservice.aidl.IAdminService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The admin policy enables the device admin through the admin service of the LG enterprise package, bound
 * on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class SotiAdminPolicyTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private static final class AdminService extends IAdminService.AdminServiceStub {
        boolean enabled;

        @Override
        public void setAdminEnabled(final boolean isEnabled) {
            enabled = isEnabled;
        }

        @Override
        public boolean isAdminEnabled() {
            return enabled;
        }
    }

    @Test
    public void adminIsEnabledThroughTheBoundService() throws Exception {
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName("net.quaritor.mobicontrol.enterprise.lg", "AdminService"), new AdminService());
        final SotiAdminPolicy policy = new SotiAdminPolicy(context);

        assertFalse(offMainThread(policy::isAdminEnabled));
        offMainThread(() -> {
            policy.enableAdmin();
            return null;
        });
        assertTrue(offMainThread(policy::isAdminEnabled));
    }

    /**
     * The service connects on the main thread, so the policy is called from another one while the main
     * looper runs.
     */
    private static <T> T offMainThread(final Callable<T> call) throws Exception {
        final FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }
}
