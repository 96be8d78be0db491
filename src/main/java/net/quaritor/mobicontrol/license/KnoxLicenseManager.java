/*
 * Thin wrapper around Samsung's KnoxEnterpriseLicenseManager that logs before and after the
 * activation call.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import net.quaritor.mobicontrol.log.Logger2;

public class KnoxLicenseManager {

    private final KnoxEnterpriseLicenseManager licenseManager;
    private final Logger2 logger;

    @Inject
    public KnoxLicenseManager(KnoxEnterpriseLicenseManager licenseManager, Logger2 logger) {
        this.licenseManager = licenseManager;
        this.logger = logger;
    }

    public void activateLicense(String key){
        String className = getClass().getSimpleName();
        logger.info("[%s][activateLicense] Calling activateLicense with KLMS license", className);
        // The outcome is not returned here; it is reported by the KNOX_LICENSE_STATUS broadcast
        // that KnoxLicenseProcessor listens for.
        licenseManager.activateLicense(key);
        logger.info("[%s][activateLicense] Called activateLicense with KLMS license", className);
    }
}
