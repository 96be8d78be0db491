/*
 * Reports network state as fourteen key/value rows in the shared device_info layout, read live
 * from the injected network provider on every query with no caching. Every row is added whatever
 * its value, so all fourteen keys are always present, while values keep the getters' own types:
 * the last two are Booleans rather than the strings DeviceInfoHelper writes, and any null a getter
 * returns is stored as null.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;

public class NetworkInfoHelper extends ContentProviderHelper {

    @Inject
    private NetworkInfoProvider2 networkManager;

    private static final String ACTIVE_WIFI_MAC_KEY = "activeWifiMacAddress";
    private static final String ALL_LOCAL_IP_KEY = "allLocalActiveIpAddresses";
    private static final String BLUETOOTH_MAC_KEY = "bluetoothMacAddress";
    private static final String CONNECTION_TYPE_KEY = "connectionType";
    private static final String HOST_NAME_KEY = "hostName";
    private static final String IP_ADDRESS_TYPE_KEY = "ipAddressType";
    private static final String NETWORK_MAC_KEY = "networkMacAddress";
    private static final String OPERATOR_NAME_KEY = "operatorName";
    private static final String BSSID_KEY = "bssid";
    private static final String MAC_ADDRESS_KEY = "macAddress";
    private static final String RSSI_KEY = "rssi";
    private static final String SSID_KEY = "ssid";
    private static final String NETWORK_AVAILABLE_KEY = "isNetworkAvailable";
    private static final String WIFI_ENABLED_KEY = "isWifiEnabled";

    @Override
    public Cursor query(String selection, String[] selectionArgs) {
        // Rows follow the order of the calls below, so a client reading by position sees
        // activeWifiMacAddress first and isWifiEnabled last.
        MatrixCursor networkCursor = createDeviceInfoCursor();

        // Keys are non-empty constants, so addRow's empty-key failure cannot be reached from here.
        addRow(networkCursor, ACTIVE_WIFI_MAC_KEY, networkManager.getActiveWifiMacAddress());
        addRow(networkCursor, ALL_LOCAL_IP_KEY, networkManager.getAllLocalActiveIpAddresses());
        addRow(networkCursor, BLUETOOTH_MAC_KEY, networkManager.getBluetoothMacAddress());
        addRow(networkCursor, CONNECTION_TYPE_KEY, networkManager.getConnectionType());
        addRow(networkCursor, HOST_NAME_KEY, networkManager.getHostName());
        addRow(networkCursor, IP_ADDRESS_TYPE_KEY, networkManager.getIpAddressType());
        addRow(networkCursor, NETWORK_MAC_KEY, networkManager.getNetworkMacAddress());
        addRow(networkCursor, OPERATOR_NAME_KEY, networkManager.getOperatorName());
        addRow(networkCursor, BSSID_KEY, networkManager.getBssid());
        addRow(networkCursor, MAC_ADDRESS_KEY, networkManager.getMacAddress());
        addRow(networkCursor, RSSI_KEY, networkManager.getRssi());
        addRow(networkCursor, SSID_KEY, networkManager.getSsid());
        addRow(networkCursor, NETWORK_AVAILABLE_KEY, networkManager.isNetworkAvailable());
        addRow(networkCursor, WIFI_ENABLED_KEY, networkManager.isWifiEnabled());

        return networkCursor;
    }
}
