package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.inject.Injector;

import java.time.Duration;
import java.util.List;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;
import net.quaritor.mobicontrol.datacollection.DataCollectionManager;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device jobs on a generic Android 15 device, from the start the Application makes: the
 * per-application traffic of the server's TEM rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class DeviceJoinsStartTest {

    private Context context;
    private Injector injector;

    @Before
    public void startAgent() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        ShadowTrafficStats.restoreDefaults();
        StartedAgent.stop();
    }

    /**
     * A TEM rule for cellular traffic starts the traffic monitor when the schedules load; the
     * traffic between two cellular connections is reported when the rule's schedule comes due.
     */
    @Test
    public void temRuleStartsTheTrafficMonitorAndReportsCellularBytes() throws Exception {
        final NetworkInfo cellular = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cellular);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        final long now = System.currentTimeMillis();
        final SettingsStore settings = injector.getInstance(SettingsStore.class);
        settings.updateEntry(Key2.of("TEM", "R0"), SettingValue.of("CS0=7\r\nDEVH=0\r\nDEVL=0\r\nITM=1"));
        settings.updateEntry(Key2.of("TEM", "7"),
                SettingValue.of("START=" + (now + 3000) + "\r\nEND=" + (now + 3600000) + "\r\nPERIOD=3600000"));
        final Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, cellular);

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("__reloadcollectionschedules"));
        assertFalse("monitor listens to the network", shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(connected).isEmpty());
        context.sendBroadcast(connected);
        idle(5);
        ShadowTrafficStats.setTotalRxBytes(9000);
        ShadowTrafficStats.setTotalTxBytes(2500);
        context.sendBroadcast(connected);

        final DataCollectionManager collection = injector.getInstance(DataCollectionManager.class);
        final CollectionEntry entry = collection.getTemCollectedItems().iterator().next();
        List<CollectionItem> reported = collection.readItems(entry);
        for (int i = 0; i < 100 && reported.isEmpty(); i++) {
            idle(1);
            reported = collection.readItems(entry);
        }
        assertFalse("traffic reported", reported.isEmpty());
        final DataBuffer report = reported.get(0).getBuffer();
        report.readLong();
        assertEquals(2000, report.readLong());
        assertEquals(8000, report.readLong());
    }

    private static void idle(final int tenths) {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
