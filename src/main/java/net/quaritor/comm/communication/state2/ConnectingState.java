/*
 * Opens the connection to one server out of a list supplied by the subclass. onEnter tries the
 * servers in order and stops at the first success or when its thread is interrupted; for each
 * server it tries the agent-database proxy, then the device fallback proxy, then a direct
 * connection. On success the guarded socket, raw socket and server config go into the state
 * machine's proxy resolver, where the connected states and releaseConnection find them.
 * afterActivate then activates the outgoing connection and calls the subclass's onConnected, or
 * switches to DISCONNECTING when no server worked.
 */
package net.quaritor.comm.communication.state2;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.socket.GuardedSocket;
import net.quaritor.comm.communication.socket.SimpleGuardedSocket;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.socket.SocketSetupException;
import net.quaritor.comm.communication.proxy.ProxySettings;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation of {@link ConnectionState#CONNECTING} state.
 */
public abstract class ConnectingState extends BaseConnectionState {

    /**
     * 30 * 1000 = 30000 ms. It applies to the direct connect and to the wait for an HTTP proxy's CONNECT reply.
     */
    public static final int CONNECT_TIMEOUT_MS = 30 * 1000;

    private static final Logger LOG = LoggerFactory.getLogger(ConnectingState.class);

    /**
     * Creates plain, TLS and proxy sockets and upgrades a tunneled socket to TLS.
     */
    private final SocketConnector socketFactory;
    private final OutgoingConnection outgoingConnection;
    private final AckSettings connectionSettings;
    private final Messenger sslFailureHandler;
    private final ServerKeys serverListProvider;
    private final ProxySelector2 proxyProvider;
    private final StringRetriever stringRetriever;

    /**
     * The socket to the server once its connect and any handshake succeeded; on the proxy path it
     * is the TLS socket layered on proxySocket. Absent when there is none.
     */
    private Optional<Socket> connectedSocket;
    /**
     * The connection to a proxy, tunneled toward the server; kept so stop and failures can close
     * it.
     */
    private Optional<Socket> proxySocket;

    /**
     * Result of the last onEnter, read by afterActivate.
     */
    private boolean connected;

    protected ConnectingState(StateMachineContext stateMachine, OutgoingConnection outgoingConnection, AckSettings connectionSettings,
                              Messenger sslFailureHandler, ServerKeys serverListProvider, SocketConnector socketFactory,
                              ProxySelector2 proxyProvider, StringRetriever stringRetriever, ConnectionEventSink eventListener) {
        super(stateMachine, eventListener);
        this.socketFactory = socketFactory;
        this.outgoingConnection = outgoingConnection;
        this.connectionSettings = connectionSettings;
        this.sslFailureHandler = sslFailureHandler;
        this.serverListProvider = serverListProvider;
        this.proxyProvider = proxyProvider;
        this.stringRetriever = stringRetriever;
        this.connectedSocket = Optional.absent();
        this.proxySocket = Optional.absent();
        this.connected = false;
    }

    @Override
    public void onEnter() {
        // Reset on every entry so a socket from an earlier run is neither reused nor closed by
        // stop.
        this.connectedSocket = Optional.absent();
        this.proxySocket = Optional.absent();

        LOG.debug("Begin");
        // createServerList is called once per entry; an empty list yields false.
        connected = connectToServers(createServerList());
        LOG.debug("End");
    }

    @Override
    protected void afterActivate() {
        // Runs after onEnter, so the outgoing connection is activated only once a socket is
        // stored.
        if (connected) {
            outgoingConnection.activate();
            onConnected();
        } else {
            notifyDisconnecting();
        }
    }

    @Override
    protected void onDisconnect() {
        stop();
        getStateMachine().switchState(ConnectionState.DISCONNECTING);
    }

    protected abstract void onConnected();

    protected abstract ServerList createServerList();

    protected AckSettings getConnectionSettings() {
        return connectionSettings;
    }

    private void notifyDisconnecting() {
        getStateMachine().switchState(ConnectionState.DISCONNECTING);
    }

    @Override
    protected void stop() {
        // super.stop interrupts the calling thread, which ends connectToServers before its next
        // server if that thread is the connecting one. Each socket reference is cleared only when
        // its close succeeded.
        super.stop();
        if (closeSocket(connectedSocket))
            connectedSocket = Optional.absent();
        if (closeSocket(proxySocket))
            proxySocket = Optional.absent();
    }

    /**
     * Returns true only when a socket was present and closed without IOException; an absent socket
     * gives false, as does a failing close, which is logged.
     */
    private static boolean closeSocket(Optional<Socket> socket) {
        if (socket.isPresent()) {
            try {
                socket.get().close();
                return true;
            } catch (IOException e) {
                LOG.error("Look what happened when I tried to close the socket", e);
            }
        }
        return false;
    }

    protected ServerKeys getServerListProvider() {
        return serverListProvider;
    }

    private boolean connectToServers(ServerList serverList) {
        boolean connected = false;
        for (DeploymentServer server : serverList) {
            // Checked before each server, so an interrupt does not cut a running attempt short but
            // prevents the next one.
            if (Thread.currentThread().isInterrupted())
                break;
            try {
                LOG.debug("Connecting to {}", server);
                notifyConnecting(server.getHost());
                // false is the starting result for connectWithProxies; the direct attempt runs
                // only if neither proxy connected.
                if (!connectWithProxies(server, false)) {
                    LOG.debug("Connecting directly");
                    if (!connectDirectly(server)) {
                        // A direct attempt can fail after connectedSocket was assigned, e.g. in
                        // connect or the handshake, so it is closed and cleared before the next
                        // server.
                        closeSocket(connectedSocket);
                        connectedSocket = Optional.absent();
                        continue;
                    }
                }

                // If wrapping fails, SocketSetupException is thrown before anything is stored, and
                // the loop goes on with the next server.
                getStateMachine().getProxyResolver().setGuardedSocket(createGuardedSocket(connectedSocket.get()));
                getStateMachine().getProxyResolver().setSocket(connectedSocket.get());

                // Stored last; notifyDeviceConnected and the enrollment backup logic read this
                // config later.
                getStateMachine().getProxyResolver().setConfig(server);
                connected = true;
                break;
            } catch (SocketSetupException e) {
                LOG.error("Exception", e);
                // Only a TLS handshake failure as the cause is reported to the messenger; other
                // setup errors are just logged.
                if (e.getCause() instanceof SSLHandshakeException) {
                    sslFailureHandler.notifySslHandshakeFailed();
                }
            } catch (Exception e) {
                LOG.error("Unknown exception", e);
            }
        }
        return connected;
    }

    private boolean connectWithProxies(DeploymentServer server, boolean connected) {
        // The agent-database proxy goes first; the device proxy is tried only when the first is
        // absent, excludes the host or fails. Example: the agent proxy excludes the host and the
        // device proxy does not, so only the device proxy is tried.
        final Optional<ProxySettings> agentDbProxy = proxyProvider.getProxy();
        if (agentDbProxy.isPresent() && !agentDbProxy.get().isExcluded(server.getHost())) {
            LOG.debug("Connecting with proxy from Agent Database");
            connected = connectViaProxy(server, agentDbProxy.get());
        }

        final Optional<ProxySettings> deviceProxy = proxyProvider.getFallbackProxy();
        if (!connected && deviceProxy.isPresent() && !deviceProxy.get().isExcluded(server.getHost())) {
            LOG.debug("Connecting with proxy from Device");
            connected = connectViaProxy(server, deviceProxy.get());
        }
        return connected;
    }

    private boolean connectViaProxy(DeploymentServer server, ProxySettings proxy) {
        try {
            // The proxy path always ends in TLS through upgradeToTls, whatever isSslRequired
            // returns.
            InetSocketAddress socketAddress = proxy.getAddress();
            LOG.debug("Connecting via proxy to: {}", socketAddress);

            InetSocketAddress targetSocketAddress = new InetSocketAddress(server.getHost(), server.getPort());
            // The proxy type builds a socket already connected to the proxy and tunneled to the
            // target address.
            proxySocket = Optional.of(proxy.getType().createConnectedProxySocket(socketFactory, socketAddress, targetSocketAddress));

            final SSLSocket sslSocket = socketFactory.upgradeToTls(server, targetSocketAddress, proxySocket.get(), connectionSettings.getSocketOptions(), TrustManagerStrategy.DS);
            // Forcing the handshake here makes certificate failures throw inside this method.
            sslSocket.startHandshake();
            // connectedSocket is set only after the handshake, so on failure it keeps its earlier
            // value.
            connectedSocket = Optional.of(sslSocket);
            return true;
        } catch (SocketSetupException e) {
            handleConnectionError(e);
        } catch (ConnectException e) {
            logConnectError(e);
        } catch (Exception e) {
            logUnknownError(e);
        }
        // Any failure drops the proxy socket so the next proxy or the direct attempt starts
        // without it.
        if (closeSocket(proxySocket))
            proxySocket = Optional.absent();
        return false;
    }

    private static void logUnknownError(Exception e) {
        LOG.error("Unknown exception", e);
    }

    private static void logConnectError(ConnectException e) {
        LOG.error("Error connecting to Server:");
        LOG.error("{}", e.getMessage());
    }

    private boolean connectDirectly(DeploymentServer server) {
        try {
            // fromNullable then get: a null from the factory makes get throw
            // IllegalStateException, which the generic catch turns into false.
            connectedSocket = Optional.fromNullable(isSslRequired() ?
                    socketFactory.createTlsSocket(server, connectionSettings.getSocketOptions(), TrustManagerStrategy.DS) :
                    socketFactory.createPlainSocket(connectionSettings.getSocketOptions()));
            connectedSocket.get().connect(server.toSocketAddress(), CONNECT_TIMEOUT_MS);
            // As on the proxy path, the handshake is forced so certificate failures surface while
            // still connecting.
            if (connectedSocket.get() instanceof SSLSocket) {
                ((SSLSocket) connectedSocket.get()).startHandshake();
            }
            return true;
        } catch (SSLHandshakeException e) {
            handleConnectionError(new SocketSetupException(e));
        } catch (SocketSetupException e) {
            handleConnectionError(e);
        } catch (ConnectException e) {
            logConnectError(e);
        } catch (Exception e) {
            logUnknownError(e);
        }
        return false;
    }

    /**
     * Shared by both paths: logs, and notifies the messenger only when the cause is a handshake
     * failure.
     */
    private void handleConnectionError(SocketSetupException e) {
        LOG.error("Exception", e);
        if (e.getCause() instanceof SSLHandshakeException) {
            sslFailureHandler.notifySslHandshakeFailed();
        }
    }

    /**
     * Emitted once per server before its attempts, with that server's host.
     */
    private void notifyConnecting(String host) {
        final String connectingEvent = stringRetriever.getString(StringKey.DEVICE_CONNECTING, host);
        getEventListener().logEvent(connectingEvent);
    }

    /**
     * An IOException while wrapping is rethrown as SocketSetupException so the catch in
     * connectToServers handles it.
     */
    private static GuardedSocket createGuardedSocket(Socket socket) throws SocketSetupException {
        try {
            LOG.debug("Created socket: {} [{}]", socket, socket.hashCode());
            return SimpleGuardedSocket.create(socket);
        } catch (IOException e) {
            throw new SocketSetupException(e);
        }
    }

    private boolean isSslRequired() {
        return connectionSettings.isSslEnabled();
    }

}
