/*
 * Adds the BSSID, IP assignment and proxy data to the enterprise profile's serialized form, so two
 * profiles match only when these also agree. writeIpConfiguration writes the assignment name, the
 * static IP details when the assignment is STATIC, the proxy settings name, and then either the
 * HTTP proxy or the NO_PROXY_INFO text.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.IpConfiguration;
import android.net.ProxyInfo;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import java.util.Arrays;

import net.quaritor.mobicontrol.wifi.WifiProfile;

public class ProxyWifiProfile extends EnterpriseWifiProfile {
    public static final String NO_PROXY_INFO = "No proxy information";
    /**
     * Written to the parcel instead of a null BSSID, so a null never reaches writeString here.
     */
    private static final String NULL_BSSID_MARKER = "Null or autoJoin uid";

    public ProxyWifiProfile(WifiConfiguration config) {
        super(config);
    }

    @Override
    protected void writeBssid(final Parcel parcel, final WifiConfiguration config) {
        // The marker is written when the BSSID is null (API 35 has no auto-join BSSID to compare).
        String bssid = NULL_BSSID_MARKER;

        if (config.BSSID != null) {
            bssid = config.BSSID;
        }

        parcel.writeString(bssid);
    }

    @Override
    protected void writeIpConfiguration(final Parcel parcel, final WifiConfiguration config) {
        IpConfiguration.IpAssignment ipAssignment = config.getIpAssignment();

        // A null assignment writes nothing for this part, so the parcel layout then starts
        // directly with the proxy settings.
        if (ipAssignment != null) {
            parcel.writeString(ipAssignment.name());

            // The comparison is by enum name, so only the STATIC assignment adds static IP
            // details.
            if (IpConfiguration.IpAssignment.STATIC.name()
                    .equals(ipAssignment.name())) {
                StaticIpConfiguration staticIp = config.getStaticIpConfiguration();

                if (staticIp != null) {
                    // A STATIC assignment without a StaticIpConfiguration writes only its name.
                    staticIp.writeToParcel(parcel, 0);
                }
            }
        }

        IpConfiguration.ProxySettings proxySettings = config.getProxySettings();

        // Like the assignment, a null proxy settings value writes nothing, with no marker.
        if (proxySettings != null) {
            parcel.writeString(proxySettings.name());
        }

        ProxyInfo proxyInfo = config.getHttpProxy();

        // When no HTTP proxy is set, the NO_PROXY_INFO text keeps a value in this last position of
        // the parcel.
        if (proxyInfo == null) {
            parcel.writeString(NO_PROXY_INFO);
        } else {
            proxyInfo.writeToParcel(parcel, 0);
        }
    }

    @Override
    public String getProxySettingsName() {
        return getConfiguration().getProxySettings()
                .name();
    }

    @Override
    public boolean matches(final WifiProfile another) {
        // Uses exact class equality, so a FullWifiProfile never matches a ProxyWifiProfile.
        if (another.getClass() != ProxyWifiProfile.class) {
            return false;
        }

        return Arrays.equals(toParcel(getConfiguration()).marshall(),
                toParcel(((ProxyWifiProfile) another).getConfiguration()).marshall());
    }
}
