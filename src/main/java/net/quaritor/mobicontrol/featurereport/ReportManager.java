/*
 * Front for storing feature reports and asking the listener to send them. Each report is completed
 * first, with a generated param when none is given and with the payload command and type ID from
 * the type mapper. It is then inserted into the ReportStore and given its status. Queries, trims
 * and deletions pick reports by the payload command the mapper gives for a payload type, and after
 * writes that should reach the server, notifyReportsChanged makes the listener schedule a send.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central class for managing and urging feature reports for sending to server endpoint.
 */
public class ReportManager {
    private static final Logger LOG = LoggerFactory.getLogger(ReportManager.class);
    private final ReportStore store;
    private final PolicyTypeMapper typeMapper;
    private final ReportListener listener;

    @Inject
    public ReportManager(ReportStore reportStore, PolicyTypeMapper policyTypeMapper, ReportListener reportListener) {
        this.store = reportStore;
        typeMapper = policyTypeMapper;
        listener = reportListener;
    }

    public void reportImmediately(FeatureReport report) {
        LOG.info("Reporting status immediately {}", report);

        saveReport(report);

        notifyReportsChanged();
    }

    /**
     * Returns the param the record was stored under; runTaskWithStatus passes it back so the final
     * status is saved under the same param.
     */
    public String saveReport(FeatureReport report) {
        FeatureReport reportWithParam = prepareReport(report);

        final String insertId = store.insert(reportWithParam);

        // The status is written separately after the insert, keyed by the ID the store returned.
        store.updateStatus(insertId, reportWithParam.getStatus());

        return reportWithParam.getParam();
    }

    /**
     * Deletes reports of the type whose (param, container) pair is not in reportsToKeep, except
     * those whose IDs are awaiting acknowledgement. Descriptors return an empty string for a null
     * container, so a key meant for a report without a container needs "" rather than null to
     * match.
     */
    public void trimReports(PayloadType type, final Set<ParamAndContainerKey> reportsToKeep) {
        LOG.info("type={}, reportsToKeep={}", type, reportsToKeep);

        final List<FeatureReportDescriptor> readyToSend = store.query(typeMapper.getPayloadCommand(type), null, null, null, null);

        final Set<String> idsToKeep = ArrayStream.from(readyToSend).filter(new ArgumentCheck<FeatureReportDescriptor>() {
            @Override
            public Boolean apply(FeatureReportDescriptor value) {
                return reportsToKeep.contains(new ParamAndContainerKey(value.getParam(), value.getContainerId()));
            }
        }).map(new ItemFilter<String, FeatureReportDescriptor>() {
            @Override
            public String apply(FeatureReportDescriptor value) {
                return value.getId();
            }
        })
        .toSet();

        final Set<String> idsToDelete = new HashSet<>(ArrayStream.from(readyToSend).map(new ItemFilter<String, FeatureReportDescriptor>() {
            @Override
            public String apply(FeatureReportDescriptor value) {
                return value.getId();
            }
        }).toSet());

        // IDs to delete are all IDs of this type minus the kept ones. Example: IDs {1,2,3} with 2
        // kept give {1,3}.
        idsToDelete.removeAll(idsToKeep);

        // The listener removes, in place, the IDs of the batch still awaiting acknowledgement, so
        // those reports stay until the ack clears them.
        listener.excludeReportedIds(idsToDelete);

        LOG.debug("trimming {} IDs", idsToDelete.size());

        store.deleteByIds(idsToDelete);
    }

    public void notifyReportsChanged() {
        listener.scheduleReport();
    }

    /**
     * Re-inserts each matching descriptor under its existing ID with newParam, carrying both
     * statuses over unchanged.
     */
    public void updateReportParam(PayloadType type, String oldParam, String newParam) {
        final List<FeatureReportDescriptor> readyToSend = store.query(typeMapper.getPayloadCommand(type), oldParam, null, null, newParam);

        for (FeatureReportDescriptor descriptor : readyToSend) {
            store.insertDescriptor(new FeatureReportDescriptor(descriptor.getId(), descriptor.getPayloadTypeId(), descriptor.getPayloadCommand(),
                    newParam, descriptor.getContainerId(), descriptor.getFeatureStatus(), descriptor.getReportStatus()));
        }
    }

    public boolean hasPendingReports(PayloadType type) {
        // True when at least one report of the type has the PENDING send-state code.
        return !store.query(typeMapper.getPayloadCommand(type), null, null, SendState.PENDING.getCode(), null).isEmpty();
    }

