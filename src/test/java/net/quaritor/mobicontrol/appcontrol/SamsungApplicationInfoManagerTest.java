package net.quaritor.mobicontrol.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationSizeInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Remote control's application view on Samsung devices: sizes and running applications come from the Samsung
 * application policy; since Android 8.0 the running ones are the installed packages the policy reports running.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungApplicationInfoManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ApplicationPolicy policy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();

    @Test
    public void sizesOfAnInstalledPackageAndRefusalOfAnUnknownOne() throws Exception {
        write(new File(context.getCacheDir(), "frame.bin"), 30);
        final ApplicationSizeInfo size = new SamsungApplicationInfoManager(context, policy).getApplicationSizeInfo(context.getPackageName());
        assertEquals(30, size.getCacheSize());

        try {
            new SamsungApplicationInfoManager(context, policy).getApplicationSizeInfo("com.example.absent");
            fail("an unknown package has no size");
        } catch (ActivityManagerException expected) {
            // the policy cannot measure it
        }
    }

    @Test
    public void runningApplicationsBeforeAndSinceOreo() throws Exception {
        final PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.example.scanner";
        shadowOf(context.getPackageManager()).installPackage(scanner);
        final PackageInfo idle = new PackageInfo();
        idle.packageName = "com.example.idle";
        shadowOf(context.getPackageManager()).installPackage(idle);
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.scanner", 4321, new String[]{"com.example.scanner"});
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));

        final List<RunningApplicationInfo> legacy = new SamsungApplicationInfoManager(context, policy).getRunningApplications();
        final List<RunningApplicationInfo> oreo = new SamsungOreoApplicationInfoManager(context, policy).getRunningApplications();

        assertEquals(1, legacy.size());
        assertEquals("com.example.scanner", legacy.get(0).getPackageName());
        assertEquals(1, oreo.size());
        assertEquals("com.example.scanner", oreo.get(0).getPackageName());
    }

    private static void write(final File file, final int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
