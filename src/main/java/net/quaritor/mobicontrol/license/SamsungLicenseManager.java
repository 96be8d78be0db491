/*
 * Starts ELM license activation through the Knox EnterpriseLicenseManager. Before the platform
 * call it saves the key in the storage for whichever license type the meta storage marks as
 * pending. A flag blocks further activations, which are only logged, until
 * onLicenseActivationFinished clears it, so completion must be reported for later keys to go
 * through.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.samsung.android.knox.license.EnterpriseLicenseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamsungLicenseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SamsungLicenseManager.class);

    private final EnterpriseLicenseManager licenseManager;
    private final SamsungLicenseStorageProvider storage;
    private final SamsungElmMetaStorage metaStorage;

    /**
     * This field has no synchronization, and only activateLicense sets it and
     * onLicenseActivationFinished clears it.
     */
    private boolean isActivationInProgress;

    @Inject
    public SamsungLicenseManager(final EnterpriseLicenseManager licenseManager, final SamsungLicenseStorageProvider storage, final SamsungElmMetaStorage metaStorage) {
        this.licenseManager = licenseManager;
        this.storage = storage;
        this.metaStorage = metaStorage;
    }

    public void activateLicense(final String key) {
        final ElmLicenseType pending = metaStorage.getPending();

        if (isActivationInProgress) {
            LOGGER.debug("{} license is already activating", pending);
        } else {
            LOGGER.debug("activateLicense with {} license", pending);
            isActivationInProgress = true;
            storage.get(pending).storeKey(key);
            licenseManager.activateLicense(key);
        }
    }

    public void onLicenseActivationFinished() {
        isActivationInProgress = false;
    }
}
