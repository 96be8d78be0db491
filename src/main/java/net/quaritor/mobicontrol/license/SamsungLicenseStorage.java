package net.quaritor.mobicontrol.license;

import java.util.Date;

/**
 * Stored state of one Samsung ELM licence type: state, key, flags and the last revocation probe.
 */
public interface SamsungLicenseStorage {
    LicenseState getLicenseState();

    void setLicenseState(LicenseState licenseState);

    void storeKey(String elmLicenseKey);

    String getKey();

    void clean();

    Date getRevokeTime();

    void setRevokeTime(long time);

    void setNetworkFailureFlag(boolean state);

    boolean isNetworkFailureFlagSet();

    boolean isOfflineActivated();

    boolean isInitialActivation();

    ElmLicenseType getElmLicenseType();
}
