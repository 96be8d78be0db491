package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

/**
 * The MDM licence is the Samsung ELM licence: active when a SAFE or KNOX ELM licence is.
 */
public class ElmLicenseState implements MdmLicenseState {
    private final SamsungLicenseStateProcessor processor;

    @Inject
    public ElmLicenseState(final SamsungLicenseStateProcessor processor) {
        this.processor = processor;
    }

    @Override
    public boolean isLicenseActive() {
        return processor.isElmLicenseActive();
    }
}
