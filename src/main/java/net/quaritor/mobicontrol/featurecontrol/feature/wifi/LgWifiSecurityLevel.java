package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import net.quaritor.mobicontrol.wifi.WifiSecurity;

/**
 * Minimum Wi-Fi security level as the agent stores it ("MinimumWifiSecurityLevel": the weakest
 * {@link WifiSecurity} mode still allowed, 0 = no minimum) and as the LG MDM policy takes it.
 */
public enum LgWifiSecurityLevel {
    OPEN(WifiSecurity.OPEN, 0),
    WEP(WifiSecurity.WEP, 1),
    PSK(WifiSecurity.PSK, 2),
    EAP(WifiSecurity.EAP, 3);

    private final WifiSecurity security;
    private final int lgLevel;

    LgWifiSecurityLevel(final WifiSecurity security, final int lgLevel) {
        this.security = security;
        this.lgLevel = lgLevel;
    }

    public int getMcLevel() {
        return security.getMode();
    }

    public int getLgLevel() {
        return lgLevel;
    }

    public static LgWifiSecurityLevel fromMcLevel(final int mcLevel) {
        for (final LgWifiSecurityLevel level : values()) {
            if (level.getMcLevel() == mcLevel) {
                return level;
            }
        }
        throw new IllegalArgumentException("Unknown minimum Wi-Fi security level " + mcLevel);
    }

    public static LgWifiSecurityLevel fromLgLevel(final int lgLevel) {
        for (final LgWifiSecurityLevel level : values()) {
            if (level.lgLevel == lgLevel) {
                return level;
            }
        }
        throw new IllegalArgumentException("Unknown LG Wi-Fi security level " + lgLevel);
    }
}
