/*
 * Connecting state for enrollment servers that keeps a backup config in the proxy resolver while
 * the agent is not enrolled. When not enrolled, the server that connects is saved as the backup
 * and the next server list prefers it if it is still listed; once enrolled, entering the state
 * discards the backup. After a successful connection the machine switches to CONNECTED.
 */
package net.quaritor.comm.communication.state2;

import com.google.common.base.Optional;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.mobicontrol.admin.EnrollmentStatusRetriever;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Implementation for {@link ConnectionState#CONNECTING_TO_ENROLLMENT_SERVER} state.
 */
public class EnrollmentConnectingState extends ConnectingState {

    private final EnrollmentStatusRetriever enrollmentStatus;

    public EnrollmentConnectingState(StateMachineContext stateMachine, SocketConnector socketFactory, OutgoingConnection connection,
                                     AckSettings connectionSettings, Messenger sslFailureHandler, ServerKeys serverListProvider, ProxySelector2 proxyProvider,
                                     StringRetriever eventFactory, ConnectionEventSink eventListener, EnrollmentStatusRetriever enrollmentStatus) {
        super(stateMachine, connection, connectionSettings, sslFailureHandler, serverListProvider, socketFactory, proxyProvider, eventFactory, eventListener);

        this.enrollmentStatus = enrollmentStatus;
    }

    @Override
    public void onEnter() {
        // Dropped before connecting; createServerList reads the backup only for an agent that is
        // not enrolled.
        if (enrollmentStatus.isAgentEnrolled())
            getStateMachine().getProxyResolver().setBackupConfig(null);
        super.onEnter();
    }

    @Override
    public void onConnected() {
        if (!enrollmentStatus.isAgentEnrolled()) {
            // Fully qualified because the simple name ConnectionState already refers to the
            // imported state enum in this file.
            final net.quaritor.comm.communication.socket.ConnectionState connectionState = getStateMachine().getProxyResolver();
            // Saves the server config connectToServers just stored; orNull passes null when no
            // config is present.
            connectionState.setBackupConfig(connectionState.getConfig().orNull());
        }

        getStateMachine().switchState(ConnectionState.CONNECTED);
    }

    @Override
    protected ServerList createServerList() {
        ServerList serverList = getServerListProvider().getServerList();

        if (!enrollmentStatus.isAgentEnrolled()) {
            Optional<DeploymentServer> backupServer = getStateMachine().getProxyResolver().getBackupConfig();
            // Reordering happens only when the backup is still in the current list; e.g. with
            // servers A, B, C and backup B the list comes from sortedPreferring(B), otherwise it
            // stays as provided.
            if (backupServer.isPresent() && serverList.containsServer(backupServer.get())) {
                serverList = serverList.sortedPreferring(backupServer.get());
            }
        }

        return serverList;
    }
}
