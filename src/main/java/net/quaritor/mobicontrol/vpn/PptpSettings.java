package net.quaritor.mobicontrol.vpn;

/**
 * PPTP settings of a VPN profile.
 */
public class PptpSettings extends VpnSettings {
    public static final String TYPE_CODE = "P";

    private final boolean mppeEnabled;

    public PptpSettings(final boolean mppeEnabled) {
        super(TYPE_CODE);
        this.mppeEnabled = mppeEnabled;
    }

    public boolean isMppeEnabled() {
        return mppeEnabled;
    }
}
