package net.quaritor.mobicontrol.vpn;

/**
 * Where a VPN profile connects to and the password it connects with.
 */
public class VpnConnectionSettings {

    private final String server;
    private final String password;

    public VpnConnectionSettings(final String server, final String password) {
        this.server = server;
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public String getPassword() {
        return password;
    }
}
