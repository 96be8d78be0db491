package net.quaritor.mobicontrol.datacollection.item.traffic;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.UidNameResolver;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.startup.StartedAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The traffic monitor from the agent's injector on a generic device with cellular data (Robolectric's
 * default active network): the first connectivity change takes the baseline, the next one stores the
 * usage since then, and the report carries it. Robolectric's TrafficStats counts only the device total
 * (per-uid counters answer -1, and there is no NetworkStatsManager shadow), so the usage is the
 * device-total entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class TrafficCollectorTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void cellularUsageBetweenChangesIsStoredAndReported() throws Exception {
        final Injector injector = StartedAgent.injector();
        final TrafficMonitor monitor = injector.getInstance(TrafficMonitor.class);
        final DatabaseConfig database = injector.getInstance(DatabaseConfig.class);

        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(200);
        monitor.start(null);
        try {
            connectivityChanged(database);
            ShadowTrafficStats.setTotalRxBytes(1500);
            ShadowTrafficStats.setTotalTxBytes(300);
            connectivityChanged(database);

            assertEquals("-1,500,100", injector.getInstance(SettingsStore.class)
                    .getGroup(TrafficBaselineStore.DIFF_TOTAL_SECTION).getEntry("key-1").getString().orNull());

            final DataBuffer report = monitor.collectUsage(NetworkType.CELLULAR_LOCAL);
            report.rewind();
            report.readLong(); // timestamp
            assertEquals(100, report.readLong());
            assertEquals(500, report.readLong());
            assertEquals(NetworkType.CELLULAR_LOCAL.toDsValue(), report.readInt());
            assertEquals("CELLULAR_LOCAL", report.readString());
            assertEquals(UidNameResolver.GENERIC_LABEL, report.readString());
            assertEquals(0, report.remaining());
            // reported usage is cleared, so it is not reported again
            assertEquals(0, monitor.collectUsage(NetworkType.CELLULAR_LOCAL).getLimit());
        } finally {
            monitor.stop();
        }
    }

    /** Cellular data was current, then a change comes while no network is active: it is taken without a crash. */
    @Test
    public void changeWithNoActiveNetworkAfterCellularIsTaken() throws Exception {
        final Injector injector = StartedAgent.injector();
        final TrafficMonitor monitor = injector.getInstance(TrafficMonitor.class);
        monitor.start(null);
        try {
            connectivityChanged(injector.getInstance(DatabaseConfig.class));
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            monitor.stop();
        }
    }

    private static void connectivityChanged(final DatabaseConfig database) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch stored = new CountDownLatch(1);
        database.execute(stored::countDown);
        assertTrue("stored", stored.await(10, TimeUnit.SECONDS));
    }
}
