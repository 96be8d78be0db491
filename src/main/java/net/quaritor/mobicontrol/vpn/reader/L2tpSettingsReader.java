package net.quaritor.mobicontrol.vpn.reader;

import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.vpn.L2tpSettings;
import net.quaritor.mobicontrol.vpn.VpnSettings;
import net.quaritor.mobicontrol.vpn.settings.VpnProtocolSettingsReader;

/**
 * Reads the L2TP part of a VPN profile payload: "Name", "Secret" (IPsec pre-shared key),
 * "IkeIdType" and "IkeIdValue".
 */
public class L2tpSettingsReader implements VpnProtocolSettingsReader {

    static final String NAME_KEY = "Name";
    static final String SECRET_KEY = "Secret";
    static final String IKE_ID_TYPE_KEY = "IkeIdType";
    static final String IKE_ID_VALUE_KEY = "IkeIdValue";

    @Override
    public VpnSettings read(final SnapshotWriter fields) {
        return new L2tpSettings(fields.getString(NAME_KEY), fields.getString(SECRET_KEY),
                fields.getInteger(IKE_ID_TYPE_KEY), fields.getString(IKE_ID_VALUE_KEY));
    }
}
