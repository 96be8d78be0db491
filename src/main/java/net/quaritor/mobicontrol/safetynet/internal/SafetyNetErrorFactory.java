/*
 * Turns a remote attestation string or a fetch failure into an AttestationResult for the
 * provider's stream.
 */
package net.quaritor.mobicontrol.safetynet.internal;

import com.google.android.gms.common.api.ApiException;

import java.util.concurrent.TimeoutException;

import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationErrorCode;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationStatus;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions.ApiKeyMissingException;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions.PlayServicesException;

final class SafetyNetErrorFactory {
    private SafetyNetErrorFactory() {
    }

    static AttestationResult ofAttestation(String value) {
        return new AttestationResult(AttestationStatus.ATTESTATION_STATEMENT, value);
    }

    /**
     * Types are checked in order and the first match wins: Play services and missing-key
     * exceptions map to internal errors with fixed codes, an ApiException keeps its status code as
     * a Google API error, and a timeout or any other exception becomes an internal error with
     * text. For example, an IOException with message reset yields INTERNAL_ERROR with Could not
     * get attestation response reset; a null message is appended as the word null.
     */
    static AttestationResult ofError(Throwable exception) {
        return exception instanceof PlayServicesException ?
                new AttestationResult(
                        AttestationStatus.INTERNAL_ERROR,
                        AttestationErrorCode.SAFETY_NET_ERROR_GOOGLE_PLAY_EXCEPTION
                ) : exception instanceof ApiKeyMissingException ?
                new AttestationResult(
                        AttestationStatus.INTERNAL_ERROR,
                        AttestationErrorCode.SAFETY_NET_ERROR_API_KEY_MISSING
                ) : exception instanceof ApiException ? new AttestationResult(
                AttestationStatus.GOOGLE_API_ERROR,
                ((ApiException) exception).getStatusCode()
        ) : exception instanceof TimeoutException ?
                new AttestationResult(
                        AttestationStatus.INTERNAL_ERROR,
                        "Request timed out: " + exception.getMessage()
                ) : new AttestationResult(
                        AttestationStatus.INTERNAL_ERROR,
                        "Could not get attestation response " + exception.getMessage()
                );
    }
}
