package net.quaritor.mobicontrol.newenrollment.attestation.model;

/**
 * An attestation outcome: a statement, an error text or code, or no result at all.
 */
public class AttestationResult {
    private final AttestationStatus status;
    private final String value;

    public AttestationResult() {
        this(AttestationStatus.NO_RESULT, "");
    }

    public AttestationResult(final AttestationStatus status, final String value) {
        this.status = status;
        this.value = value;
    }

    public AttestationResult(final AttestationStatus status, final AttestationErrorCode errorCode) {
        this(status, errorCode.name());
    }

    public AttestationResult(final AttestationStatus status, final int statusCode) {
        this(status, String.valueOf(statusCode));
    }

    public AttestationStatus getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AttestationResult{" + status + ", " + value + '}';
    }
}
