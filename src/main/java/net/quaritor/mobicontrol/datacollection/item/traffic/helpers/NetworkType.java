package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

/**
 * The network traffic is counted for, with the code the server knows it by.
 */
public enum NetworkType {
    UNKNOWN(0),
    CELLULAR_LOCAL(1),
    CELLULAR_ROAMING(2),
    WIFI(3),
    ETHERNET(4);

    private final int dsValue;

    NetworkType(final int dsValue) {
        this.dsValue = dsValue;
    }

    public int toDsValue() {
        return dsValue;
    }
}
