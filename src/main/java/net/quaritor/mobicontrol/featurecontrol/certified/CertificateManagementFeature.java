/*
 * Maps the "DisableCertificateManagement" policy onto CertificateManagementRestriction, so
 * BaseFeature's enabled state means the restriction is in place. Reading asks isRestricted, and
 * writing calls setRestricted with the same flag.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate.CertificateManagementRestriction;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Disables certificate management for the user.
 */
public class CertificateManagementFeature extends BaseFeature {
    private final CertificateManagementRestriction certificateManager;

    @Inject
    public CertificateManagementFeature(final CertificateManagementRestriction certificateManager, final SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableCertificateManagement"));
        this.certificateManager = certificateManager;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return certificateManager.isRestricted();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // A true flag restricts certificate management and a false flag lifts the restriction; no
        // result is checked here.
        certificateManager.setRestricted(enable);
    }
}
