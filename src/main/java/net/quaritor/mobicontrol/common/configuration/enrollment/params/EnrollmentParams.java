package net.quaritor.mobicontrol.common.configuration.enrollment.params;

import net.quaritor.mobicontrol.common.configuration.enrollment.settings.EnrollmentSettings;

/**
 * Enrollment request typed on the enrollment screen. The last value is the text "true" when the
 * enrollment address was already checked.
 */
public class EnrollmentParams implements EnrollmentSettings {
    private final String enrollmentId;
    private final String siteName;
    private final String deviceClass;
    private final String deviceName;
    private final boolean enrollmentUrlValid;

    public EnrollmentParams(final String enrollmentId, final String siteName, final String deviceClass,
                            final String deviceName, final String enrollmentUrlValid) {
        this.enrollmentId = enrollmentId;
        this.siteName = siteName;
        this.deviceClass = deviceClass;
        this.deviceName = deviceName;
        this.enrollmentUrlValid = Boolean.parseBoolean(enrollmentUrlValid);
    }

    @Override
    public String getEnrollmentId() {
        return enrollmentId;
    }

    @Override
    public String getSiteName() {
        return siteName;
    }

    @Override
    public String getDeviceClass() {
        return deviceClass;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean isEnrollmentUrlValid() {
        return enrollmentUrlValid;
    }
}
