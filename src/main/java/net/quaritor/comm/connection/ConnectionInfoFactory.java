package net.quaritor.comm.connection;

/**
 * Makes the connection description of a URL.
 */
public class ConnectionInfoFactory {

    public ConnectionInfo create(final String url) {
        return new ConnectionInfo(url);
    }
}
