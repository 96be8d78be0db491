/*
 * Puts the agent into a fixed default state. It starts the startup controller, marks configuration
 * as received, enables communication and switches to the connected state. It then turns internal
 * mode off, sets a fixed device name and sets the primary server list to one fixed deployment
 * server. initialize is package-private; CopeStateManager calls it on the post-startup event,
 * before its refresh request.
 */
package net.quaritor.mobicontrol.afw.cope.state;

import com.google.inject.Inject;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.startup.StartupController;

/**
 * Applies the initial agent state: connection state, settings and primary server.
 */
public class CopeInitializer {
    /**
     * IS_DEBUG_MODE feeds internal mode, IS_MANAGED the communication manager's enabled flag, and
     * IS_ENABLED the config-received flag.
     */
    private static final boolean IS_DEBUG_MODE = false;
    private static final boolean IS_MANAGED = true;
    private static final boolean IS_ENABLED = true;


    private static final ConnectionState INITIAL_CONNECTION_STATE = ConnectionState.CONNECTED;

    private static final String DEVICE_NAME = "Device Name";

    private final StartupController startupController;
    private final EnrollmentManager settings;
    private final StateMachineContext connectionState;
    private final CommunicationManager connectionManager;
    private final ServerKeys serverKeys;
    private final ConnectionSettings deviceSettings;

    @Inject
    public CopeInitializer(StartupController startupController,
                           EnrollmentManager settings,
                           StateMachineContext connectionState,
                           CommunicationManager connectionManager,
                           ServerKeys serverKeys,
                           ConnectionSettings deviceSettings) {

        this.startupController = startupController;
        this.settings = settings;
        this.connectionState = connectionState;
        this.connectionManager = connectionManager;
        this.serverKeys = serverKeys;
        this.deviceSettings = deviceSettings;
    }

    void initialize() {
        startupController.start();
        settings.setConfigReceived(IS_ENABLED);
        connectionManager.setEnabled(IS_MANAGED);
        connectionState.switchState(INITIAL_CONNECTION_STATE);
        deviceSettings.setInternalMode(IS_DEBUG_MODE);
        deviceSettings.setDeviceName(DEVICE_NAME);
        // Starts from an empty list, so the single server below is the only primary server set
        // here. Its port argument is 0 and its flag false, the same values CopeStateManager uses
        // when it rebuilds this list.
        final ServerList servers = ServerList.empty();
        servers.addServer(DeploymentServer.create("http://cope.profile", 0, false));
        serverKeys.setServers(ServerType.PRIMARY, servers);
    }

}
