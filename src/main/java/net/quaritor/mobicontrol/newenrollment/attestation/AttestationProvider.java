package net.quaritor.mobicontrol.newenrollment.attestation;

import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Device attestation for new enrollment: asks for a statement, keeps the last result for the server.
 */
public interface AttestationProvider {

    /**
     * Requests a new statement with the API key and nonce of the last {@link #attest} call.
     */
    Completable refreshAttestation();

    Completable refreshAttestationWithDelay(int delaySeconds);

    /**
     * The last stored result; a result with status NO_RESULT when there is none.
     */
    Flowable<AttestationResult> getStoredResult();

    Observable<AttestationResult> attest(String apiKey, String nonce);

    Completable clearStoredResult();
}
