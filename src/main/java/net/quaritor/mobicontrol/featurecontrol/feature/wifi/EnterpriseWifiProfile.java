/*
 * Extends the base profile's serialized form with enterprise (EAP) settings and compares two
 * profiles by checking that the marshalled bytes of their configurations are equal. toParcel first
 * lets the superclass write its fields. It then appends the EAP method, phase-2 method, both
 * identities, both certificate aliases and a subject-match string. Subclasses can change the
 * subject-match string through writeSubjectMatch.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;

import java.util.Arrays;

import net.quaritor.mobicontrol.wifi.WifiConfigurationProfile;
import net.quaritor.mobicontrol.wifi.WifiProfile;

public class EnterpriseWifiProfile extends WifiConfigurationProfile {
    public EnterpriseWifiProfile(WifiConfiguration config) {
        super(config);
    }

    @Override
    public Parcel toParcel(final WifiConfiguration config) {
        Parcel parcel = super.toParcel(config);

        // When enterpriseConfig is null, none of the enterprise fields are written and the parcel
        // holds only what the superclass wrote.
        if (config.enterpriseConfig != null) {
            writeEnterpriseConfig(parcel, config);
            // Written last, after the six fixed fields, so an override only changes the tail of
            // the parcel.
            writeSubjectMatch(parcel, config);
        }
        return parcel;
    }

    private static void writeEnterpriseConfig(final Parcel parcel, final WifiConfiguration config) {
        parcel.writeInt(config.enterpriseConfig.getEapMethod());
        parcel.writeInt(config.enterpriseConfig.getPhase2Method());
        parcel.writeString(config.enterpriseConfig.getIdentity());
        parcel.writeString(config.enterpriseConfig.getAnonymousIdentity());
        parcel.writeString(config.enterpriseConfig.getClientCertificateAlias());
        parcel.writeString(config.enterpriseConfig.getCaCertificateAlias());
    }

    /**
     * Override to write alternate enterprise configuration fields.
     */
    protected void writeSubjectMatch(final Parcel parcel, final WifiConfiguration config) {
        parcel.writeString(config.enterpriseConfig.getSubjectMatch());
    }

    @Override
    public boolean matches(final WifiProfile another) {
        // Uses an exact class check, not instanceof, so a subclass instance never matches here
        // even when its fields agree.
        if (another.getClass() != EnterpriseWifiProfile.class) {
            return false;
        }

        return Arrays.equals(toParcel(getConfiguration()).marshall(),
                toParcel(((EnterpriseWifiProfile) another).getConfiguration()).marshall());
    }

    /**
     * Left empty, so this profile type appends no extra fields.
     */
    @Override
    protected void writeExtraFields(final Parcel parcel, final WifiConfiguration config) {}
}
