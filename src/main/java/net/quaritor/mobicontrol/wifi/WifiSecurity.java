package net.quaritor.mobicontrol.wifi;

/**
 * Security of a configured network, ordered by strength: a minimum level of n allows modes >= n.
 */
public enum WifiSecurity {
    OPEN(0),
    WEP(1),
    PSK(2),
    EAP(3);

    private final int mode;

    WifiSecurity(final int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
