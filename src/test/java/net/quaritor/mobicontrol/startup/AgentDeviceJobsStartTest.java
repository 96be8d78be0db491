package net.quaritor.mobicontrol.startup;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.inject.Injector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.CommHeaderOnlyMsg;
import net.quaritor.comm.CommInstallStatusMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.datacollection.ContentProviderCollector;
import net.quaritor.mobicontrol.datacollection.ContentProviderCollectorStore;
import net.quaritor.mobicontrol.install.InstallTarget;
import net.quaritor.mobicontrol.packager.AbstractPackageInstaller;
import net.quaritor.mobicontrol.packager.PackageDescriptor;
import net.quaritor.mobicontrol.packager.PackageStatus;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.securecontentlibrary.DataCollectorContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device jobs on a generic Android 15 device, driven through the agent the Application started: a
 * package installed by the agent's packager, data an application asked the agent to collect, and
 * the device's location sent in answer to the server's locate request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class AgentDeviceJobsStartTest {

    private static final String CLIENT = "com.example.client";

    private Context context;
    private Injector injector;
    private OutgoingConnection outgoing;
    private final ExecutorService reader = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        injector = StartedAgent.injector();
        // what the connected state does: messages to the server are queued from now on
        outgoing = injector.getInstance(OutgoingConnection.class);
        outgoing.activate();
    }

    @After
    public void tearDown() {
        reader.shutdownNow();
        StartedAgent.stop();
    }

    @Test
    public void packagerInstallsThePackageStoresAndReportsItsStatus() throws Exception {
        final File destination = new File(context.getFilesDir(), "conf.txt");
        final PackageDescriptor descriptor = new PackageDescriptor(42L, "demo", writePackage(destination).getPath(),
                new InstallTarget("", false));

        injector.getInstance(AbstractPackageInstaller.class).installPackage(descriptor);

        assertEquals("hello", new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8));
        assertEquals(PackageStatus.OK, injector.getInstance(PackageStorage.class).find(42L).get().getStatus());
        final CommInstallStatusMsg report = new CommInstallStatusMsg(CommMsg.MSG_TYPE_INSTALL_STATUS);
        assertTrue(report.deserialize(nextSent(CommMsg.MSG_TYPE_INSTALL_STATUS)));
        assertTrue(report.toString(), report.toString().contains("PkgId=42"));
    }

    @Test
    public void valuePublishedByAnApplicationIsCollectedAndHandedBack() throws Exception {
        trustClient();
        Robolectric.setupContentProvider(ClientProvider.class, CLIENT);
        ClientProvider.value = "shift A";
        final DataCollectorContentProvider agent = Robolectric.setupContentProvider(DataCollectorContentProvider.class,
                "net.quaritor.mobicontrol.dataCollector");
        shadowOf(agent).setCallingPackage(CLIENT);
        final ContentValues start = new ContentValues();
        start.put("client_content_provider_uri", "content://" + CLIENT + "/data");
        start.put("collector_id", -9);
        start.put("collection_period", 100L);
        start.put("collection_end_date", System.currentTimeMillis() + 3600000L);
        start.put("send_only_if_different", true);

        assertTrue(context.getContentResolver().insert(
                Uri.parse("content://net.quaritor.mobicontrol.dataCollector/start_collection"), start) != null);

        for (int i = 0; i < 100 && ClientProvider.received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse("collected value handed back", ClientProvider.received.isEmpty());
        final DataBuffer data = new DataBuffer(ClientProvider.received.get(0).getAsByteArray("data"));
        data.setBigEndian(false);
        data.setPosition(8);
        assertEquals("shift A", data.readString());
        final List<ContentProviderCollector> stored = injector.getInstance(ContentProviderCollectorStore.class).load();
        assertEquals("content://" + CLIENT + "/data", stored.get(0).getContentUri());
    }

    @Test
    public void collectionStartedWithoutTheSendOnlyIfDifferentFlagIsStored() throws Exception {
        trustClient();
        Robolectric.setupContentProvider(ClientProvider.class, CLIENT);
        ClientProvider.value = "shift B";
        final DataCollectorContentProvider agent = Robolectric.setupContentProvider(DataCollectorContentProvider.class,
                "net.quaritor.mobicontrol.dataCollector");
        shadowOf(agent).setCallingPackage(CLIENT);
        final ContentValues start = new ContentValues();
        start.put("client_content_provider_uri", "content://" + CLIENT + "/data");
        start.put("collector_id", -8);
        start.put("collection_period", 100L);
        start.put("collection_end_date", System.currentTimeMillis() + 3600000L);

        assertTrue(context.getContentResolver().insert(
                Uri.parse("content://net.quaritor.mobicontrol.dataCollector/start_collection"), start) != null);
        assertEquals(1, injector.getInstance(ContentProviderCollectorStore.class).load().size());
    }

    @Test
    public void locateRequestIsAnsweredWithTheDevicePosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final DataBuffer request = new DataBuffer();
        new LbsMsg().serialize(request);
        request.rewind();
        injector.getInstance(MCIncomingMessageQueue.class).put(request);
        final Thread incoming = new Thread(injector.getInstance(IncomingMessageProcessor.class));
        incoming.setDaemon(true);
        incoming.start();

        for (int i = 0; i < 100 && shadowOf(locationManager).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.65);
        fix.setLongitude(-79.38);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        final DataBuffer sent = nextSent(CommMsg.MSG_TYPE_LBS);
        incoming.interrupt();

        final LbsMsg reply = new LbsMsg();
        assertTrue(reply.deserialize(sent));
        assertEquals(43.65, reply.latitude, 1e-9);
        assertEquals(-79.38, reply.longitude, 1e-9);
    }

    @Test
    public void trackingRequestWithZeroIntervalStartsTracking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final DataBuffer request = new DataBuffer();
        new LbsMsg(5).serialize(request);
        request.rewind();
        injector.getInstance(MCIncomingMessageQueue.class).put(request);
        final Thread incoming = new Thread(injector.getInstance(IncomingMessageProcessor.class));
        incoming.setDaemon(true);
        incoming.start();

        for (int i = 0; i < 100 && shadowOf(locationManager).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        incoming.interrupt();
        assertFalse("tracking started", shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /** The next frame of the given type the agent queued for the server. */
    private DataBuffer nextSent(final int type) throws Exception {
        while (true) {
            final DataBuffer frame = reader.submit(outgoing::take).get(10, TimeUnit.SECONDS);
            final CommHeaderOnlyMsg header = new CommHeaderOnlyMsg();
            header.readBody(frame);
            frame.rewind();
            if (header.getMessageType() == type) {
                return frame;
            }
        }
    }

    /**
     * The server's locate request (type 4, location age 30 s) or start-tracking request (type 5,
     * interval 0 s, location age 30 s), and the agent's position reply.
     */
    private static final class LbsMsg extends CommMsg {
        double latitude;
        double longitude;
        private final int type;

        LbsMsg() {
            this(4);
        }

        LbsMsg(final int type) {
            super(CommMsg.MSG_TYPE_LBS);
            this.type = type;
        }

        @Override
        protected boolean writeBody(final DataBuffer stream) throws IOException {
            stream.writeByte(type);
            if (type == 5) {
                stream.writeInt(0);
            }
            stream.writeInt(30000);
            return true;
        }

        @Override
        protected boolean readBody(final DataBuffer stream) throws IOException {
            stream.readByte();
            latitude = Double.longBitsToDouble(stream.readLong());
            longitude = Double.longBitsToDouble(stream.readLong());
            return true;
        }
    }

    /** An application signed like the agent, publishing a value and receiving what is collected. */
    public static class ClientProvider extends ContentProvider {
        static volatile String value;
        static final List<ContentValues> received = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            received.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void trustClient() {
        final Signature key = new Signature("c0ffee");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{key};
        final PackageInfo client = new PackageInfo();
        client.packageName = CLIENT;
        client.signatures = new Signature[]{key};
        shadowOf(context.getPackageManager()).installPackage(client);
        ClientProvider.received.clear();
    }

    /** A package in the packager's format: one file to copy to the destination. */
    private File writePackage(final File destination) throws IOException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(data);
        out.writeUTF("42");
        out.writeUTF("demo");
        out.writeUTF("1.0");
        out.writeUTF("Android");
        out.writeUTF("ALL");
        out.writeInt(1);
        final byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        out.writeUTF("conf.txt");
        out.writeUTF(destination.getPath());
        out.writeInt(0);
        out.writeInt(content.length);
        out.write(content);
        out.flush();

        final File pcg = new File(context.getCacheDir(), "demo.pcg");
        try (DataOutputStream file = new DataOutputStream(Files.newOutputStream(pcg.toPath()))) {
            file.writeByte(1);
            file.writeByte(0);
            file.writeShort(data.size());
            file.writeShort(0);
            file.write(data.toByteArray());
        }
        return pcg;
    }
}
