/*
 * Immutable snapshot of enrollment input, which holds the enrollment id, site name, device class
 * and device name, together with flags telling whether each one passed validation. Instances come
 * only from the nested builder. The builder computes the id, site name and device class flags
 * itself through EnrollmentIdUtils, while callers supply the host name, URL and enrollment-id
 * flags. A second builder constructor copies an existing model so a changed version can be built.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.util.EnrollmentIdUtils;

/**
 * Enrollment settings together with their validation results.
 */
public final class EnrollmentModel {

    private final String enrollmentId;
    private final String siteName;
    private final String deviceClass;
    private final String deviceName;
    /**
     * Computed in the builder from enrollmentId, never by this class.
     */
    private final boolean enrollmentIdValid;
    private final boolean isEnrollmentId;
    private final boolean hostNameValid;
    private final boolean enrollmentUrlValid;
    /**
     * False unless the builder's matching setter was called, because the builder fields default to
     * false.
     */
    private final boolean deviceClassValid;
    private final boolean siteNameValid;
    private final boolean debugMode;

    /**
     * Copies every builder field; with no setters, a changed model has to come from the copying
     * builder constructor.
     */
    private EnrollmentModel(final EnrollmentModelBuilder builder) {
        enrollmentId = builder.enrollmentId;
        siteName = builder.siteName;
        deviceClass = builder.deviceClass;
        enrollmentIdValid = builder.enrollmentIdValid;
        isEnrollmentId = builder.isEnrollmentId;
        hostNameValid = builder.hostNameValid;
        enrollmentUrlValid = builder.enrollmentUrlValid;
        deviceClassValid = builder.deviceClassValid;
        siteNameValid = builder.siteNameValid;
        deviceName = builder.deviceName;
        debugMode = builder.debugMode;
    }

    @Override
    public String toString() {
        // Prints the strings and three flags; the id, device class and site name validity flags
        // and debugMode are left out.
        return "EnrollmentModel{" +
                "enrollmentId=" + enrollmentId +
                ", siteName=" + siteName +
                ", deviceClass=" + deviceClass +
                ", isEnrollmentId=" + isEnrollmentId +
                ", hostNameValid=" + hostNameValid +
                ", enrollmentUrlValid=" + enrollmentUrlValid +
                ", deviceName=" + deviceName +
                '}';
    }

    /**
     * Checks if the enrollment Id is valid
     *
     * @return true if enrollment id is valid
     */
    public boolean getEnrollmentIdValid() {
        return this.enrollmentIdValid;
    }

    public boolean isHostNameValid() {
        return this.hostNameValid;
    }

    public boolean isEnrollmentId() {
        return this.isEnrollmentId;
    }

    public boolean isEnrollmentUrlValid() {
        return this.enrollmentUrlValid;
    }

    public boolean isDeviceClassValid() {
        return this.deviceClassValid;
    }

    public boolean isSiteNameValid() {
        return this.siteNameValid;
    }

    public String getEnrollmentId() {
        return this.enrollmentId;
    }

    public String getDeviceClass() {
        return this.deviceClass;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public static class EnrollmentModelBuilder {
        /**
         * Final and set only in the constructors, so a different id needs a new builder.
         */
        private final String enrollmentId;
        private final boolean enrollmentIdValid;
        private String siteName;
        private String deviceClass;
        private String deviceName;
        private boolean isEnrollmentId;
        private boolean hostNameValid;
        private boolean enrollmentUrlValid;
        private boolean deviceClassValid;
        private boolean siteNameValid;
        private boolean debugMode;

        public EnrollmentModelBuilder(final String enrollmentId) {
            this.enrollmentId = enrollmentId;
            // Validity is decided once, here, from the id passed in.
            this.enrollmentIdValid = EnrollmentIdUtils.isValidEnrollmentId(enrollmentId);
        }

        public EnrollmentModelBuilder(final EnrollmentModel model) {
            // Copies every stored flag as it is without re-running validation. setSiteName or
            // setDeviceClass recompute their own flags if called again.
            this.enrollmentId = model.getEnrollmentId();
            this.enrollmentIdValid = model.getEnrollmentIdValid();
            this.siteName = model.getSiteName();
            this.deviceClass = model.getDeviceClass();
            this.isEnrollmentId = model.isEnrollmentId();
            this.hostNameValid = model.isHostNameValid();
            this.enrollmentUrlValid = model.isEnrollmentUrlValid();
            this.deviceClassValid = model.isDeviceClassValid();
            this.siteNameValid = model.isSiteNameValid();
            this.deviceName = model.getDeviceName();
            this.debugMode = model.isDebugMode();
        }

        public EnrollmentModelBuilder setSiteName(final String siteName) {
            this.siteName = siteName;
            // Setting the value also recomputes its flag, so the two cannot drift apart;
            // setDeviceClass below works the same way.
            this.siteNameValid = EnrollmentIdUtils.isValidSiteName(siteName);
            return this;
        }

        public EnrollmentModelBuilder setDeviceClass(final String deviceClass) {
            this.deviceClass = deviceClass;
            this.deviceClassValid = EnrollmentIdUtils.isValidDeviceClass(deviceClass);
            return this;
        }

        public EnrollmentModelBuilder setIsEnrollmentId(final boolean enroll) {
            // Taken as given with no check here; the factory passes
            // EnrollmentIdUtils.isEnrollmentId of the id.
            this.isEnrollmentId = enroll;
            return this;
        }

        public EnrollmentModelBuilder setDeviceName(final String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public EnrollmentModelBuilder setHostNameValid(final boolean isHostNameValid) {
            // Both this flag and the URL flag below come from the caller; the builder never
            // derives them.
            this.hostNameValid = isHostNameValid;
            return this;
        }

        public EnrollmentModelBuilder setEnrollmentUrlValid(final boolean isEnrollmentUrlValid) {
            this.enrollmentUrlValid = isEnrollmentUrlValid;
            return this;
        }

        public EnrollmentModelBuilder setDebugMode(final boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public EnrollmentModel build() {
            return new EnrollmentModel(this);
        }

    }
}
