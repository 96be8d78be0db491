package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportStatus;

/**
 * Reports the outcome to the server: the Exchange report of the settings id turns SUCCESS when the
 * account is configured and FAILURE when the work app cannot activate it.
 */
public class ExchangeReportingListener implements ExchangeAccountListener {

    private final ReportManager reportManager;

    @Inject
    public ExchangeReportingListener(final ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public void onAccountConfigured(final ExchangeConfiguration settings) {
        report(settings, ReportStatus.SUCCESS);
    }

    @Override
    public void onActivationFailed(final ExchangeConfiguration settings) {
        report(settings, ReportStatus.FAILURE);
    }

    private void report(final ExchangeConfiguration settings, final ReportStatus status) {
        reportManager.saveReport(FeatureReport.builderFor(PayloadType.EXCHANGE)
                .setParam(settings.getId())
                .setContainerId("0")
                .setStatus(status)
                .build());
    }
}
