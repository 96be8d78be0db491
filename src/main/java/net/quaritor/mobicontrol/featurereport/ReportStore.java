package net.quaritor.mobicontrol.featurereport;

import java.util.Collection;
import java.util.List;

/**
 * Persistent store of feature reports. A report is keyed by (payload command, param, container).
 */
public interface ReportStore {

    /**
     * Stores the report, replacing a stored one with the same key, and returns its id.
     */
    String insert(FeatureReport report);

    void insertDescriptor(FeatureReportDescriptor descriptor);

    /**
     * Sets the feature status of the row; its send state follows from it.
     */
    void updateStatus(String id, ReportStatus status);

    /**
     * Rows of the payload command; each other argument, when not null, narrows the result: the
     * param, the feature status code, the send state code, and a param the rows must not have.
     */
    List<FeatureReportDescriptor> query(String payloadCommand, String param, Integer featureStatus,
                                        Integer sendState, String exceptParam);

    List<FeatureReportDescriptor> loadAll();

    List<FeatureReportDescriptor> loadByIds(Collection<String> ids);

    void deleteByIds(Iterable<String> ids);

    int deleteByPayloadCommand(String payloadCommand);

    void deleteAll();
}
