/*
 * Variant of the Exchange feature that never routes a configuration to certificate selection. It
 * takes the same injected collaborators and passes all of them to the parent, so wiping, hash
 * checks, reporting and account creation behave exactly as in ExchangeEmailFeature.
 */
package net.quaritor.mobicontrol.email.exchange.policy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.exchange.ExchangeAccountListener;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfigurationUtils;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeReportStore;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.modules.SecondaryBinding;
import net.quaritor.mobicontrol.util.WorkAppInstaller;

@Deprecated
public class LegacyExchangePolicy extends ExchangeEmailFeature {

    /**
     * The parameter list must stay in step with the parent constructor, since every argument is
     * forwarded in the same order.
     */
    @Inject
    public LegacyExchangePolicy(final @SecondaryBinding String afwPackageName, final BundleRestrictions bundleRestrictions,
                         final AfwPreferences afwPreferences, final AfwAccountManager afwAccounts, final EmailAccountManager emailAccountManager,
                         final ExecutionPipeline backgroundExecutor, final ExchangeReportStore afwAccountStore,
                         final ReportManager statusReporter, final ExchangeAccountListener accountListener, final ExchangeConfigurationUtils accountIdGenerator,
                         final WorkAppInstaller workAppInstaller, final Logger2 logger) {

        super(afwPackageName, bundleRestrictions, afwPreferences, afwAccounts, emailAccountManager, backgroundExecutor, afwAccountStore, statusReporter,
                accountListener, accountIdGenerator, workAppInstaller, logger);
    }

    /**
     * With this returning false, a complete configuration skips the EXCHANGE_SELECT_CERTIFICATE
     * pending action and goes straight to the validity check and account creation, even when it
     * names login or S/MIME certificates.
     */
    @Override
    protected boolean requiresCertificateSelection(final ExchangeConfiguration accountSettings) {
        return false;
    }
}
