/*
 * Sends feature reports on COPE setups. When AfwPreferences says the device is COPE, reports go to
 * the CopePluginManager for the DO agent and are scheduled for clearing only after it accepts
 * them; otherwise the inherited ReportSender path sends them. The ack timer hooks do nothing, so
 * this class never arms an acknowledgement timeout and always reports that no timer is running.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.executor.ExecutorService2;
import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.afw.AfwPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the reporter of feature reports for a Corporate-Owned Personally Enabled device.
 */
public class CopeDeviceReporter extends ReportSender {
    private static final Logger log = LoggerFactory.getLogger(CopeDeviceReporter.class);

    private final AfwPreferences afwPreferences;
    private final CopePluginManager copePluginManager;

    @Inject
    public CopeDeviceReporter(final AfwPreferences afwPreferences,
                              final CopePluginManager copePluginManager,
                              final HardwareInfo hardwareInfo,
                              final PendingReportStore pendingReportStore,
                              final ReportStore reportStore,
                              final AckSettings ackSettings,
                              final OutgoingConnection connection,
                              final ScheduledExecutorService scheduledExecutorService,
                              final MessageBus messageBus,
                              final ExecutorService2 executorService) {
        super(hardwareInfo, pendingReportStore, reportStore, ackSettings, connection, scheduledExecutorService, messageBus, executorService);

        this.afwPreferences = afwPreferences;
        this.copePluginManager = copePluginManager;
    }

    // This is a NO-OP implementation
    @Override
    void startAckTimer(int timeout) {
    }

    // This is a NO-OP implementation
    @Override
    boolean isAckTimerRunning() {
        // This matches startAckTimer doing nothing: no timer can ever be running.
        return false;
    }

    // This is a NO-OP implementation
    @Override
    void cancelReportTimer() {
    }

    @Override
    protected void sendReports(final Collection<FeatureReportDescriptor> reports) throws IOException {
        // The COPE check is made on every send rather than at construction, so a change in the
        // preference applies to the next batch.
        if (afwPreferences.isCope()) {
            log.debug("COPE device, need to send info to DO agent");
            if (copePluginManager.checkPlugins(reports)) {
                // Clearing is scheduled rather than done inline, and only when checkPlugins
                // returns true.
                scheduleClearReports();
            } else {
                // Rejection is signalled through the IOException this method already declares, the
                // same checked type the inherited path declares.
                throw new IOException("Failed to send report to DO agent");
            }
        } else {
            super.sendReports(reports);
        }
    }


}
