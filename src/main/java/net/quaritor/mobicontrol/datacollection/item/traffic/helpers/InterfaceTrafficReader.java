package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

/**
 * Traffic counters of the network interfaces by kind: mobile data, Wi-Fi and cellular; -1 when
 * unknown.
 */
public abstract class InterfaceTrafficReader {

    public abstract long getMobileRxBytes();

    public abstract long getMobileTxBytes();

    public abstract long getWifiRxBytes();

    public abstract long getWifiTxBytes();

    public abstract long getCellRxBytes();

    public abstract long getCellTxBytes();
}
