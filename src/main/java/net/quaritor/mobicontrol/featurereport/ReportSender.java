/*
 * Sends stored feature reports to the server and waits for an acknowledgement before clearing
 * them. scheduleReport runs sendPendingReports on the executor, which sends either the batch still
 * awaiting acknowledgement or every stored report, records the sent IDs in PendingReportStore and
 * starts an ack timer. An error message with code 0 counts as the acknowledgement: the timer
 * stops, the sent reports are deleted and another send is scheduled. If the timer expires first,
 * sending resumes and repeats the pending batch. Failed sends retry with a growing delay, and
 * connect, disconnect and wipe events start, stop or reset the cycle.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.FeatureReportMessage;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.executor.ReportExecutor;
import net.quaritor.executor.ExecutorService2;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for managing feature report sending workflow. Keeps track of used timers and trigger onward sending
 * of stored feature report information to server endpoint.
 */
@EventHandler(value = {
        @EventName(value = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED"),
        @EventName(value = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @EventName(value = "net.quaritor.mobicontrol.agentWipe")
})
public class ReportSender implements MessageReceiver, ReportListener {
    private static final Logger LOG = LoggerFactory.getLogger(ReportSender.class);

    // The retry delay grows by this step for each consecutive failure.
    private static final long RETRY_STEP_MS = 100L;
    // Lower bound on the ack timer period, whatever the acknowledgement timeout is.
    private static final int MIN_RESEND_DELAY_MS = 300000; // 5 minutes
    // Once the failure counter reaches this value, the next failure stops the quick retries and
    // hands over to the ack timer.
    static final int MAX_SEND_ATTEMPTS = 15;
    private final HardwareInfo deviceInfo;
    private final PendingReportStore pendingStore;
    private final ReportStore reportStore;
    private final AckSettings ackSettings;
    private final OutgoingConnection connection;
    private final ReportTimer ackTimer;
    private final MessageBus broadcaster;
    private final ExecutorService2 executor;
    // Consecutive failed send attempts; reset to zero when a send succeeds or the limit is
    // reached.
    private int failedSendCount;

    private static final ArgumentCheck<FeatureReportDescriptor> UNDEFINED_STATUS_FILTER = new ArgumentCheck<FeatureReportDescriptor>() {

        @Override
        public Boolean apply(FeatureReportDescriptor value) {
            return value.getFeatureStatus() == ReportStatus.UNDEFINED;
        }
    };

    @Inject
    public ReportSender(HardwareInfo deviceInfo, PendingReportStore pendingStore, ReportStore reportStore,
                        AckSettings ackSettings, OutgoingConnection connection, @ReportExecutor ScheduledExecutorService reportExecutor,
                        MessageBus broadcaster, ExecutorService2 executorService) {
        this.deviceInfo = deviceInfo;
        this.pendingStore = pendingStore;
        this.reportStore = reportStore;
        this.ackSettings = ackSettings;
        this.connection = connection;
        this.broadcaster = broadcaster;
        this.executor = executorService;
        ackTimer = new ReportTimer(reportExecutor);
    }

    @Override
    public void scheduleReport() {
        LOG.debug("Scheduling reporting");
        // The delay is RETRY_STEP_MS times the failure count: 0 ms with no failures, 300 ms after
        // three.
        executor.executeDelayed(this::sendPendingReports, RETRY_STEP_MS * failedSendCount);
    }

    @Override
    public void excludeReportedIds(Set<String> reportedIds) {
        // Mutates the caller's set, removing IDs that belong to the batch awaiting
        // acknowledgement.
        reportedIds.removeAll(pendingStore.loadReportIds());
    }

    @Override
    @AutoRegistered
    public void receive(Message2 msg) {
        // A wipe stops the timer and deletes both the stored reports and the pending ID list.
        if (msg.isDestination("net.quaritor.mobicontrol.agentWipe")) {
            cancelReportTimer();
            reportStore.deleteAll();
            pendingStore.clearStore();
        } else if (isConnectedMessage(msg)) {
            LOG.info("Got CONNECTED msg and will scheduleResendReports");
            scheduleReport();
        } else if (isDisconnectedMessage(msg)) {
            LOG.info("Got DISCONNECTED msg and will cancelReportTimer");
            cancelReportTimer();
        } else if (msg.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            handleErrorMessage(msg);
        }
    }

    protected void sendReports(Collection<FeatureReportDescriptor> reports)
            throws IOException {
        FeatureReportMessage report = buildMessage(reports);

        // A false result from the connection is turned into an IOException, which
        // sendAndAcknowledge treats as a failed attempt.
        if (!connection.sendMessage(report)) {
            throw new IOException("Report not successfully sent to server");
        }
    }

    protected void scheduleClearReports() {
        executor.execute(this::clearReports);
    }

    // Takes and clears the pending IDs in one locked step, then deletes those reports from the
    // report store.
    private void clearReports() {
        Collection<String> reportedIds = pendingStore.takeReportIds();
        LOG.info("Clearing reports: {}", reportedIds);

        reportStore.deleteByIds(reportedIds);
    }

    boolean isAckTimerRunning() {
        return ackTimer.isRunning();
    }

    void cancelReportTimer() {
        ackTimer.stopTimer();
    }

    void startAckTimer(int delay) {
        ackTimer.startTimer(delay);
    }

    private static boolean isConnectedMessage(Message2 msg) {
        return msg.isDestinationAndAction("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", ConnectionState.CONNECTED.name());
    }

    private static boolean isDisconnectedMessage(Message2 msg) {
        return msg.isDestinationAndAction("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", ConnectionState.DISCONNECTED.name());
    }

    private void sendPendingReports() {
        // While the timer runs, a batch is awaiting acknowledgement, so no new send starts; the
        // timer's expiry or an ack schedules the next one.
        if (isAckTimerRunning()) {
            LOG.info("Ack timer is running, simply return");
            return;
        }

        final List<FeatureReportDescriptor> descriptors = loadDescriptors();

        // Any report without a feature status aborts the whole send, since the message carries a
        // status code for every report.
        final Optional<FeatureReportDescriptor> foundDescriptor = ArrayStream.from(descriptors).findFirst(UNDEFINED_STATUS_FILTER);
        if (foundDescriptor.isPresent()) {
            LOG.error("Inconsistent report state {} ", foundDescriptor.get().toString());
            return;
        }

        LOG.info("List of descriptors to send: {}", descriptors);

        LOG.info("Ack timer is running: {}", isAckTimerRunning());
        if (!descriptors.isEmpty()) {
            // False when the semaphore is busy as well as when sending fails; both count as a
            // failure.
            final boolean sent = pendingStore.runExclusive(createSendTask(descriptors));
            // Checked before the increment, so the attempt made with the counter at 15 is the
            // sixteenth; if it also fails, the counter resets and the timer takes over. Retries
            // before that wait 0, 100 and so on up to 1500 ms.
            boolean maxSendCountReached = failedSendCount >= MAX_SEND_ATTEMPTS;
            if (sent || maxSendCountReached) {
                // reset counter for next send attempt
                failedSendCount = 0;
                // The same timer serves as the ack timeout after a send and as the back-off after
                // giving up.
                final int delay = computeResendDelay();
                startAckTimer(delay);
                if (sent) {
                    LOG.debug("Sent report, and starting timer");
                } else {
                    LOG.warn("Sending report failed {} times. Give up sending ANY feature reports for now and try again in {} ms.",
                            MAX_SEND_ATTEMPTS, delay);
                }
            } else {
                // increment counter
                failedSendCount++;
                LOG.info("Sending failed and increase the try Counter to : {}", failedSendCount);
                scheduleReport();
            }
        }
    }

    private void handleErrorMessage(Message2 msg) {
        // Only error code 0 counts as an acknowledgement; any other code leaves the timer running,
        // so the batch is resent when it expires.
        if (AckMessageParser.fromMessageData(msg.getData()).getError() == 0) {
            cancelReportTimer();
            scheduleClearReports();
            // The clear and the next send are both handed to the executor; nothing here orders
            // them against each other.
            scheduleReport();
            sendFeatureReportUpdate();
        }
    }

    private void sendFeatureReportUpdate() {
        broadcaster.sendMessage("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE");
    }

    private List<FeatureReportDescriptor> loadDescriptors() {
        final List<FeatureReportDescriptor> descriptors;

        // With no batch awaiting acknowledgement, every stored report is sent; otherwise the same
        // IDs are reloaded, so a resend repeats the earlier batch.
        if (pendingStore.hasNoReports()) {
            descriptors = reportStore.loadAll();
        } else {

            final Collection<String> waitingReportIds = pendingStore.loadReportIds();
            descriptors = reportStore.loadByIds(waitingReportIds);
        }
        return descriptors;
    }

    Callable<Boolean> createSendTask(
            final Collection<FeatureReportDescriptor> reports) {

        return () -> sendAndAcknowledge(reports);
    }

    private Boolean sendAndAcknowledge(Collection<FeatureReportDescriptor> reports) throws Exception {
        try {
            sendReports(reports);

            final Set<String> reportIds = ArrayStream.from(reports).map(ReportFilters.getIdFunction()).toSet();
            // IDs are saved only after a successful send; this runs inside runExclusive, so
            // saveReportIds finds the permit taken and writes them.
            pendingStore.saveReportIds(reportIds);

            return true;
        } catch (IOException e) {
            // Stopping the timer here lets the next retry send, since sendPendingReports returns
            // early while the timer runs.
            cancelReportTimer();
            LOG.error("Failed to send status report", e);
            return false;
        }
    }

    private FeatureReportMessage buildMessage(Iterable<FeatureReportDescriptor> reports) {
        FeatureReportMessage msg = new FeatureReportMessage(deviceInfo.getModel());

        for (FeatureReportDescriptor report : reports) {
            msg.addReport(report.getFeatureStatus().getCode(), report.getPayloadTypeId(), report.getPayloadCommand(), report.getParam(), report.getContainerId());
        }

        msg.finish();

        return msg;
    }

    private int computeResendDelay() {
        // Example: an ack timeout of 60000 ms gives 300000 ms, while a timeout of 600000 ms is
        // kept as is.
        return Math.max(ackSettings.getAckTimeout(), MIN_RESEND_DELAY_MS);
    }

    // One-shot timer built on a fixed-delay schedule: the first run after the period cancels it
    // and schedules another send. The running flag is what isRunning reports, and it makes
    // startTimer ignore calls while the timer is active.
    private class ReportTimer {
        private final ScheduledExecutorService executor;
        private boolean running;
        private long period;
        private long startTime;
        ScheduledFuture<?> future;

        ReportTimer(ScheduledExecutorService customExecutor) {
            this.executor = customExecutor;
            running = false;
        }

        void stopTimer() {
            if (running) {
                future.cancel(true);
                running = false;
            }
        }

        boolean isRunning() {
            return running;
        }

        void startTimer(long aPeriod) {
            period = aPeriod;
            // Starting again while running only updates the period used by the expiry check, not
            // the schedule itself.
            if (!running) {
                startTime = System.currentTimeMillis();
                future = executor.scheduleWithFixedDelay(createTimerTask(), aPeriod, aPeriod, TimeUnit.MILLISECONDS);
                running = true;
            }
        }

        private TimerTask createTimerTask() {
            return new TimerTask() {
                @Override
                public void run() {
                    // The elapsed-time check skips runs that come earlier than the period; on
                    // expiry the timer cancels itself and triggers a resend.
                    long deltaTime = System.currentTimeMillis() - startTime;
                    if (deltaTime >= period) {
                        cancelReportTimer();
                        scheduleReport();
                    }
                }
            };
        }
    }
}
