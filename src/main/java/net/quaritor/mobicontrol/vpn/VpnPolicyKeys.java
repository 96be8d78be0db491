package net.quaritor.mobicontrol.vpn;

/**
 * Makes the keys VPN profile managers are registered under.
 */
public final class VpnPolicyKeys {

    private VpnPolicyKeys() {
    }

    public static VpnClientType create(final String clientCode, final String protocolCode) {
        return new VpnClientType(clientCode, protocolCode);
    }
}
