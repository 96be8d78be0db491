package net.quaritor.mobicontrol.vpn;

/**
 * VPN manager of the legacy Samsung MDM devices, bound as a singleton by samsung-core-legacy.
 * Nothing calls it yet, so it has no members.
 */
public class LegacyVpnManager {
}
