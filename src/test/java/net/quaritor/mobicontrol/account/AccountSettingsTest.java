package net.quaritor.mobicontrol.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An enterprise account reset needs account changes allowed: a stored account-creation
 * restriction is lifted while the reset runs and put back when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, "net.quaritor.mobicontrol.Admin");
    private final MapSettingsStore settings = new MapSettingsStore();
    private UserManager userManager;
    private AccountSettings accountSettings;

    @Before
    public void setUp() {
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setProfileOwner(admin);
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        final WorkAccountRestrictionManager restrictions = new WorkAccountRestrictionManager(dpm, admin);
        restrictions.applyRestriction();
        accountSettings = new AccountSettings(settings, restrictions);
    }

    @Test
    public void storedRestrictionIsLiftedForTheResetOnly() {
        settings.updateEntry(AccountSettings.STORAGE_KEY, SettingValue.fromInt(1));

        accountSettings.beginReset();
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS));
        accountSettings.endReset();
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS));
    }

    @Test
    public void withoutStoredRestrictionTheResetLeavesTheDeviceAlone() {
        accountSettings.beginReset();
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS));
    }
}
