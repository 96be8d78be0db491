package net.quaritor.mobicontrol.featurereport;

/**
 * A stored report row: an id, the payload fields, and a mutable feature status and send state.
 */
public class FeatureReportDescriptor {
    private final String id;
    private final int payloadTypeId;
    private final String payloadCommand;
    private final String param;
    private final String containerId;
    /**
     * featureStatus holds the feature's result (ReportStatus). reportStatus holds the send state
     * (SendState).
     */
    private ReportStatus featureStatus;
    private SendState reportStatus;

    /**
     * Create a new Report.
     *
     * @param theId           Id of the report. Uniquely identifies the report.
     * @param payloadTypeId   Identifies the type code of the payload that generated this report.
     * @param payloadCommand  The payload command of the report.
     * @param theParam        Payload specific. For payloads that can be configured there could be multiple instances, like Email.
     *                        We need more than payload type to identify the config and the param does that.
     * @param theContainerId  For container-aware payloads this value is the ID of the container where the payload was applied
     * @param theFeatureState Status of the feature the report is about.
     * @param theSendState    Sending state of the report.
     */
    public FeatureReportDescriptor(String theId,
                                   int payloadTypeId,
                                   String payloadCommand,
                                   String theParam,
                                   String theContainerId,
                                   ReportStatus theFeatureState,
                                   SendState theSendState) {
        id = theId;
        this.payloadTypeId = payloadTypeId;
        this.payloadCommand = payloadCommand;
        param = theParam;
        containerId = theContainerId;
        featureStatus = theFeatureState;
        reportStatus = theSendState;
    }


    public String getId() {
        return id;
    }

    public int getPayloadTypeId() {
        return payloadTypeId;
    }

    public String getPayloadCommand() {
        return payloadCommand;
    }


    public ReportStatus getFeatureStatus() {
        return featureStatus;
    }

    public void setFeatureStatus(ReportStatus featureStatus) {
        this.featureStatus = featureStatus;
    }

    public SendState getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(SendState newState) {
        reportStatus = newState;
    }


    public String getParam() {
        return param;
    }

    public String getContainerId() {
        // A null container reads as "", so keys built from this getter never hold null.
        return containerId == null ? "" : containerId;
    }

    /**
     * Equality ignores both statuses, so a row keeps its identity while its result or send state
     * changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeatureReportDescriptor that = (FeatureReportDescriptor) o;

        if (payloadTypeId != that.payloadTypeId) return false;
        if (!getContainerId().equals(that.getContainerId())) return false;
        if (!id.equals(that.id)) return false;
        if (!param.equals(that.param)) return false;

        return payloadCommand.equals(that.payloadCommand);
    }

    @Override
    public int hashCode() {
        //CHECKSTYLE:OFF MagicNumber
        int result = id.hashCode();
        result = 31 * result + payloadTypeId;
        result = 31 * result + payloadCommand.hashCode();
        result = 31 * result + param.hashCode();
        result = 31 * result + getContainerId().hashCode();
        //CHECKSTYLE:ON MagicNumber
        return result;
    }

    @Override
    public String toString() {
        return "FeatureReportDescriptor{" +
                "payloadCommand='" + payloadCommand + '\'' +
                ", id='" + id + '\'' +
                ", payloadType=" + payloadTypeId +
                ", param='" + param + '\'' +
                ", containerId='" + containerId + '\'' +
                ", featureStatus=" + featureStatus +
                ", reportStatus=" + reportStatus +
                '}';
    }
}
