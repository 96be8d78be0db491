package net.quaritor.mobicontrol.startup;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.storage.StorageManager;

import com.google.inject.Injector;
import com.google.inject.Key;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.agent.ConfigBackupManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.stubs.server.DeploymentServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Core jobs that rest on joins between the agent's parts, each driven from the start the
 * Application makes: on a generic Android 15 device, and on one the agent owns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class CoreJoinsStartTest {

    private Context context;
    private Injector injector;

    @Before
    public void startAgent() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /**
     * The user grants the permissions the agent's manifest requests; an mcsetup.ini on the SD card is then read
     * at post_startup (the splash runs the startup steps) and the agent counts as configured.
     */
    @Test
    public void mcSetupOnExternalStorageIsAppliedAtStartup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        final File volume = new File(context.getCacheDir(), "sdcard");
        assertTrue(new File(volume, "Download").mkdirs());
        Files.write(new File(volume, "Download/mcsetup.ini").toPath(),
                "[Connection]\nDeploySvr1=127.0.0.1:1\n[Device]\nDeviceName=Till 4\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", volume, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());

        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(10);

        assertEquals("Till 4", injector.getInstance(SettingsStore.class).getEntry(Key2.of("Device", "DeviceName")).asString().orNull());
        assertTrue(injector.getInstance(EnrollmentManager.class).isEnrollmentConfigured());
    }

    /** "sendreport" from the server: the agent's debug report goes to the server's report folder. */
    @Test
    public void sendReportUploadsTheDebugReport() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        server.createContext("/reports/", exchange -> {
            final int size = exchange.getRequestBody().readAllBytes().length;
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + size);
        });
        server.start();
        try {
            final SettingsStore settings = injector.getInstance(SettingsStore.class);
            settings.updateEntry(Key2.of("_private", "DeviceID"), SettingValue.of("D1"));
            settings.updateEntry(Key2.of("Device", "AndroidAccountRequestTokenUrl"),
                    SettingValue.of("http://127.0.0.1:" + server.getAddress().getPort() + "/"));

            assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("sendreport"));

            final String upload = uploads.poll(60, TimeUnit.SECONDS);
            assertNotNull("report uploaded", upload);
            assertTrue(upload, upload.matches("PUT /reports/_.*_D1\\.zip [1-9][0-9]*"));
        } finally {
            server.stop(0);
        }
    }

    /** The agent's check-in to the server carries the device snapshot: version, build and feature list. */
    @Test
    public void checkInCarriesTheDeviceSnapshot() throws Exception {
        final SettingsStore settings = injector.getInstance(SettingsStore.class);
        settings.updateEntry(Key2.of("Comm", "SocketTimeout"), SettingValue.fromInt(3000));
        settings.updateEntry(Key2.of("Comm", "SslEnabled"), SettingValue.fromBoolean(false));
        settings.updateEntry(Key2.of("Device", "DeviceName"), SettingValue.of("Till 4"));
        try (DeploymentServerStandIn server = new DeploymentServerStandIn(0, 500, "DeviceName=Till 4")) {
            settings.updateEntry(Key2.of("Connection", "DeploySvr1"), SettingValue.of(server.getAddress()));
            Robolectric.buildService(MobiControlService.class).create();
            injector.getInstance(MessageBus.class).sendMessage(ServiceMessageType.CONNECT_SILENT.asMessage());

            CommMsg checkIn;
            do {
                checkIn = server.nextReceived(10000);
                assertNotNull("no check-in", checkIn);
            } while (!(checkIn instanceof CommDeviceInfoMsg));
            final String info = ((CommDeviceInfoMsg) checkIn).getDeviceInfo();
            assertTrue(info, info.contains("Till 4"));
            assertTrue(info, info.contains("Version="));
            assertTrue(info, info.contains("Build="));
            assertTrue(info, info.contains("FeatureList="));
        }
    }

    /**
     * On a device the agent owns, a configuration backup made before provisioning (the agent's
     * backup in a PersistableBundle, as the provisioning admin extras carry it) is restored when
     * Android reports the provisioning complete to the agent's admin receiver.
     */
    @Test
    @Config(application = AfwDeviceStartTest.DeviceOwnedApplication.class)
    public void configurationBackupIsRestoredAfterProvisioning() {
        final SettingsStore settings = injector.getInstance(SettingsStore.class);
        settings.updateEntry(ServerKeys.deployServerKey(1), SettingValue.of("127.0.0.1:5494"));
        final BackupStorage backup = injector.getInstance(ParcelableRegistry.class).create(PersistableBundle.class);
        injector.getInstance(ConfigBackupManager.class).backup(backup);
        settings.updateEntry(ServerKeys.deployServerKey(1), SettingValue.of("127.0.0.1:1"));

        new DeviceAdminAdapter().onReceive(context, new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .setComponent(injector.getInstance(Key.get(ComponentName.class, Admin.class)))
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, backup.toParcelable()));

        assertEquals("127.0.0.1:5494", settings.getEntry(ServerKeys.deployServerKey(1)).asString().orNull());
    }

    /** Android tells the updated agent it replaced the old one: the upgrade event's listeners back up the settings. */
    @Test
    public void agentUpdatePostsTheUpgradeEvent() {
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("Device", "DeviceName"), SettingValue.of("Till 4"));
        final File backup = context.getDatabasePath("settings_backup");
        assertFalse(backup.exists());

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        for (int i = 0; i < 50 && !backup.exists(); i++) {
            idle(1);
        }
        assertTrue("settings backed up", backup.exists());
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