    public boolean hasReapplyingReports(PayloadType type) {
        return !store.query(typeMapper.getPayloadCommand(type), null, ReportStatus.REAPPLYING.getCode(), null, null).isEmpty();
    }

    public void deletePendingReports(PayloadType type) {
        LOG.info("Cleaning up pending reports of type: {}", type);
        int recordsDeleted = store.deleteByPayloadCommand(typeMapper.getPayloadCommand(type));

        LOG.debug("Number of records deleted: {}", recordsDeleted);
    }

    /**
     * Synchronized, so tasks run one at a time. The report is first saved with its own status,
     * then saved again under the same param with SUCCESS, or with FAILURE if the action throws an
     * Exception; that exception is not rethrown. A Throwable that is not an Exception skips the
     * catch, so the finally block saves UNDEFINED before it propagates.
     */
    public synchronized void runTaskWithStatus(FeatureReport report, ExecutableAction action) {
        final String param = saveReport(report);

        LOG.info("Starting task for {}, generated id = {}", report, param);

        ReportStatus reportStatus = ReportStatus.UNDEFINED;

        try {
            action.run();

            reportStatus = ReportStatus.SUCCESS;
        } catch (Exception e) {
            reportStatus = ReportStatus.FAILURE;
        } finally {
            FeatureReport newReport = FeatureReport.builderFrom(report).setParam(param).setStatus(reportStatus).build();
            LOG.info("Status is {} for {}", reportStatus, newReport);
            saveReport(newReport);

            notifyReportsChanged();
        }
    }

    public void updateReports(FeatureReportDescriptor[] reportDescriptors) {
        LOG.debug("Status for {} reports being updated", reportDescriptors.length);
        for (FeatureReportDescriptor descriptor : reportDescriptors) {
            // Descriptors with no feature status are logged and skipped instead of stored; the
            // listener is still notified once after the loop, even for an empty array.
            if (descriptor.getFeatureStatus() == ReportStatus.UNDEFINED) {
                // reports from the COPE need to have a status associated
                LOG.error("Reports from COPE need to have a status to be directly inserted into db! {}", descriptor.getPayloadCommand());
            } else {
                store.insertDescriptor(descriptor);
            }
        }

        notifyReportsChanged();
    }

    private FeatureReport prepareReport(FeatureReport report) {
        LOG.info("Original report {}", report);
        // Keeps a given param and otherwise generates a random UUID, so each new report gets a
        // param of its own.
        final String uuid = report.getParam() == null ? UUID.randomUUID().toString() : report.getParam();

        final String payloadCommand = typeMapper.getPayloadCommand(report.getPayloadType());
        // An explicit type ID is kept; only the -1 sentinel is replaced by the mapper's ID.
        final int payloadTypeId = report.getPayloadTypeId() == FeatureReport.UNDEFINED_PAYLOAD_TYPE_ID ? typeMapper.getPayloadTypeId(report.getPayloadType()) : report.getPayloadTypeId();

        final FeatureReport reportWithParam = FeatureReport.builderFrom(report)
                .setPayloadCommand(payloadCommand)
                .setPayloadTypeId(payloadTypeId)
                .setParam(uuid)
                .build();

        LOG.info("Updated report {}", reportWithParam);

        return reportWithParam;
    }

    /**
     * Key pairing a param with a container ID for set lookups in trimReports; either part may be
     * null, and two nulls count as equal.
     */
    public static final class ParamAndContainerKey {
        public final String param;
        public final String containerId;

        public ParamAndContainerKey(String param, String containerId) {
            this.param = param;
            this.containerId = containerId;
        }

        @Override
        public boolean equals(Object o1) {
            if (!(o1 instanceof ParamAndContainerKey)) {
                return false;
            }

            ParamAndContainerKey o2 = (ParamAndContainerKey) o1;
            final boolean isParamEqual = (param == null && o2.param == null) || (param != null && param.equals(o2.param));
            final boolean isContainerEqual = (containerId == null && o2.containerId == null) || (containerId != null && containerId.equals(o2.containerId));

            return isParamEqual && isContainerEqual;
        }

        @Override
        public int hashCode() {
            //CHECKSTYLE:OFF MagicNumber
            int hash = 23;
            // Starts from seed 23 with multiplier 31; null parts add 0, which matches the
            // null-tolerant equals.
            hash = hash * 31 + (param == null ? 0 : param.hashCode());
            hash = hash * 31 + (containerId == null ? 0 : containerId.hashCode());
            //CHECKSTYLE:ON MagicNumber
            return hash;
        }

        @Override
        public String toString() {
            return "ParamAndContainer {param='" + param + "'; containerId='" + containerId + "'}";
        }
    }
}
