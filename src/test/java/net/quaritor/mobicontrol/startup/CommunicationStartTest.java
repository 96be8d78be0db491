package net.quaritor.mobicontrol.startup;

import android.os.Looper;

import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.CommFileSettingsMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommNotifyMsg;
import net.quaritor.comm.MessageType;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;
import net.quaritor.stubs.server.DeploymentServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's communication on a generic Android 15 device, from the injector the Application
 * builds to the stand-in deployment server its settings point at: files the server pushes, a file
 * redirect, and a TLS server the agent trusts only once its root certificate is imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class CommunicationStartTest {

    private static final long WAIT_MS = 10000;

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final List<String> states = new CopyOnWriteArrayList<>();
    private Injector injector;
    private DeploymentServerStandIn server;
    private HttpServer hub;

    @Before
    public void startAgent() throws Exception {
        injector = StartedAgent.injector();
        injector.getInstance(MessageBus.class).registerListener("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
                message -> states.add(message.getAction()));
    }

    @After
    public void tearDown() throws Exception {
        injector.getInstance(CommunicationManager.class).disconnect();
        if (server != null) {
            server.close();
        }
        if (hub != null) {
            hub.stop(0);
        }
        StartedAgent.stop();
    }

    /** A file pushed under a plain transfer id into a directory that does not exist yet arrives and is acked. */
    @Test
    public void pushedFileArrivesAndIsAcked() throws Exception {
        connect(ServerSocketFactory.getDefault(), false);
        final File target = new File(folder.getRoot(), "new/dir/readme.txt");

        server.send(new AgentMessage("xfer7.part", target.getPath(), "readme.txt", AgentMessage.FLAG_ACK_REQUESTED,
                0, 1, AgentMessage.STATUS_LAST_BLOCK, "pushed".getBytes(StandardCharsets.UTF_8)));

        final AgentMessage ack = (AgentMessage) next(AgentMessage.class);
        assertTrue(ack.isResponse());
        assertEquals(0, ack.getStatus());
        assertEquals("pushed", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** An HTTP proxy that takes the connection but does not answer the CONNECT ends in a timeout, not a hang. */
    @Test
    public void silentHttpProxyTimesOut() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final Thread silent = new Thread(() -> {
                try (Socket connection = proxy.accept()) {
                    Thread.sleep(45000); // longer than the connect timeout, so an unbounded read ends too
                } catch (Exception ignored) {
                    // the test is over
                }
            });
            silent.setDaemon(true);
            silent.start();
            injector.getInstance(SocketConnector.class).createHttpProxySocket(
                    (InetSocketAddress) proxy.getLocalSocketAddress(), new InetSocketAddress("server.example", 5494));
            fail("connected without a CONNECT reply");
        } catch (SocketTimeoutException expected) {
            // the wait for the reply is bounded by the connect timeout
        }
    }

    /** A file redirect (type 140) is downloaded from the hub into a new directory and reported to the server. */
    @Test
    public void fileRedirectIsDownloadedAndReported() throws Exception {
        hub = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hub.createContext("/files/a.txt", exchange -> {
            final byte[] body = "redirected, 13".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        hub.start();
        connect(ServerSocketFactory.getDefault(), false);
        final File target = new File(folder.getRoot(), "redirect/dir/a.txt");

        server.send(redirect(target, "/files/a.txt"));

        int event;
        do {
            event = ((CommNotifyMsg) next(CommNotifyMsg.class)).getParams().getInt("event", -1);
        } while (event == MessageType.FILE_REDIRECT_ACTIVITY.toInt());
        assertEquals(MessageType.FILE_REDIRECT_SUCCESS.toInt(), event);
        assertEquals("redirected, 13", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * An untrusted TLS server ends in the handshake-failed path without the agent being connected;
     * once the server's root certificate is imported, the next connect succeeds.
     */
    @Test
    public void untrustedTlsServerFailsUntilItsRootIsImported() throws Exception {
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/net/quaritor/comm/ds-tls.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        final CommunicationManager manager = injector.getInstance(CommunicationManager.class);

        connect(tls.getServerSocketFactory(), true);
        waitFor(() -> states.contains("DISCONNECTING"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(states.toString(), states.contains("CONNECTED"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_ssl_connection_error),
                ShadowToast.getTextOfLatestToast());

        injector.getInstance(RootCertificateStorage.class).storeAllCertificates(Collections.singletonList(
                Base64.getEncoder().encodeToString(keys.getCertificate("ds").getEncoded())));
        injector.getInstance(RootCertificateManager.class).importCertificatesFromSettingsStorage();
        waitFor(() -> !manager.isBusy());
        manager.connect();
        waitFor(manager::isConnected);
    }

    /** Points the agent's settings at a stand-in server and asks the agent to connect. */
    private void connect(final ServerSocketFactory sockets, final boolean tls) throws Exception {
        server = new DeploymentServerStandIn(sockets, 0, 500, "DeviceName=from-server");
        final SettingsStore settings = injector.getInstance(SettingsStore.class);
        settings.updateEntry(Key2.of("Comm", "SocketTimeout"), SettingValue.fromInt(3000));
        settings.updateEntry(Key2.of("Comm", "SslEnabled"), SettingValue.fromBoolean(tls));
        injector.getInstance(ServerKeys.class).setServers(ServerType.PRIMARY,
                ServerList.of(Collections.singletonList(DeploymentServer.create(server.getAddress(), 0, false))));
        final CommunicationManager manager = injector.getInstance(CommunicationManager.class);
        manager.connect();
        if (!tls) {
            waitFor(manager::isConnected);
        }
    }

    private CommMsg next(final Class<? extends CommMsg> type) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MS;
        CommMsg message;
        do {
            message = server.nextReceived(Math.max(1, end - System.currentTimeMillis()));
            assertNotNull("no " + type.getSimpleName(), message);
        } while (!type.isInstance(message));
        return message;
    }

    private CommFileSettingsMsg redirect(final File target, final String path) throws Exception {
        final DataBuffer body = new DataBuffer();
        body.writeString("Host0=" + hub.getAddress().getHostString() + ":" + hub.getAddress().getPort() + "\nDevice0=hub\n");
        body.writeInt(1);
        body.writeString("http://%25HOST%25" + path);
        body.writeString(target.getPath());
        body.writeString("t1");
        body.writeString("");
        body.writeString("");
        body.writeBoolean(false);
        body.writeBoolean(false);
        body.writeBoolean(false);
        body.rewind();
        final CommFileSettingsMsg message = new CommFileSettingsMsg();
        assertTrue(message.readBody(body));
        return message;
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
