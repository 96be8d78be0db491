package net.quaritor.mobicontrol.newenrollment.domain.model;

/**
 * Whether a server certificate with errors may be used.
 */
public enum CertificateDecision {
    SUCCESS,
    REJECTED
}
