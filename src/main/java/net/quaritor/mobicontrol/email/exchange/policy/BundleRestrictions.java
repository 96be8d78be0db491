package net.quaritor.mobicontrol.email.exchange.policy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeReportStore;
import net.quaritor.mobicontrol.modules.SecondaryBinding;

/**
 * Hands the Exchange settings to the work email app as its application restrictions (managed
 * configuration), which the app reads to set up the account.
 */
public class BundleRestrictions {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final String afwPackageName;
    private final ExchangeReportStore accountStore;
    private final CertificateResolver certificateResolver;

    @Inject
    public BundleRestrictions(final DevicePolicyManager devicePolicyManager, final @Admin ComponentName admin,
                              final @SecondaryBinding String afwPackageName, final ExchangeReportStore accountStore,
                              final CertificateResolver certificateResolver) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.afwPackageName = afwPackageName;
        this.accountStore = accountStore;
        this.certificateResolver = certificateResolver;
    }

    /**
     * The stored account id is the EAS device id the app announces to the server.
     */
    public void apply(final ExchangeConfiguration settings) {
        devicePolicyManager.setApplicationRestrictions(admin, afwPackageName,
                ExchangeBundleFactory.createSettingsBundle(settings, accountStore.getAccountId().orNull(), certificateResolver));
    }

    public void clear() {
        devicePolicyManager.setApplicationRestrictions(admin, afwPackageName, ExchangeBundleFactory.createEmptySettingsBundle());
    }
}
