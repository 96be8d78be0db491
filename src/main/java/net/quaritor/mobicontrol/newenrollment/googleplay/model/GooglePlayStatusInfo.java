package net.quaritor.mobicontrol.newenrollment.googleplay.model;

/**
 * A Google Play services status and whether trying again may help.
 */
public final class GooglePlayStatusInfo {
    private final GooglePlayStatus status;
    private final boolean retryable;

    public GooglePlayStatusInfo(final GooglePlayStatus status, final boolean retryable) {
        this.status = status;
        this.retryable = retryable;
    }

    public GooglePlayStatus getStatus() {
        return status;
    }

    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public String toString() {
        return "GooglePlayStatusInfo{" + status + ", retryable=" + retryable + '}';
    }
}
