/*
 * Turns the communication state machine's current state into a ConnectionStatusInfo for display: a
 * coarse ConnectionState, a color resource and a string resource. createConnectionStatusInfo maps
 * the state first, then derives both the color and the text from that mapped value. For CONNECTED,
 * both lookups also check communicationManager.isConnected(), so one state can be shown two ways.
 * All methods are static and the constructor is private.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import net.quaritor.comm.ConnectionState;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.preconditions.Preconditions;

final class ConnectionStatusHelper {

    private ConnectionStatusHelper() {
    }

    static ConnectionStatusInfo createConnectionStatusInfo(final StateMachineView stateMachine,
                                                                  final CommunicationManager communicationManager) {
        // Two ConnectionState types meet here. The argument is the state machine's enum, and the
        // result is net.quaritor.comm.ConnectionState.
        final ConnectionState state = parseConnectionStatus(stateMachine.getCurrentState());
        return new ConnectionStatusInfo(
                state,
                parseConnectionColorId(state, communicationManager),
                getConnectionStatusString(state, communicationManager));

    }

    /**
     * Collapses several state-machine states into one display state each. For example, ENROLLED
     * shows as ENROLLING and WAITING shows as DISCONNECT.
     */
    private static ConnectionState parseConnectionStatus(final net.quaritor.comm.communication.state.ConnectionState state) {
        switch (state) {
            case CONNECTING:
            case CONNECTING_TO_ENROLLMENT_SERVER:
                return ConnectionState.CONNECTING;
            case CONNECTED:
                return ConnectionState.CONNECTED;
            case ENROLLING:
            case ENROLLED:
                return ConnectionState.ENROLLING;
            case DISCONNECTING:
            case DISCONNECTED:
            case WAITING:
                return ConnectionState.DISCONNECT;
            default:
                // Any state not listed reports through Preconditions.fail; if that call returns,
                // DISCONNECT is used.
                Preconditions.fail("Cannot convert state: " + state);
                return ConnectionState.DISCONNECT;
        }
    }

    /**
     * Green only if the manager reports a live connection; otherwise the neutral color is used.
     */
    private static int getConnectedColor(final CommunicationManager communicationManager) {
        return communicationManager.isConnected()
                ? R.color.details_secondary_good
                : R.color.details_secondary;
    }

    /**
     * DISCONNECT and NO_NETWORK get the bad color. CONNECTED depends on the manager. Every other
     * state gets the neutral color.
     */
    private static int parseConnectionColorId(final ConnectionState connectionStatus, final CommunicationManager communicationManager) {
        switch (connectionStatus) {
            case DISCONNECT:
            case NO_NETWORK:
                return R.color.details_secondary_bad;
            case CONNECTED:
                return getConnectedColor(communicationManager);
            default:
                return R.color.details_secondary;
        }
    }

    /**
     * With CONNECTED but no live connection, the text reads as waiting for a server response
     * rather than connected.
     */
    private static int getConnectedStringId(final CommunicationManager communicationManager) {
        return communicationManager.isConnected()
                ? R.string.connected
                : R.string.waiting_server_response;
    }


    /**
     * Unlike the color lookup, this switch lists CONNECTING and ENROLLING on their own, and it
     * reports any other value as unexpected.
     */
    private static int getConnectionStatusString(final ConnectionState status, final CommunicationManager communicationManager) {
        switch (status) {
            case DISCONNECT:
            case NO_NETWORK:
                return R.string.disconnected;
            case CONNECTED:
                return getConnectedStringId(communicationManager);
            case CONNECTING:
                return R.string.connecting;
            case ENROLLING:
                return R.string.enrolling;
            default:
                Preconditions.fail("Unexpected status: " + status);
                return R.string.disconnected;
        }
    }
}
