package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

/**
 * Snapshot entry with the state of the KNOX ELM licence.
 */
public class SamsungKnoxElmLicenseSnapshotItem extends BaseSamsungElmLicenseSnapshotItem {
    private static final String NAME = "KnoxElmLicenseState";

    @Inject
    public SamsungKnoxElmLicenseSnapshotItem(final SamsungLicenseStateProcessor processor) {
        super(processor);
    }

    @Override
    protected ElmLicenseType getLicenseMode() {
        return ElmLicenseType.KNOX;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
