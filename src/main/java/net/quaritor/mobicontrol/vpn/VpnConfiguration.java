package net.quaritor.mobicontrol.vpn;

/**
 * A VPN profile as the server sends it.
 */
public class VpnConfiguration {

    private final String name;
    private final String username;
    private final VpnConnectionSettings connectionSettings;
    private final VpnSettings protocolSettings;
    private final IpsecCertificates ipsecCertificates;

    public VpnConfiguration(final String name, final String username, final VpnConnectionSettings connectionSettings,
                            final VpnSettings protocolSettings, final IpsecCertificates ipsecCertificates) {
        this.name = name;
        this.username = username;
        this.connectionSettings = connectionSettings;
        this.protocolSettings = protocolSettings;
        this.ipsecCertificates = ipsecCertificates;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public VpnConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    public VpnSettings getProtocolSettings() {
        return protocolSettings;
    }

    public IpsecCertificates getIpsecCertificates() {
        return ipsecCertificates;
    }
}
