package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManualBlacklistCheckerTest {

    @Test
    public void blockedPackageIsBlockedUnlessAllowedTheAgentOrDisabled() {
        final Context context = RuntimeEnvironment.getApplication();
        final ManualBlacklistChecker checker = new ManualBlacklistChecker(context,
                new ManualBlacklistChecker.ManualBlacklistCheckerLogHelper(new Logger2()));
        checker.setBlacklist(Arrays.asList("com.bad", context.getPackageName()));
        checker.setAllowedLockdownActivities(Collections.singletonList("com.bad/.Help"));
        checker.setEnabled(true);

        assertTrue(checker.isBlocked(new ComponentName("com.bad", "com.bad.Main")));
        assertFalse(checker.isBlocked(new ComponentName("com.bad", "com.bad.Help")));
        assertFalse(checker.isBlocked(new ComponentName(context.getPackageName(), "Main")));

        checker.setEnabled(false);
        assertFalse(checker.isBlocked(new ComponentName("com.bad", "com.bad.Main")));
    }
}
