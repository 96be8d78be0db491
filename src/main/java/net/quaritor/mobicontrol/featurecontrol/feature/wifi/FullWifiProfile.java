/*
 * Proxy profile variant whose serialized form writes the raw BSSID and uses the alternate subject
 * match in place of the plain one. Like its parents, it matches another profile by comparing the
 * marshalled parcels of both configurations.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import java.util.Arrays;

import net.quaritor.mobicontrol.wifi.WifiProfile;

public class FullWifiProfile extends ProxyWifiProfile {
    public FullWifiProfile(WifiConfiguration config) {
        super(config);
    }

    @Override
    protected void writeBssid(final Parcel parcel, final WifiConfiguration config) {
        // Unlike the proxy variant, a null BSSID is written as it is, with no marker text.
        parcel.writeString(config.BSSID);
    }

    @Override
    protected void writeSubjectMatch(final Parcel parcel, final WifiConfiguration config) {
        parcel.writeString(config.enterpriseConfig.getAltSubjectMatch());
    }

    @Override
    public boolean matches(final WifiProfile another) {
        // Uses exact class equality, so a ProxyWifiProfile or EnterpriseWifiProfile never matches
        // a FullWifiProfile.
        if (another.getClass() != FullWifiProfile.class) {
            return false;
        }

        return Arrays.equals(toParcel(getConfiguration()).marshall(),
                toParcel(((FullWifiProfile) another).getConfiguration()).marshall());
    }
}
