package net.quaritor.mobicontrol.vpn;

/**
 * Key of a VPN profile manager: the VPN client code and the protocol type code the manager
 * handles (for instance "D" with "P" for PPTP).
 */
public final class VpnClientType {

    private final String clientCode;
    private final String protocolCode;

    VpnClientType(final String clientCode, final String protocolCode) {
        this.clientCode = clientCode;
        this.protocolCode = protocolCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getProtocolCode() {
        return protocolCode;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VpnClientType)) {
            return false;
        }
        final VpnClientType type = (VpnClientType) other;
        return clientCode.equals(type.clientCode) && protocolCode.equals(type.protocolCode);
    }

    @Override
    public int hashCode() {
        return 31 * clientCode.hashCode() + protocolCode.hashCode();
    }

    @Override
    public String toString() {
        return clientCode + '/' + protocolCode;
    }
}
