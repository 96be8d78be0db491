package net.quaritor.mobicontrol.vpn.reader;

import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.vpn.PptpSettings;
import net.quaritor.mobicontrol.vpn.VpnSettings;
import net.quaritor.mobicontrol.vpn.settings.VpnProtocolSettingsReader;

/**
 * Reads the PPTP part of a VPN profile payload: "Mppe" (1 or true enables encryption).
 */
public class PptpSettingsReader implements VpnProtocolSettingsReader {

    static final String MPPE_KEY = "Mppe";

    @Override
    public VpnSettings read(final SnapshotWriter fields) {
        return new PptpSettings(fields.getBoolean(MPPE_KEY, false));
    }
}
