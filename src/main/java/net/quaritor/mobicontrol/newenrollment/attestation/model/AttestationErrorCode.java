package net.quaritor.mobicontrol.newenrollment.attestation.model;

/**
 * Fixed error codes reported as the value of an INTERNAL_ERROR attestation result.
 */
public enum AttestationErrorCode {
    SAFETY_NET_ERROR_API_KEY_MISSING,
    SAFETY_NET_ERROR_GOOGLE_PLAY_EXCEPTION
}
