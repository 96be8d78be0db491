package net.quaritor.mobicontrol.connectivity;

import com.google.inject.ImplementedBy;

/**
 * The device's network state and addresses.
 */
@ImplementedBy(AndroidNetworkInfoProvider.class)
public interface NetworkInfoProvider2 {

    /** @return the type code of the active network: 0 unknown, 16 Ethernet, 32 Wi-Fi, other codes cellular */
    int getNetworkType();

    boolean isNetworkConnected();

    boolean isNetworkAvailable();

    boolean isWifiEnabled();

    String getSsid();

    String getBssid();

    int getRssi();

    String getMacAddress();

    String getWifiMacAddress();

    String getActiveWifiMacAddress();

    String getNetworkMacAddress();

    String getBluetoothMacAddress();

    String getIpAddressType();

    String getAllLocalActiveIpAddresses();

    String getHostName();

    String getOperatorName();

    String getConnectionType();
}
