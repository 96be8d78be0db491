package net.quaritor.comm.connection;

/**
 * Where a connection goes: a URL, or the deployment server now in use.
 */
public class ConnectionTarget {

    private final String url;
    private final DeploymentServer target;

    public ConnectionTarget(final String url) {
        this.url = url;
        this.target = null;
    }

    public ConnectionTarget(final DeploymentServer target) {
        this.url = target == null ? null : target.getHostAndPort();
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    /** @return the deployment server, null when there is none */
    public DeploymentServer getTarget() {
        return target;
    }
}
