package net.quaritor.mobicontrol.lg.mdm.service.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService;
import net.quaritor.mobicontrol.lg.mdm.service.exception.LgAdminException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LgAdminPolicyTest {

    /** The LG service package's side: keeps the admin mode it is given. */
    private static final class FakeLgService extends ILgMdmService.Stub {
        boolean adminEnabled;

        @Override public void setAdminEnabled(final boolean enabled) { adminEnabled = enabled; }
        @Override public boolean isAdminEnabled() { return adminEnabled; }
        @Override public void setAllowBluetooth(final int policy) { }
        @Override public int getAllowBluetooth() { return 0; }
        @Override public void setEnforceGPSLocationEnabled(final boolean enabled) { }
        @Override public boolean getEnforceGPSLocationEnabled() { return false; }
        @Override public void setWiFiSecurityLevel(final int level) { }
        @Override public int getWiFiSecurityLevel() { return 0; }
        @Override public void setAllowMockLocation(final boolean allowed) { }
        @Override public boolean getAllowMockLocation() { return false; }
    }

    @Test
    public void adminModeGoesThroughTheBoundLgServiceOnceConnected() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final FakeLgService service = new FakeLgService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService").setPackage("net.quaritor.mobicontrol.enterprise.lg"),
                new ComponentName("net.quaritor.mobicontrol.enterprise.lg", "LgMdmService"), service);
        final LgAdminPolicy policy = new LgAdminPolicy(app);

        // On the main thread the binding is only started: the call fails instead of waiting.
        try {
            policy.enableAdmin();
            fail("no connection yet");
        } catch (final LgAdminException expected) {
            assertFalse(service.adminEnabled);
        }

        shadowOf(Looper.getMainLooper()).idle();
        policy.enableAdmin();
        assertTrue(service.adminEnabled);
        assertTrue(policy.isAdminEnabled());
        policy.disableAdmin();
        assertFalse(policy.isAdminEnabled());
    }
}
