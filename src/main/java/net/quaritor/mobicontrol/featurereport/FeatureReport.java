/*
 * Immutable value describing one feature report before it is stored: the payload type, a numeric
 * type ID, a status, a param and container that single out one configuration, and the payload
 * command. Instances come only from the nested builder, either fresh for a payload type or copied
 * from an existing report so a few fields can be changed, as ReportManager does when it fills in
 * the command, type ID and param. Equality and hashing cover all six fields.
 */
package net.quaritor.mobicontrol.featurereport;

public final class FeatureReport {
    /**
     * Sentinel meaning no numeric payload type ID was given; ReportManager.prepareReport replaces
     * it with the ID the type mapper derives from the payload type.
     */
    public static final int UNDEFINED_PAYLOAD_TYPE_ID = -1;
    private final PayloadType payloadType;
    private final int payloadTypeId;
    private final ReportStatus status;
    private final String param;
    private final String containerId;
    private final String payloadCommand;

    /**
     * Private, so every instance goes through FeatureReportBuilder; the fields are final and there
     * are no setters, so a report never changes after build.
     */
    private FeatureReport(PayloadType payloadType, int payloadTypeId, ReportStatus status, String param, String containerId, String payloadCommand) {
        this.payloadType = payloadType;
        this.payloadTypeId = payloadTypeId;
        this.status = status;
        this.param = param;
        this.containerId = containerId;
        this.payloadCommand = payloadCommand;
    }

    public static FeatureReportBuilder builderFor(PayloadType payloadType) {
        return new FeatureReportBuilder(payloadType);
    }

    /**
     * Starts a builder preloaded with every field of the given report, so callers can change a
     * field or two without touching the original.
     */
    public static FeatureReportBuilder builderFrom(FeatureReport report) {
        return new FeatureReportBuilder(report);
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }

    public int getPayloadTypeId() {
        return payloadTypeId;
    }

    public ReportStatus getStatus() {
        return status;
    }

    public String getParam() {
        return param;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getPayloadCommand() {
        return payloadCommand;
    }

    @Override
    public String toString() {
        return "FeatureReport{" +
                "payloadType='" + payloadType + '\'' +
                ", payloadTypeId=" + payloadTypeId +
                ", param='" + param + '\'' +
                ", containerId=" + containerId +
                ", payloadCommand=" + payloadCommand +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeatureReport that = (FeatureReport) o;

        // Payload type and status are enums, so identity comparison is enough; the string fields
        // below treat two nulls as equal.
        if (payloadType != that.payloadType) return false;
        if (payloadTypeId != that.payloadTypeId) return false;
        if (status != that.status) return false;
        if (param != null ? !param.equals(that.param) : that.param != null) return false;
        if (containerId != null ? !containerId.equals(that.containerId) : that.containerId != null) return false;

        return payloadCommand != null ? payloadCommand.equals(that.payloadCommand) : that.payloadCommand == null;
    }

    @Override
    public int hashCode() {
        //CHECKSTYLE:OFF MagicNumber
        int result = payloadType.ordinal();
        // Combines fields with the usual multiply-by-31 scheme over the same fields equals
        // compares, so equal reports hash equally; the enum parts contribute their ordinals, which
        // shift if the constants are reordered.
        result = 31 * result + payloadTypeId;
        result = 31 * result + (param != null ? param.hashCode() : 0);
        result = 31 * result + (containerId != null ? containerId.hashCode() : 0);
        result = 31 * result + (payloadCommand != null ? payloadCommand.hashCode() : 0);
        result = 31 * result + status.ordinal();
        //CHECKSTYLE:ON MagicNumber
        return result;
    }

    /**
     * Mutable builder whose payload type is fixed at creation; the other fields keep the defaults
     * below until they are set.
     */
    public static final class FeatureReportBuilder {
        private final PayloadType payloadType;
        /**
         * Unset fields default to the undefined type ID and UNDEFINED status, and the strings
         * default to null.
         */
        private int payloadTypeId = UNDEFINED_PAYLOAD_TYPE_ID;
        private ReportStatus status = ReportStatus.UNDEFINED;
        private String param;
        private String containerId;
        private String payloadCommand;

        private FeatureReportBuilder(FeatureReport report) {
            this.payloadType = report.getPayloadType();
            this.payloadTypeId = report.getPayloadTypeId();
            this.status = report.getStatus();
            this.param = report.getParam();
            this.containerId = report.getContainerId();
            this.payloadCommand = report.getPayloadCommand();
        }

        private FeatureReportBuilder(PayloadType payloadType) {
            this.payloadType = payloadType;
        }

        public FeatureReportBuilder setPayloadTypeId(int payloadTypeId) {
            this.payloadTypeId = payloadTypeId;
            return this;
        }

        public FeatureReportBuilder setStatus(ReportStatus status) {
            this.status = status;
            return this;
        }

        public FeatureReportBuilder setParam(String param) {
            this.param = param;
            return this;
        }

        public FeatureReportBuilder setContainerId(String containerId) {
            this.containerId = containerId;
            return this;
        }

        public FeatureReportBuilder setPayloadCommand(String payloadCommand) {
            this.payloadCommand = payloadCommand;
            return this;
        }

        /**
         * Each call creates a new report from the current builder state, so one builder can
         * produce several reports.
         */
        public FeatureReport build() {
            return new FeatureReport(payloadType, payloadTypeId, status, param, containerId, payloadCommand);
        }
    }
}
