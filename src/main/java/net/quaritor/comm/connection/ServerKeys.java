package net.quaritor.comm.connection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The stored deployment server list: "Connection/DeploySvrN" holds the address ("host[:port]") of
 * server N (N from 1, priority N-1), "Connection/DeploySvrN_M" its alternative addresses, which
 * count as backup servers.
 */
@Singleton
public class ServerKeys {

    private static final String SECTION = "Connection";
    private static final String DEPLOY_SERVER = "DeploySvr";
    private static final String ALTERNATIVE_SEPARATOR = "_";

    private final SettingsStore store;
    private ServerType selected = ServerType.PRIMARY;

    @Inject
    public ServerKeys(final SettingsStore store) {
        this.store = store;
    }

    public static Key2 deployServerKey(final int server) {
        return Key2.of(SECTION, DEPLOY_SERVER + server);
    }

    public static String alternativeDeployServerPrefix(final int server) {
        return DEPLOY_SERVER + server + ALTERNATIVE_SEPARATOR;
    }

    public static Key2 alternativeDeployServerKey(final int server, final int index) {
        return Key2.of(SECTION, alternativeDeployServerPrefix(server) + index);
    }

    /** @return the stored servers, alternatives included as backup servers */
    public synchronized ServerList getServerList() {
        final List<DeploymentServer> servers = new ArrayList<>();
        for (int server = 1; ; server++) {
            final String address = read(deployServerKey(server));
            if (address == null) {
                break;
            }
            servers.add(DeploymentServer.create(address, server - 1, false));
            for (int index = 1; ; index++) {
                final String alternative = read(alternativeDeployServerKey(server, index));
                if (alternative == null) {
                    break;
                }
                servers.add(DeploymentServer.create(alternative, server - 1, true));
            }
        }
        return ServerList.of(servers);
    }

    public ServerList getServers() {
        return getServerList();
    }

    /** Replaces the stored list with the main (non-backup) servers of the given list, in its order. */
    public synchronized void setServers(final ServerType type, final ServerList servers) {
        selected = type;
        clearServers();
        int server = 1;
        for (final DeploymentServer deploymentServer : servers) {
            if (!deploymentServer.isBackup()) {
                store.updateEntry(deployServerKey(server++), SettingValue.fromString(deploymentServer.getHostAndPort()));
            }
        }
    }

    public synchronized void select(final ServerType type) {
        selected = type;
    }

    public synchronized ServerType getSelected() {
        return selected;
    }

    /** @return whether a deployment server is configured */
    public boolean isConnected() {
        return !getServerList().isEmpty();
    }

    /** @return the best server of the list as the current target (no server: a target of null) */
    public ConnectionTarget getCurrent() {
        return new ConnectionTarget(getServerList().getBestServer());
    }

    public synchronized void clearServers() {
        for (int server = 1; read(deployServerKey(server)) != null; server++) {
            store.removeEntry(deployServerKey(server));
            for (int index = 1; read(alternativeDeployServerKey(server, index)) != null; index++) {
                store.removeEntry(alternativeDeployServerKey(server, index));
            }
        }
    }

    public void clear() {
        clearServers();
    }

    public void clearKeys() {
        clearServers();
    }

    /** Copies the stored server addresses into a configuration backup. */
    public synchronized void backup(final BackupStorage payload) {
        for (int server = 1; read(deployServerKey(server)) != null; server++) {
            payload.putString(deployServerKey(server).toKeyString(), read(deployServerKey(server)));
            for (int index = 1; read(alternativeDeployServerKey(server, index)) != null; index++) {
                payload.putString(alternativeDeployServerKey(server, index).toKeyString(), read(alternativeDeployServerKey(server, index)));
            }
        }
    }

    /** Stores the server addresses of a configuration backup in place of the current ones. */
    public synchronized void restore(final BackupStorage payload) {
        if (!payload.contains(deployServerKey(1).toKeyString())) {
            return;
        }
        clearServers();
        for (int server = 1; payload.contains(deployServerKey(server).toKeyString()); server++) {
            store.updateEntry(deployServerKey(server), SettingValue.of(payload.getString(deployServerKey(server).toKeyString())));
            for (int index = 1; payload.contains(alternativeDeployServerKey(server, index).toKeyString()); index++) {
                final Key2 key = alternativeDeployServerKey(server, index);
                store.updateEntry(key, SettingValue.of(payload.getString(key.toKeyString())));
            }
        }
    }

    private String read(final Key2 key) {
        return store.getEntry(key).getString().orNull();
    }
}
