/*
 * Sends the agent's current state through CopeService.configureApps: internal mode, the
 * non-excluded servers as strings, the device name and the current connection state name. The
 * argument order matches the fields of CopeAgentStateParcelable.
 */
package net.quaritor.mobicontrol.afw.cope.state;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * Reports the agent's connection settings, servers and connection state.
 */

public class CopeStateReporter implements CopeStateSender {

    private final CopeService copeService;
    private final ConnectionSettings connectionSettings;
    private final StateMachineView connectionStateProvider;
    private final ServerKeys serverKeys;

    @Inject
    public CopeStateReporter(CopeService copeService,
                             ConnectionSettings connectionSettings,
                             StateMachineView connectionStateProvider,
                             ServerKeys serverKeys) {
        this.copeService = copeService;
        this.connectionSettings = connectionSettings;
        this.connectionStateProvider = connectionStateProvider;
        this.serverKeys = serverKeys;
    }

    @Override
    public void sendState() {
        // A missing device name is sent as an empty string; the state is sent by its name(), the
        // form ConnectionState.forName accepts in CopeStateManager.
        copeService.configureApps(connectionSettings.isInternalMode(),
                getPackageNames(),
                connectionSettings.getDeviceName().or(""),
                connectionStateProvider.getCurrentState().name()
        );
    }

    /**
     * Produces one string per non-excluded server from getHostAndPort, in list order; with no
     * servers it returns an empty array.
     */
    private String[] getPackageNames() {
        final ServerList servers = serverKeys.getServers().withoutExcluded();
        final String[] packageNames = new String[servers.getSize()];
        for (int i = 0; i < servers.getSize(); i++) {
            packageNames[i] = servers.getServer(i).getHostAndPort();
        }
        return packageNames;
    }
}
