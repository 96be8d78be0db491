package net.quaritor.mobicontrol.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.EnumSet;
import java.util.HashSet;

import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordPolicyTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName("net.quaritor.mobicontrol", "net.quaritor.mobicontrol.admin.DeviceAdminAdapter");
    private final MapSettingsStore settings = new MapSettingsStore();
    private DevicePolicyManager devicePolicyManager;
    private PasswordQualityManager qualities;

    @Before
    public void setUp() {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        qualities = new PasswordQualityManager(new HashSet<PasswordQuality>(EnumSet.allOf(DefaultPasswordQuality.class)));
    }

    @Test
    public void storedPolicyIsAppliedThroughDevicePolicyManagerAndReadBack() throws Exception {
        final PasswordPolicyStorage storage = new PasswordPolicyStorage(settings, qualities);
        final PasswordPolicyManager manager = new PasswordPolicyManager(devicePolicyManager, admin, qualities);
        assertFalse(storage.isPolicyAvailable());
        assertEquals(DefaultPasswordQuality.UNSPECIFIED, storage.read().getPasswordQuality());

        storage.write(new PasswordPolicy(DefaultPasswordQuality.ALPHANUMERIC, 8), 42);
        manager.applyPolicy(storage.read());

        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, manager.getActiveSystemPasswordQuality());
        final PasswordPolicy active = manager.getActivePolicy();
        assertEquals(DefaultPasswordQuality.ALPHANUMERIC, active.getPasswordQuality());
        assertEquals(8, active.getMinimumLength());
        assertEquals(42, storage.getPayloadTypeId());

        storage.cleanup();
        assertFalse(storage.isPolicyAvailable());
    }

    @Test
    public void strictnessComparesQualityFirstThenLength() {
        final PasswordPolicy numeric6 = new PasswordPolicy(DefaultPasswordQuality.NUMERIC, 6);
        assertTrue(new PasswordPolicy(DefaultPasswordQuality.ALPHABETIC, 4).isStricterThan(numeric6));
        assertTrue(new PasswordPolicy(DefaultPasswordQuality.NUMERIC, 8).isStricterThan(numeric6));
        assertFalse(new PasswordPolicy(DefaultPasswordQuality.NUMERIC, 6).isStricterThan(numeric6));
        assertFalse(new PasswordPolicy(DefaultPasswordQuality.SOMETHING, 12).isStricterThan(numeric6));
    }

    @Test
    public void platformIsAskedOnlyAfterAStricterPolicyUntilThePasswordSuffices() throws Exception {
        final ActivePasswordSufficiencyChecker checker = new ActivePasswordSufficiencyChecker(devicePolicyManager, settings);
        shadowOf(devicePolicyManager).setActivePasswordSufficient(false);
        assertTrue(checker.isActivePasswordSufficient());

        checker.setPasswordPotentiallyInsufficient(true);
        assertFalse(checker.isActivePasswordSufficient());

        shadowOf(devicePolicyManager).setActivePasswordSufficient(true);
        assertTrue(checker.isActivePasswordSufficient());
        shadowOf(devicePolicyManager).setActivePasswordSufficient(false);
        assertTrue(checker.isActivePasswordSufficient());
    }

    @Test(expected = PasswordPolicyException.class)
    public void unknownStoredQualityIsAPolicyError() throws Exception {
        qualities.fromSettingsQuality(99);
    }
}
