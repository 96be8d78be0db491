package net.quaritor.mobicontrol.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * {@link NetworkInfoProvider2} read from the platform: the active network from the connectivity
 * service, Wi-Fi details from the Wi-Fi service, addresses from the network interfaces. Values the
 * device does not give are empty strings, never null.
 */
public class AndroidNetworkInfoProvider implements NetworkInfoProvider2 {

    static final int TYPE_UNKNOWN = 0;
    static final int TYPE_ETHERNET = 16;
    static final int TYPE_WIFI = 32;
    /** The first of the cellular codes the proxy selector takes for a mobile network. */
    static final int TYPE_CELLULAR = 1048576;

    private static final String WIFI_INTERFACE = "wlan0";
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String SEPARATOR = ",";

    private final Context context;
    private final Logger2 logger;

    @Inject
    public AndroidNetworkInfoProvider(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public int getNetworkType() {
        final NetworkInfo info = activeNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_WIMAX:
                return TYPE_CELLULAR;
            default:
                return TYPE_UNKNOWN;
        }
    }

    @Override
    public boolean isNetworkConnected() {
        final NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isNetworkAvailable() {
        final NetworkInfo info = activeNetworkInfo();
        return info != null && info.isAvailable();
    }

    @Override
    public boolean isWifiEnabled() {
        final WifiManager wifi = wifiManager();
        return wifi != null && wifi.isWifiEnabled();
    }

    @Override
    public String getSsid() {
        final WifiInfo info = wifiInfo();
        if (info == null || info.getSSID() == null || UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return info.getSSID();
    }

    @Override
    public String getBssid() {
        final WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    @Override
    public int getRssi() {
        final WifiInfo info = wifiInfo();
        return info == null ? 0 : info.getRssi();
    }

    /** The device's MAC address is its Wi-Fi one. */
    @Override
    public String getMacAddress() {
        return getWifiMacAddress();
    }

    @Override
    public String getWifiMacAddress() {
        return macAddressOf(WIFI_INTERFACE);
    }

    @Override
    public String getActiveWifiMacAddress() {
        return getNetworkType() == TYPE_WIFI ? getWifiMacAddress() : "";
    }

    /** MAC address of the interface the active network runs on. */
    @Override
    public String getNetworkMacAddress() {
        final LinkProperties link = activeLinkProperties();
        return link == null || link.getInterfaceName() == null ? "" : macAddressOf(link.getInterfaceName());
    }

    @Override
    public String getBluetoothMacAddress() {
        try {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null || adapter.getAddress() == null ? "" : adapter.getAddress();
        } catch (SecurityException e) {
            logger.debug("[AndroidNetworkInfoProvider] no permission for the Bluetooth address");
            return "";
        }
    }

    /** "IPv4" when the active network has an IPv4 address, "IPv6" when it has only IPv6 ones. */
    @Override
    public String getIpAddressType() {
        final LinkProperties link = activeLinkProperties();
        if (link == null) {
            return "";
        }
        String type = "";
        for (final android.net.LinkAddress address : link.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return "IPv4";
            }
            if (address.getAddress() instanceof Inet6Address) {
                type = "IPv6";
            }
        }
        return type;
    }

    /** The addresses of every interface that is up, loopback left out, comma separated. */
    @Override
    public String getAllLocalActiveIpAddresses() {
        final List<String> addresses = new ArrayList<>();
        try {
            for (final NetworkInterface network : interfaces()) {
                if (!network.isUp() || network.isLoopback()) {
                    continue;
                }
                for (final InetAddress address : Collections.list(network.getInetAddresses())) {
                    final String text = address.getHostAddress();
                    addresses.add(address instanceof Inet6Address && text.indexOf('%') > 0 ? text.substring(0, text.indexOf('%')) : text);
                }
            }
        } catch (SocketException e) {
            logger.warn("[AndroidNetworkInfoProvider] network interfaces not readable: %s", e.getMessage());
        }
        return join(addresses);
    }

    @Override
    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    @Override
    public String getOperatorName() {
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The platform's name of the active network's type (e.g. WIFI, MOBILE, ETHERNET). */
    @Override
    public String getConnectionType() {
        final NetworkInfo info = activeNetworkInfo();
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo activeNetworkInfo() {
        final ConnectivityManager cm = connectivity();
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private LinkProperties activeLinkProperties() {
        final ConnectivityManager cm = connectivity();
        return cm == null || cm.getActiveNetwork() == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private WifiInfo wifiInfo() {
        final WifiManager wifi = wifiManager();
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    private String macAddressOf(final String interfaceName) {
        try {
            final NetworkInterface network = NetworkInterface.getByName(interfaceName);
            final byte[] mac = network == null ? null : network.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            final StringBuilder text = new StringBuilder();
            for (final byte part : mac) {
                if (text.length() > 0) {
                    text.append(':');
                }
                text.append(String.format("%02X", part));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static List<NetworkInterface> interfaces() throws SocketException {
        final java.util.Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
        return all == null ? Collections.<NetworkInterface>emptyList() : Collections.list(all);
    }

    private static String join(final List<String> parts) {
        final StringBuilder text = new StringBuilder();
        for (final String part : parts) {
            if (text.length() > 0) {
                text.append(SEPARATOR);
            }
            text.append(part);
        }
        return text.toString();
    }
}
