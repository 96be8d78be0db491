package net.quaritor.mobicontrol.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The installed applications the work profile reports to the device owner agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListCollectorTest {

    @Test
    public void collectsTheInstalledPackagesSortedOnlyWhenAsked() {
        final Application context = RuntimeEnvironment.getApplication();
        final ApplicationListCollector collector = new ApplicationListCollector(context);
        install(context, "org.example.zeta");
        install(context, "com.example.alpha");

        assertTrue(collector.getInstalledApplicationsInfo().isEmpty());
        collector.initializeApplicationList();

        final List<String> apps = collector.getInstalledApplicationsInfo();
        assertTrue(apps.contains("org.example.zeta"));
        assertTrue(apps.contains("com.example.alpha"));
        final List<String> sorted = new ArrayList<>(apps);
        Collections.sort(sorted);
        assertEquals(sorted, apps);
    }

    private static void install(final Application context, final String packageName) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
