package net.quaritor.mobicontrol.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.comm.CommFileSettingsMsg;
import net.quaritor.comm.MessageType;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.MCMessageQueue;
import net.quaritor.mobicontrol.download.DownloaderFactory;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCallback;
import net.quaritor.mobicontrol.script.ScriptContext;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.ssl.AppCatalogX509TrustManagerProvider;
import net.quaritor.ssl.PermissiveWithNotifyMessageTrustManagerProvider;

/**
 * A file redirect from the server: the files are fetched from the hub named in the settings, with the
 * device's cookies, and the server's event log hears how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRedirectTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final MessageBus bus = new MessageBus();
    private final BlockingQueue<Message2> statuses = new LinkedBlockingQueue<>();
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private HttpServer hub;
    private FileRedirectMessageHandler handler;

    @Before
    public void setUp() throws IOException {
        hub = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hub.createContext("/files/a.txt", exchange -> {
            cookies.addAll(exchange.getRequestHeaders().get("Cookie"));
            final byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        hub.start();
        bus.registerListener(DsMessage.DESTINATION, statuses::add);
        final DownloaderFactory downloads = new DownloaderFactory(
                new AppCatalogX509TrustManagerProvider(null, null, null, null, null, null),
                new PermissiveWithNotifyMessageTrustManagerProvider(null, null, bus),
                path -> Long.MAX_VALUE, () -> null, new MapSettingsStore(), new Logger2());
        final FileRedirectDownloader downloader = new FileRedirectDownloader(new Device(), new KeyHolder(Collections.emptySet()),
                bus, downloads, new Scripts(), new MessageSenderImpl());
        handler = new FileRedirectMessageHandler(downloader, new MCMessageQueue());
    }

    @After
    public void tearDown() {
        hub.stop(0);
    }

    @Test
    public void filesComeFromTheHubAndTheServerHearsOfIt() throws Exception {
        final File target = new File(folder.getRoot(), "a.txt");
        handler.handle(redirect(target, "/files/a.txt"));

        assertStatus(MessageType.FILE_REDIRECT_ACTIVITY, MessageSeverity.INFO);
        assertStatus(MessageType.FILE_REDIRECT_SUCCESS, MessageSeverity.INFO);
        assertEquals("hello", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(cookies.toString(), cookies.contains("DeviceId=device-7") && cookies.contains("Token=t1"));
        assertEquals(Collections.singletonList("after"), scripts);
    }

    @Test
    public void fileMissingOnTheHubIsReportedAsWarning() throws Exception {
        handler.handle(redirect(new File(folder.getRoot(), "b.txt"), "/files/b.txt"));

        assertStatus(MessageType.FILE_REDIRECT_ACTIVITY, MessageSeverity.INFO);
        assertStatus(MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.WARN);
        assertStatus(MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.ERROR);
        assertTrue(scripts.isEmpty());
    }

    private CommFileSettingsMsg redirect(final File target, final String path) throws IOException {
        final DataBuffer body = new DataBuffer();
        body.writeString("Host0=" + hub.getAddress().getHostString() + ":" + hub.getAddress().getPort() + "\nDevice0=hub\n");
        body.writeInt(1);
        body.writeString("http://%25HOST%25" + path);
        body.writeString(target.getPath());
        body.writeString("t1");
        body.writeString("");
        body.writeString("after");
        body.writeBoolean(false);
        body.writeBoolean(false);
        body.writeBoolean(false);
        body.rewind();
        final CommFileSettingsMsg message = new CommFileSettingsMsg();
        assertTrue(message.readBody(body));
        return message;
    }

    private void assertStatus(final MessageType type, final MessageSeverity severity) throws InterruptedException {
        final Message2 status = statuses.poll(10, TimeUnit.SECONDS);
        assertEquals(String.valueOf(status == null ? null : status.getData()), type.toInt(), status.getData().getInt(DsMessage.TYPE));
        assertEquals(severity.toInt(), status.getData().getInt(DsMessage.SEVERITY));
    }

    private static final class Device implements HardwareInfo {
        @Override
        public String getImei() {
            return null;
        }

        @Override
        public String getModel() {
            return null;
        }

        @Override
        public String getManufacturer() {
            return null;
        }

        @Override
        public String getSerialNumber() {
            return null;
        }

        @Override
        public String getOsVersion() {
            return null;
        }

        @Override
        public String getBuildNumber() {
            return null;
        }

        @Override
        public String getFirmwareVersion() {
            return null;
        }

        @Override
        public int getSignalStrength() {
            return 0;
        }

        @Override
        public String getLegacyDeviceId() {
            return "device-7";
        }

        @Override
        public String getWifiMacAddress() {
            return null;
        }

        @Override
        public boolean isCellularSupported() {
            return false;
        }

        @Override
        public boolean isWifiSupported() {
            return true;
        }
    }

    private final class Scripts implements ScriptEngine2 {
        @Override
        public ScriptResult execute(final String source) {
            scripts.add(source);
            return null;
        }

        @Override
        public ScriptResult execute(final String script, final ScriptContext scriptContext, final String scriptFileName) {
            return execute(script);
        }

        @Override
        public void executeWithCallback(final String script, final ScriptContext scriptContext, final String scriptFileName,
                                        final ScriptCallback callback) {
            execute(script);
        }

        @Override
        public void executeWithCallback(final String script, final ScriptCallback scriptCallback) {
            execute(script);
        }

        @Override
        public ScriptResult executeAsync(final String script, final ScriptContext scriptContext, final String scriptFileName) {
            return execute(script);
        }

        @Override
        public void executeInBackground(final String script) {
            execute(script);
        }
    }
}
