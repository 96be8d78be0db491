package net.quaritor.mobicontrol.vpn;

import java.util.Collection;

/**
 * Creates, updates and removes the VPN profiles of a user of the device.
 */
public interface VpnProfileManager {

    /**
     * @return true when the profile was created or updated
     */
    boolean applyProfile(int userId, VpnConfiguration vpnConfiguration);

    void removeProfile(int userId, String profileName);

    Collection<String> getProfileNames(int userId);

    boolean supportsProfileType(int userId);
}
