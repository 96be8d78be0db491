package net.quaritor.comm.communication.state2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommPulseMsg;
import net.quaritor.comm.CommScriptMsg;
import net.quaritor.comm.CommType23Msg;
import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.MCMessageQueue;
import net.quaritor.comm.communication.socket.DefaultConnectionState;
import net.quaritor.comm.communication.socket.ProviderMessageDecoder;
import net.quaritor.comm.communication.socket.SimpleGuardedSocket;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachine;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.ssl.SslContextFactory;
import net.quaritor.stubs.server.DeploymentServerStandIn;

/**
 * The connected state against the stand-in deployment server reached through the stored server list.
 */
public class ConnectedStateStandInTest {

    private static final long WAIT_MS = 5000;

    private final MapStore store = new MapStore();
    private final AckSettings ack = new AckSettings(store);
    private final BlockingQueue<CommMsg> handled = new LinkedBlockingQueue<>();
    private final List<ConnectionState> states = new CopyOnWriteArrayList<>();
    private DeploymentServerStandIn server;

    @Before
    public void setUp() throws Exception {
        store.updateEntry(Key2.of("Comm", "SocketTimeout"), SettingValue.fromInt(3000));
        store.updateEntry(Key2.of("Comm", "SslEnabled"), SettingValue.fromBoolean(false));
        server = new DeploymentServerStandIn(0, 500, "DeviceName=unit");
        new ServerKeys(store).setServers(ServerType.PRIMARY,
                ServerList.of(Collections.singletonList(DeploymentServer.create(server.getAddress(), 0, false))));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void handshakeCommandAndServerDrop() throws Exception {
        final DeploymentServer target = new ServerKeys(store).getServerList().getBestServer();
        final Socket socket = new SocketConnector(new SslContextFactory(Collections.emptyMap())).createPlainSocket(ack.getSocketOptions());
        socket.connect(target.toSocketAddress(), ack.getConnectionTimeout());
        final DefaultConnectionState context = new DefaultConnectionState();
        context.setConfig(target);
        context.setSocket(socket);
        context.setGuardedSocket(SimpleGuardedSocket.create(socket));

        final MCMessageQueue outgoing = new MCMessageQueue();
        final StateMachine machine = newMachine(context, outgoing);
        outgoing.activate();
        machine.switchState(ConnectionState.CONNECTED);

        assertTrue(outgoing.sendMessage(new CommDeviceInfoMsg("DeviceName=unit")));
        final CommMsg checkIn = server.nextReceived(WAIT_MS);
        assertTrue(checkIn instanceof CommDeviceInfoMsg);
        assertEquals("DeviceName=unit", ((CommDeviceInfoMsg) checkIn).getDeviceInfo());
        final CommType23Msg config = (CommType23Msg) nextHandled(CommType23Msg.class);
        assertEquals(AckMessageParser.SYNC_RESULT_OK, AckMessageParser.fromCode(config.getSyncResult()));

        server.send(new CommScriptMsg("showmessage hello"));
        assertEquals("showmessage hello", ((CommScriptMsg) nextHandled(CommScriptMsg.class)).getScript());

        server.dropClient();
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (machine.getCurrentState() != ConnectionState.DISCONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(ConnectionState.DISCONNECTED, machine.getCurrentState());
        assertTrue(states.toString(), states.indexOf(ConnectionState.DISCONNECTING) > states.indexOf(ConnectionState.CONNECTED));
        assertTrue(!context.getGuardedSocket().isPresent());
    }

    private CommMsg nextHandled(final Class<?> type) throws InterruptedException {
        CommMsg message;
        do {
            message = handled.poll(WAIT_MS, TimeUnit.MILLISECONDS);
            assertNotNull("no " + type.getSimpleName() + " handled", message);
        } while (!type.isInstance(message));
        return message;
    }

    private StateMachine newMachine(final DefaultConnectionState context, final MCMessageQueue outgoing) {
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
        final ServerMessageHandler<CommMsg> recorder = new ServerMessageHandler<CommMsg>() {
            @Override
            public void handle(final CommMsg message) {
                handled.add(message);
            }

            @Override
            public void sendResponse(final CommMsg command) {
            }

            @Override
            public void sendMessage(final CommMsg command) {
            }

            @Override
            public void onConnect() {
            }

            @Override
            public void onDisconnect() {
            }
        };
        final Map<Integer, ServerMessageHandler> handlers = new HashMap<>();
        handlers.put(3, recorder);
        handlers.put(23, recorder);
        handlers.put(28, recorder);
        final Map<Integer, Provider<CommMsg>> messages = new HashMap<>();
        messages.put(3, CommPulseMsg::new);
        messages.put(23, CommType23Msg::new);
        messages.put(28, CommScriptMsg::new);
        final MCIncomingMessageQueue incoming = new MCIncomingMessageQueue();
        final IncomingMessageProcessor processor = new IncomingMessageProcessor(incoming, new ProviderMessageDecoder(messages),
                handlers, new MessageBus(), ack);

        final Map<ConnectionState, StateFactory> factories = new LinkedHashMap<>();
        factories.put(ConnectionState.DISCONNECTED, new IdleStateFactory(strings));
        factories.put(ConnectionState.CONNECTED, new DisconnectingStateFactory(incoming, outgoing, processor, strings));
        factories.put(ConnectionState.DISCONNECTING, DisconnectedState::new);
        return new StateMachine(factories, context, new ConnectionEventSink() {
            @Override
            public void logEvent(final String message) {
            }

            @Override
            public void notifyStateChange(final String serverName, final ConnectionState newState, final ConnectionState previousState) {
                states.add(newState);
            }
        });
    }

    /** Settings kept in a map. */
    private static final class MapStore implements SettingsStore {
        private final Map<Key2, SettingValue> entries = new HashMap<>();

        @Override
        public synchronized SettingValue getEntry(final Key2 key) {
            final SettingValue value = entries.get(key);
            return value == null ? SettingValue.empty() : value;
        }

        @Override
        public synchronized boolean updateEntry(final Key2 key, final SettingValue value) {
            entries.put(key, value);
            return true;
        }

        @Override
        public synchronized void removeEntry(final Key2 key) {
            entries.remove(key);
        }

        @Override
        public synchronized void clearEntry(final Key2 key) {
            entries.remove(key);
        }

        @Override
        public List<SettingsBundle> listGroups() {
            return Collections.emptyList();
        }

        @Override
        public SettingsBundle getGroup(final String key) {
            return null;
        }

        @Override
        public void saveGroup(final SettingsBundle bundle) {
        }

        @Override
        public List<SettingsBundle> listEntries(final String namespace) {
            return Collections.emptyList();
        }

        @Override
        public void removeGroup(final String key) {
        }

        @Override
        public int countEntries(final String namespace) {
            return 0;
        }
    }
}
