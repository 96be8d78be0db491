package net.quaritor.mobicontrol.startup;

import android.Manifest;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Surface;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.CommContentSyncMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.adminservice.client.SotiAdminPolicy;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.geofence.GeofenceSnapshotContributor;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.snapshot.SnapshotItems;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.CombinedConfigurationFragment;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.mobicontrol.ui.profiles.ProfileListFragment;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.stubs.adminservice.AdminServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins between the started agent's parts on a generic Android 15 device: screens and their
 * sections, server content, toggles, geofencing, orientation and the admin service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class AgentJoinsStartTest {

    private Context context;
    private Injector injector;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void startAgent() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        new ToggleRouter();
        StartedAgent.stop();
    }

    @Test
    public void deviceConfigurationSectionShowsTheProfileList() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2);

        final Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        final Fragment profiles = section.getChildFragmentManager().findFragmentById(R.id.profile_list_container);
        assertTrue(profiles instanceof ProfileListFragment);
        assertNotNull(profiles.getView().findViewById(android.R.id.list));
    }

    @Test
    public void toggleSetInTheServerSettingsShowsTheNewScreens() {
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("FeatureToggles", "MC-55736"), SettingValue.of(true));
        ToggleRouter.getInstance().refresh();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2);

        assertNotNull("drawer", main.findViewById(R.id.drawer_layout));
        assertEquals(CombinedConfigurationFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getClass());
    }

    @Test
    public void contentSentByTheServerAppearsInTheContentLibrary() throws Exception {
        final DataBuffer sync = new DataBuffer();
        new CommContentSyncMsg("Folder1=7,Manuals\r\nFile1=12,2,7,2048,guide.pdf,Guide, 2nd edition\r\n").serialize(sync);
        sync.rewind();
        injector.getInstance(MCIncomingMessageQueue.class).put(sync);
        final Thread incoming = new Thread(injector.getInstance(IncomingMessageProcessor.class));
        incoming.setDaemon(true);
        incoming.start();
        final ContentStorage storage = injector.getInstance(ContentStorage.class);
        for (int i = 0; i < 100 && storage.getAllItems().size() < 2; i++) {
            Thread.sleep(50);
        }
        incoming.interrupt();
        assertEquals("Guide, 2nd edition", storage.getLibraryItems(7).get(0).getTitle());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView menu = main.findViewById(R.id.menu);
        menu.performItemClick(menu, 1, 1);
        idle(2);
        final ListView library = main.findViewById(R.id.content_library_list);
        assertEquals("the folder", 1, library.getAdapter().getCount());
    }

    @Test
    public void applyGeofenceStoresAndReportsTheGeofence() throws Exception {
        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        new DeviceAdminAdapter().onReceive(context,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        injector.getInstance(SettingsStore.class)
                .updateEntry(Key2.of("Geofence", "Fence1"), SettingValue.of("Depot,43.65,-79.38,500,0"));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply Geofence"));
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 50 && (!pipeline.isEmpty() || shadowOf(locationManager).getLocationUpdateListeners().isEmpty()); i++) {
            idle(1);
        }
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.651);
        fix.setLongitude(-79.381);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        final GeofenceSnapshotContributor report = (GeofenceSnapshotContributor) injector.getInstance(
                Key.get(new TypeLiteral<Set<SnapshotItem2>>() { }, SnapshotItems.class)).stream()
                .filter(item -> item instanceof GeofenceSnapshotContributor).findFirst().get();
        final SnapshotWriter snapshot = new SnapshotWriter();
        for (int i = 0; i < 50 && snapshot.size() == 0; i++) {
            idle(1);
            report.add(snapshot);
        }
        assertEquals("1", new SnapshotWriter(snapshot.getString("GRV")).getString("Depot"));
    }

    @Test
    public void turningTheDisplayPostsTheOrientation() {
        final List<Integer> rotations = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context receiverContext, final Intent intent) {
                rotations.add(intent.getIntExtra("params", -1));
            }
        }, new IntentFilter("net.quaritor.mobicontrol.CONFIGURATION_CHANGES"));

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        final Configuration landscape = new Configuration(context.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.getApplication().onConfigurationChanged(landscape);
        idle(2);

        assertEquals(Integer.valueOf(Surface.ROTATION_90), rotations.get(rotations.size() - 1));
    }

    @Test
    public void adminPolicyAnswersThroughTheAdminService() throws Exception {
        final Intent start = new Intent(AdminServiceStandIn.ACTION).setPackage(AdminServiceStandIn.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName(AdminServiceStandIn.PACKAGE, AdminServiceStandIn.class.getName()),
                Robolectric.setupService(AdminServiceStandIn.class).onBind(start));
        final SotiAdminPolicy policy = injector.getInstance(SotiAdminPolicy.class);

        final Future<Boolean> enabled = worker.submit(() -> {
            policy.enableAdmin();
            return policy.isAdminEnabled();
        });
        for (int i = 0; i < 50 && !enabled.isDone(); i++) {
            idle(1);
        }
        assertTrue(enabled.get(1, TimeUnit.SECONDS));
        assertFalse(worker.submit(() -> {
            policy.disableAdmin();
            return policy.isAdminEnabled();
        }).get(5, TimeUnit.SECONDS));
    }

    private static void idle(final int tenths) {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
