package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

/**
 * Snapshot entry with the state of the SAFE ELM licence.
 */
public class SamsungSafeElmLicenseSnapshotItem extends BaseSamsungElmLicenseSnapshotItem {
    private static final String NAME = "SafeElmLicenseState";

    @Inject
    public SamsungSafeElmLicenseSnapshotItem(final SamsungLicenseStateProcessor processor) {
        super(processor);
    }

    @Override
    protected ElmLicenseType getLicenseMode() {
        return ElmLicenseType.SAFE;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
