package net.quaritor.mobicontrol.newenrollment.model.googleplay.errors;

/**
 * Enrollment waits for Google Play services to be ready.
 */
public class PendingStatus extends Exception {

    public PendingStatus() {
        super("Google Play services are not ready");
    }
}
