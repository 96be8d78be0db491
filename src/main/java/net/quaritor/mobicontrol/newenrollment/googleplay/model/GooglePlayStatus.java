package net.quaritor.mobicontrol.newenrollment.googleplay.model;

/**
 * Readiness of Google Play services for enrollment.
 */
public enum GooglePlayStatus {
    SUCCESS,
    SERVICE_UPDATING,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID
}
