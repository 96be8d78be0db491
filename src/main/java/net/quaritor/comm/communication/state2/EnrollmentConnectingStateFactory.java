/*
 * Injected factory that holds the connecting collaborators and builds a new
 * EnrollmentConnectingState per request, passing the state machine and event sink of that call
 * along with the shared ones.
 */
package net.quaritor.comm.communication.state2;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateFactory;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.mobicontrol.admin.EnrollmentStatusRetriever;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link StateFactory} interface producing new instances of {@link EnrollmentConnectingState}.
 */
public class EnrollmentConnectingStateFactory implements StateFactory {

    private final AckSettings connectionSettings;
    private final OutgoingConnection outgoingConnection;
    /**
     * Injected as socketConnector; the same object becomes the state's socket factory.
     */
    private final SocketConnector socketFactory;
    private final Messenger sslFailureHandler;
    private final ServerKeys serverListProvider;
    private final ProxySelector2 proxyProvider;
    private final StringRetriever eventFactory;
    /**
     * Decides whether the built state keeps or discards the backup server config.
     */
    private final EnrollmentStatusRetriever enrollmentStatus;

    @Inject
    EnrollmentConnectingStateFactory(SocketConnector socketConnector, OutgoingConnection connection, AckSettings connectionSettings, Messenger sslFailureHandler,
                                     ServerKeys serverListProvider, ProxySelector2 proxyProvider, StringRetriever eventFactory,
                                     EnrollmentStatusRetriever enrollmentStatus) {
        this.connectionSettings = connectionSettings;
        this.outgoingConnection = connection;
        this.socketFactory = socketConnector;
        this.sslFailureHandler = sslFailureHandler;
        this.serverListProvider = serverListProvider;
        this.proxyProvider = proxyProvider;
        this.eventFactory = eventFactory;
        this.enrollmentStatus = enrollmentStatus;
    }

    @Override
    public State newStateInstance(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        // EnrollmentConnectingState takes the socket connector before the outgoing connection,
        // unlike ConnectingState; these arguments follow the EnrollmentConnectingState order.
        return new EnrollmentConnectingState(stateMachine, socketFactory, outgoingConnection, connectionSettings,
                sslFailureHandler, serverListProvider, proxyProvider, eventFactory, eventListener, enrollmentStatus);
    }

}
