package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Lookups over configured {@link WifiProfile}s.
 */
public final class WifiProfileUtils {
    private static final int INVALID_NETWORK_ID = -1;

    private WifiProfileUtils() {
    }

    /**
     * @return true when the connection belongs to a configured network.
     */
    public static boolean isValidConnection(final WifiInfo info) {
        return info != null && info.getNetworkId() != INVALID_NETWORK_ID && info.getSSID() != null;
    }

    /**
     * @return the profile with this network id, or null.
     */
    public static WifiProfile findByNetworkId(final int networkId, final List<WifiProfile> profiles) {
        for (final WifiProfile profile : profiles) {
            if (profile.getNetworkId() == networkId) {
                return profile;
            }
        }
        return null;
    }

    public static Optional<WifiProfile> findBySsid(final String ssid, final List<WifiProfile> profiles) {
        for (final WifiProfile profile : profiles) {
            if (isSameSsid(ssid, profile.getSsid())) {
                return Optional.of(profile);
            }
        }
        return Optional.absent();
    }

    public static boolean isValidProfile(final WifiProfile profile) {
        return profile != null && profile.getConfiguration() != null && profile.getSsid() != null;
    }

    /**
     * The strongest key management the profile allows.
     */
    public static WifiSecurity getSecurity(final WifiProfile profile) {
        final WifiConfiguration config = profile.getConfiguration();
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return WifiSecurity.EAP;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return WifiSecurity.PSK;
        }
        if (config.wepKeys != null) {
            for (final String key : config.wepKeys) {
                if (key != null) {
                    return WifiSecurity.WEP;
                }
            }
        }
        return WifiSecurity.OPEN;
    }

    /**
     * Compares SSIDs with or without the quotes the platform puts around text SSIDs.
     */
    public static boolean isSameSsid(final String first, final String second) {
        if (first == null || second == null) {
            return false;
        }
        return unquote(first).equals(unquote(second));
    }

    private static String unquote(final String ssid) {
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
