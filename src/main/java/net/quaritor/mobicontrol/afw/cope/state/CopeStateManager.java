/*
 * Reacts to startup state events. On the post-startup lifecycle event it applies CopeInitializer's
 * defaults and then asks the CopePluginManager to refresh. postProfileState overwrites connection
 * state, internal mode, device name and primary servers with values from a received
 * CopeAgentStateParcelable. Registration with the message bus comes from the AutoRegistered
 * annotation.
 */
package net.quaritor.mobicontrol.afw.cope.state;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

/**
 * Handles events for ManagedDevice startup state operations.
 */
@AutoRegistered
public class CopeStateManager implements CopeStateHandler {

    private final CopePluginManager agentService;
    private final CopeInitializer initializer;
    private final StateMachineContext connectionStateManager;
    private final ServerKeys serverKeys;
    private final ConnectionSettings deviceSettings;

    /**
     * Constructs a new {@link CopeStateManager} and stores the specified parameters as data members.
     */
    @Inject
    public CopeStateManager(CopePluginManager agentService,
                            CopeInitializer initializer,
                            StateMachineContext connectionStateManager,
                            ServerKeys serverKeys, ConnectionSettings deviceSettings) {
        this.agentService = agentService;
        this.initializer = initializer;
        this.connectionStateManager = connectionStateManager;
        this.serverKeys = serverKeys;
        this.deviceSettings = deviceSettings;

    }

    /**
     * Handle the event requesting the Agent to send its information.
     */
    @Override
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void requestStartupState() {
        // Defaults are applied before refresh is requested; state passed later to postProfileState
        // replaces the same connection state, internal mode, device name and primary servers.
        initializer.initialize();
        agentService.refresh();
    }

    /**
     * Handle the event when Agent's state is received.
     *
     * @param startupState State of the Agent
     */
    @Override
    public void postProfileState(CopeAgentStateParcelable startupState) {
        // A name that ConnectionState.forName does not recognise falls back to CONNECTED instead
        // of failing.
        connectionStateManager.switchState(ConnectionState.forName(startupState.getConnectionStateName())
                .or(ConnectionState.CONNECTED));
        deviceSettings.setInternalMode(startupState.getEnabled());
        deviceSettings.setDeviceName(startupState.getDeviceName());
        // Each application string becomes one deployment server with port 0, and the new list is
        // set in place of the old. An empty array leaves the primary list empty.
        final ServerList servers = ServerList.empty();
        for (String packageName : startupState.getApplications()) {
            servers.addServer(DeploymentServer.create(packageName, 0, false));
        }
        serverKeys.setServers(ServerType.PRIMARY, servers);

    }
}
