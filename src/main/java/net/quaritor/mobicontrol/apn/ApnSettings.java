package net.quaritor.mobicontrol.apn;

/**
 * Proxy part of an access point: host and port as the carrier table stores them (text, may be empty).
 */
public class ApnSettings {

    private final String host;
    private final String port;

    public ApnSettings(final String host, final String port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
