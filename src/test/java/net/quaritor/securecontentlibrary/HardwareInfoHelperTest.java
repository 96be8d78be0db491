package net.quaritor.securecontentlibrary;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.startup.StartedAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hardware values the agent hands to companion applications (device information provider,
 * hardware_info) are the ones the platform reports, each under its own key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class HardwareInfoHelperTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void hardwareValuesAreThoseOfThePlatform() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setLine1Number("15550100200");
        final HardwareInfoHelper helper = new HardwareInfoHelper();
        helper.inject();

        final Map<String, String> values = read(helper.query(null, null));

        assertEquals("9774d56d682e549c", values.get("androidId"));
        assertEquals(Build.CPU_ABI, values.get("processorName"));
        assertEquals("15550100200", values.get("imei"));
        assertEquals("Unavailable", values.get("esn"));
        assertEquals(StartedAgent.injector().getInstance(ConnectionSettings.class).getDeviceId().get(),
                values.get("androidDeviceId"));
    }

    private static Map<String, String> read(final Cursor cursor) {
        final Map<String, String> values = new HashMap<>();
        while (cursor.moveToNext()) {
            values.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return values;
    }
}
