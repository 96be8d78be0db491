package net.quaritor.comm.connection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of {@link DeploymentServer}s.
 */
public final class ServerList implements Iterable<DeploymentServer> {

    public static final ServerListFactory factory = new ServerListFactory();

    public static final class ServerListFactory {

        private ServerListFactory() {}

        public ServerList createEmpty() {
            return new ServerList(new ArrayList<DeploymentServer>());
        }

        /**
         * Creates a ServerList from a Collection of DeploymentServers.
         * Creates a copy of the Collection and wraps it.
         *
         * @param source the Collection of DeploymentServers to wrap.
         * @return the ServerList containing a copy of the source Collection of servers.
         */
        public ServerList createFrom(Collection<DeploymentServer> source) {
            // The constructor copies the source, so later changes to the source are not seen.
            return new ServerList(source);
        }
    }

    private final List<DeploymentServer> servers;

    public ServerList(Collection<DeploymentServer> source) {
        servers = new ArrayList<>(source);
    }

    @Override
    public Iterator<DeploymentServer> iterator() {
        return servers.iterator();
    }

    public void addServer(DeploymentServer server) {
        servers.add(server);
    }

    public boolean containsServer(DeploymentServer server) {
        return servers.contains(server);
    }

    public DeploymentServer getServer(int position) {
        return servers.get(position);
    }

    public boolean isEmpty() {
        return servers.isEmpty();
    }

    public int getSize() {
        return servers.size();
    }

    /**
     * Reorders this list in place.
     */
    public void shuffle() {
        Collections.shuffle(servers);
    }

    /**
     * Returns a new list and leaves this one unchanged. Collections.sort is stable, so servers
     * equal to the preferred one move to the front and the rest keep their order. The preferred
     * server must not be null once there are two or more servers.
     */
    public ServerList sortedPreferring(DeploymentServer deploymentServer) {
        List<DeploymentServer> tmpServers = new ArrayList<>(servers);
        Collections.sort(tmpServers, new PreferredServerComparator(deploymentServer));
        return new ServerList(tmpServers);
    }

    public ServerList sortedByPriority() {
        List<DeploymentServer> tmpServers = new ArrayList<>(servers);

        // Ascending by getPriority, so the lowest value comes first; ties keep list order.
        Collections.sort(tmpServers, ServerPriorityComparator.INSTANCE);
        return new ServerList(tmpServers);
    }

    public void clear() {
        servers.clear();
    }

    /**
     * Drops backup servers; the result is a new list.
     */
    public ServerList withoutExcluded() {
        Collection<DeploymentServer> remaining = new ArrayList<>();
        for (DeploymentServer server : servers) {
            if (!server.isBackup()) {
                remaining.add(server);
            }
        }
        return factory.createFrom(remaining);
    }

    /**
     * Returns the lowest priority value among non-backup servers. When every server is a backup,
     * it returns the lowest among all of them, and null when the list is empty. Ties go to the
     * earlier server.
     */
    public DeploymentServer getBestServer() {
        ServerList priHosts = withoutExcluded();

        if (priHosts.isEmpty()) {
            // No primary servers available.
            if (!isEmpty()) {
                // Return highest priority server in inactive set.
                return sortedByPriority().getServer(0);
            } else
                // No servers at all.
                return null;
        }

        // Return highest priority server of the remaining set.
        return priHosts.sortedByPriority().getServer(0);
    }

    public void addAllServers(ServerList serverList) {
        servers.addAll(serverList.getServers());
    }

    /**
     * Read-only view that reflects later changes to this list.
     */
    public Collection<DeploymentServer> getServers() {
        return Collections.unmodifiableList(servers);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ServerList other = (ServerList) o;

        // Order is ignored; only the sizes and membership are checked.
        if (servers.size() != other.servers.size()) {
            return false;
        }

        for (DeploymentServer server : servers) {
            if (!other.containsServer(server)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return new HashSet<>(servers).hashCode();
    }

    /**
     * A Comparator that implements an empty comparator (always returns 0) except when one of the comparable servers matches the
     * preferred server in which case the preferred server is set to be the smaller.
     */
    static final class PreferredServerComparator<T> implements Comparator<DeploymentServer> {

        final DeploymentServer preferred;

        /**
         * Compare deploymentServer to preferred server.
         *
         * @param lhs the first server
         * @param rhs the second server
         * @return -1 if lhs matches preferred. 1 if rhs matches preferred. Otherwise 0.
         */
        @Override
        public int compare(final DeploymentServer lhs, final DeploymentServer rhs) {
            // Every pair without the preferred server compares as equal, so a stable sort leaves
            // those servers in place.
            if (preferred.equals(lhs)) {
                return -1;
            }
            if (preferred.equals(rhs)) {
                return 1;
            }
            return 0;
        }

        PreferredServerComparator(DeploymentServer deploymentServer) {
            this.preferred = deploymentServer;
        }
    }

    static final class ServerPriorityComparator<T> implements Comparator<DeploymentServer> {

        public static final ServerPriorityComparator INSTANCE = new ServerPriorityComparator();

        @Override
        public int compare(DeploymentServer lhs, DeploymentServer rhs) {
            return compareByPriority(lhs, rhs);
        }

        public int compareByPriority(DeploymentServer lhs, DeploymentServer rhs) {
            // Negative when lhs has the lower priority value.
            return lhs.getPriority() - rhs.getPriority();
        }
    }

    public static ServerList of(Collection<DeploymentServer> source) {
        return factory.createFrom(source);
    }

    public static ServerList empty() {
        return factory.createEmpty();
    }
}
