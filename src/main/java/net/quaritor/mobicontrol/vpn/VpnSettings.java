package net.quaritor.mobicontrol.vpn;

/**
 * Protocol part of a VPN profile; the type code names the protocol ("P" PPTP, "L" L2TP).
 */
public abstract class VpnSettings {

    private final String typeCode;

    protected VpnSettings(final String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
