package net.quaritor.mobicontrol.common.configuration.enrollment.settings;

/**
 * What an enrollment request was given.
 */
public interface EnrollmentSettings {
    String getEnrollmentId();

    String getSiteName();

    String getDeviceClass();

    String getDeviceName();

    boolean isEnrollmentUrlValid();
}
