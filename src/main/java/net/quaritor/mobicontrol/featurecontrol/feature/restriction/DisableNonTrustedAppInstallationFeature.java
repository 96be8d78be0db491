/*
 * Ties the DisableNonTrustedAppInstallation feature to the CertificatePolicy block on non-trusted
 * app installs. That policy is already a block flag, so the feature's state equals it directly
 * with no inversion.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.keystore.CertificatePolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableNonTrustedAppInstallationFeature extends BaseFeature {
    private final CertificatePolicy certificatePolicy;

    @Inject
    public DisableNonTrustedAppInstallationFeature(SettingsStore settings,
                                                   CertificatePolicy certificatePolicy) {
        super(settings, createKey("DisableNonTrustedAppInstallation"));

        this.certificatePolicy = certificatePolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Returns the block flag as it is, so true means non-trusted installs are blocked.
        return certificatePolicy.isNonTrustedAppInstallBlocked();
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        // The event still carries !enable, the allowed state, consistent with the other features.
        // The policy call then takes enable uninverted, and its result is not checked.
        DeviceEventBus.post(new FeatureStateEvent("DisableNonTrustedAppInstallation", !enable));
        certificatePolicy.setNonTrustedAppInstallBlock(enable);
    }
}
