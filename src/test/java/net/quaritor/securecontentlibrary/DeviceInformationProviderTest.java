package net.quaritor.securecontentlibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.startup.StartedAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device information of a generic device (no remote-control variant) given to a companion application
 * signed like the agent, refused to any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class DeviceInformationProviderTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void deviceInfoIsGivenOnlyToACallerSignedLikeTheAgent() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        StartedAgent.injector();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("c0ffee")};
        install(context, "com.example.trusted", "c0ffee");
        install(context, "com.example.stranger", "badbad");
        final DeviceInformationProvider provider = Robolectric.setupContentProvider(
                DeviceInformationProvider.class, DeviceInformationProvider.AUTHORITY);
        final Uri deviceInfo = Uri.parse("content://" + DeviceInformationProvider.AUTHORITY + "/device_info");

        shadowOf(provider).setCallingPackage("com.example.stranger");
        assertNull(provider.query(deviceInfo, null, null, null, null));

        shadowOf(provider).setCallingPackage("com.example.trusted");
        final Map<String, String> rows = new HashMap<>();
        try (Cursor cursor = provider.query(deviceInfo, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(cursor.getColumnIndexOrThrow("device_info_key")),
                        cursor.getString(cursor.getColumnIndexOrThrow("device_info_value")));
            }
        }
        assertEquals("false", rows.get("isEnrolled"));
        assertEquals("false", rows.get("isAdminActive"));
    }

    private static void install(final Context context, final String packageName, final String key) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(key)};
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
