/*
 * Part of the stand-in for Samsung's licence managers (EnterpriseLicenseManager, KnoxEnterpriseLicenseManager):
 * the check a Samsung device makes before an admin changes device policy (Knox and the older MDM API alike).
 * Without an activated licence the call is refused with a SecurityException; as the licence managers refuse
 * every activation, no licence is ever active here.
 */
package com.samsung.android.knox.license;

public final class LicenseCheck {

    private LicenseCheck() {
    }

    /**
     * @throws SecurityException when neither an ELM nor a Knox licence is active
     */
    public static void enforceActiveLicense() {
        if (!EnterpriseLicenseManager.isLicenseActive() && !KnoxEnterpriseLicenseManager.isLicenseActive()) {
            throw new SecurityException("No active license for this admin");
        }
    }
}
