package net.quaritor.mobicontrol.vpn.settings;

import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.vpn.VpnSettings;

/**
 * Reads the protocol part of a VPN profile payload ("key=value;..." fields).
 */
public interface VpnProtocolSettingsReader {

    VpnSettings read(SnapshotWriter fields);
}
