package net.quaritor.mobicontrol.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Collections;

import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBlacklistTest {
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private AfwApplicationControlManager controlManager;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(context, "Admin");
        shadowOf(dpm).setDeviceOwner(admin);
        for (final String name : Arrays.asList("com.bad", "com.keep", "com.android.settings")) {
            final PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        final NeverBlockListManager neverBlock = new NeverBlockListManager() {
            @Override
            public ImmutableSet<String> getNeverBlockList() {
                return ImmutableSet.of("com.keep");
            }

            @Override
            public void addUserNeverBlockList(final String packageName) {
            }

            @Override
            public void clearUserNeverBlockList() {
            }
        };
        controlManager = new AfwApplicationControlManager(new Logger2(), neverBlock, dpm, admin);
    }

    @Test
    public void blacklistHidesListedAppsButNotNeverBlockedOnesAndRemovalShowsThemAgain() {
        final BaseApplicationBlackListManager blacklist = new BaseApplicationBlackListManager(controlManager);
        final ApplicationList list = new ApplicationList(Container.getDefault(), ProgramControlMode.BLACKLIST,
                Arrays.asList("com.bad", "com.keep"));

        blacklist.applyBlacklist(list);

        assertTrue(dpm.isApplicationHidden(admin, "com.bad"));
        assertFalse(dpm.isApplicationHidden(admin, "com.keep"));
        assertFalse(controlManager.isApplicationLaunchEnabled("com.bad"));

        blacklist.removeBlacklist(list);

        assertFalse(dpm.isApplicationHidden(admin, "com.bad"));
    }

    @Test
    public void componentNameBlocksAndUnblocksItsPackage() throws ApplicationControlManagerException {
        assertEquals(Collections.emptyList(),
                controlManager.disableMultiApplications(Collections.singletonList("com.bad/.Main")));
        assertTrue(dpm.isApplicationHidden(admin, "com.bad"));

        controlManager.enableApplicationLaunch("com.bad/.Main");

        assertFalse(dpm.isApplicationHidden(admin, "com.bad"));
    }
}
