package net.quaritor.comm.communication.state2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.inject.Provider;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommPulseMsg;
import net.quaritor.comm.CommType23Msg;
import net.quaritor.comm.communication.DefaultCommunicationManager;
import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.MCMessageQueue;
import net.quaritor.comm.communication.proxy.ApnProxySettings;
import net.quaritor.comm.communication.proxy.ProxyResolver;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.proxy.ProxySettings;
import net.quaritor.comm.communication.proxy.WifiProxySettings;
import net.quaritor.comm.communication.socket.DefaultConnectionState;
import net.quaritor.comm.communication.socket.ProviderMessageDecoder;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.state.ConnectionNotifier;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachine;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.DefaultConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.InternalModeSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.comm.connection.ServerUpgradeHandler;
import net.quaritor.comm.handlers.DeviceConfigHandler;
import net.quaritor.comm.host.HostResolver;
import net.quaritor.mobicontrol.connectivity.AndroidNetworkInfoProvider;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.snapshot.SnapshotManager;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.ssl.SslContextFactory;
import net.quaritor.stubs.server.DeploymentServerStandIn;

/**
 * The agent's connect request, from the communication manager through the connecting state to the
 * stand-in deployment server named in the stored server list: the agent checks in with its device
 * information, the server's device configuration completes the handshake and is stored, and a drop
 * by the server ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentCheckInStandInTest {

    private static final long WAIT_MS = 5000;

    private final MapSettingsStore store = new MapSettingsStore();
    private DeploymentServerStandIn server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void connectChecksInAndTakesTheDeviceConfiguration() throws Exception {
        store.updateEntry(Key2.of("Comm", "SocketTimeout"), SettingValue.fromInt(3000));
        store.updateEntry(Key2.of("Comm", "SslEnabled"), SettingValue.fromBoolean(false));
        server = new DeploymentServerStandIn(0, 500, "DeviceName=from-server");
        final ServerKeys serverKeys = new ServerKeys(store);
        serverKeys.setServers(ServerType.PRIMARY,
                ServerList.of(Collections.singletonList(DeploymentServer.create(server.getAddress(), 0, false))));

        final MessageBus bus = new MessageBus();
        final AckSettings ack = new AckSettings(store);
        final DefaultConnectionSettings settings = new DefaultConnectionSettings(new Logger2(), store,
                new InternalModeSettings(store), new HostResolver(), new ServerUpgradeHandler(serverKeys, store, new VersionStore(), bus));
        settings.setDeviceName("agent-7");
        final MCMessageQueue outgoing = new MCMessageQueue();
        final MCIncomingMessageQueue incoming = new MCIncomingMessageQueue();
        final Map<Integer, ServerMessageHandler> handlers = new HashMap<>();
        handlers.put(23, new DeviceConfigHandler(outgoing, settings, bus));
        final Map<Integer, Provider<CommMsg>> messages = new HashMap<>();
        messages.put(3, CommPulseMsg::new);
        messages.put(23, CommType23Msg::new);
        final IncomingMessageProcessor processor = new IncomingMessageProcessor(incoming, new ProviderMessageDecoder(messages),
                handlers, bus, ack);
        final StringRetriever strings = new StringRetriever() {
            @Override
            public String getString(final StringKey key) {
                return key.name();
            }

            @Override
            public String getString(final StringKey key, final Object... args) {
                return key.name();
            }
        };
        final ProxySelector2 proxies = new ProxySelector2(new AndroidNetworkInfoProvider(RuntimeEnvironment.getApplication(), new Logger2()),
                new NoProxy(), new ApnProxySettings(store), new WifiProxySettings(store));

        final Map<ConnectionState, StateFactory> factories = new LinkedHashMap<>();
        factories.put(ConnectionState.DISCONNECTED, new IdleStateFactory(strings));
        factories.put(ConnectionState.CONNECTING, new EnrollmentConnectingStateFactory(new SocketConnector(new SslContextFactory(Collections.emptyMap())),
                outgoing, ack, new Messenger(new ToastManager(RuntimeEnvironment.getApplication())), serverKeys, proxies, strings, () -> true));
        factories.put(ConnectionState.CONNECTED, new DisconnectingStateFactory(incoming, outgoing, processor, strings));
        factories.put(ConnectionState.DISCONNECTING, DisconnectedState::new);
        final StateMachine machine = new StateMachine(factories, new DefaultConnectionState(),
                new ConnectionNotifier(DateTimeZone::getDefault, bus));
        final DefaultCommunicationManager manager = new DefaultCommunicationManager(machine, bus, outgoing, settings,
                new SnapshotManager(Collections.emptySet()));

        manager.connect();

        CommMsg checkIn;
        do {
            checkIn = server.nextReceived(WAIT_MS);
            assertNotNull("no check-in", checkIn);
        } while (!(checkIn instanceof CommDeviceInfoMsg));
        assertTrue(((CommDeviceInfoMsg) checkIn).getDeviceInfo(), ((CommDeviceInfoMsg) checkIn).getDeviceInfo().contains("agent-7"));
        waitFor(manager::isConnected);
        assertEquals("from-server", settings.getDeviceName().get());

        server.dropClient();
        waitFor(() -> machine.getCurrentState() == ConnectionState.DISCONNECTED);
        assertFalse(manager.isConnected());
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static final class NoProxy implements ProxyResolver {
        @Override
        public com.google.common.base.Optional<ProxySettings> getProxy() {
            return com.google.common.base.Optional.absent();
        }

        @Override
        public com.google.common.base.Optional<ProxySettings> getFallbackProxy() {
            return com.google.common.base.Optional.absent();
        }
    }

    private static final class VersionStore implements ServerVersionStore {
        private String version = "";

        @Override
        public String getServerVersion() {
            return version;
        }

        @Override
        public void setServerVersion(final String version) {
            this.version = version;
        }

        @Override
        public void clearServerVersion() {
            version = "";
        }
    }
}
