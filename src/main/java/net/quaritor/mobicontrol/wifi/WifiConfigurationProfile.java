package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import java.util.Arrays;

/**
 * A {@link WifiProfile} over a {@link WifiConfiguration}. Two profiles match when the fields written by
 * {@link #toParcel(WifiConfiguration)} marshal to the same bytes; subclasses add fields through the hooks.
 */
public class WifiConfigurationProfile extends WifiProfile {
    private final WifiConfiguration configuration;

    public WifiConfigurationProfile(final WifiConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public WifiConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getSsid() {
        return configuration.SSID;
    }

    @Override
    public int getNetworkId() {
        return configuration.networkId;
    }

    @Override
    public String getProxySettingsName() {
        // The base profile does not write proxy settings.
        return null;
    }

    /**
     * Writes the compared fields of the configuration into a new parcel.
     */
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel parcel = Parcel.obtain();
        parcel.writeString(config.SSID);
        writeBssid(parcel, config);
        parcel.writeInt(config.hiddenSSID ? 1 : 0);
        parcel.writeString(config.allowedKeyManagement.toString());
        parcel.writeString(config.allowedProtocols.toString());
        parcel.writeString(config.allowedAuthAlgorithms.toString());
        parcel.writeString(config.allowedPairwiseCiphers.toString());
        parcel.writeString(config.allowedGroupCiphers.toString());
        writeIpConfiguration(parcel, config);
        writeExtraFields(parcel, config);
        return parcel;
    }

    protected void writeBssid(final Parcel parcel, final WifiConfiguration config) {
        // The base profile does not compare the BSSID.
    }

    protected void writeIpConfiguration(final Parcel parcel, final WifiConfiguration config) {
        // The base profile does not compare the IP configuration.
    }

    /**
     * Key material of personal networks; enterprise profiles compare their EAP settings instead.
     */
    protected void writeExtraFields(final Parcel parcel, final WifiConfiguration config) {
        parcel.writeString(config.preSharedKey);
        parcel.writeStringArray(config.wepKeys);
        parcel.writeInt(config.wepTxKeyIndex);
    }

    @Override
    public boolean matches(final WifiProfile another) {
        if (another.getClass() != getClass()) {
            return false;
        }
        return Arrays.equals(toParcel(configuration).marshall(),
                toParcel(((WifiConfigurationProfile) another).getConfiguration()).marshall());
    }
}
