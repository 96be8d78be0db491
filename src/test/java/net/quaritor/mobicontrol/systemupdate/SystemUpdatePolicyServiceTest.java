package net.quaritor.mobicontrol.systemupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUpdatePolicyServiceTest {
    private final MapSettingsStore settings = new MapSettingsStore();
    private DevicePolicyManager dpm;
    private SystemUpdatePolicyService service;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName admin = new ComponentName(context, "Admin");
        shadowOf(dpm).setDeviceOwner(admin);
        service = new SystemUpdatePolicyService(null, new SystemUpdatePolicyDpm(admin, dpm), new SystemUpdatePolicyProvider(settings));
    }

    @Test
    public void windowedPolicyFromSettingsIsAppliedAndWipeClearsIt() throws AgentException {
        store(2, 120, 240);

        service.apply();

        final SystemUpdatePolicy policy = dpm.getSystemUpdatePolicy();
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, policy.getPolicyType());
        assertEquals(120, policy.getInstallWindowStart());
        assertEquals(240, policy.getInstallWindowEnd());

        service.wipe();

        assertNull(dpm.getSystemUpdatePolicy());
    }

    @Test(expected = AgentException.class)
    public void windowOutsideTheDayFailsTheApply() throws AgentException {
        store(2, 2000, 240);

        service.apply();
    }

    private void store(final int type, final int start, final int end) {
        settings.updateEntry(Key2.of("SystemUpdatePolicy", "SystemUpdatePolicy"), SettingValue.of(type));
        settings.updateEntry(Key2.of("SystemUpdatePolicy", "StartTime"), SettingValue.of(start));
        settings.updateEntry(Key2.of("SystemUpdatePolicy", "EndTime"), SettingValue.of(end));
    }
}
