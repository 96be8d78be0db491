package net.quaritor.mobicontrol.vpn.settings;

import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.vpn.VpnSettings;

/**
 * Reads the part of a VPN profile payload that belongs to one VPN client ("key=value;..." fields).
 */
public interface VpnClientSettingsReader {

    VpnSettings read(SnapshotWriter fields);
}
