/*
 * Attestation provider that does no work: each Completable completes at once, and stored-result
 * reads and attest calls emit one AttestationResult built by its no-argument constructor when
 * subscribed, ignoring key, nonce and delay.
 */
package net.quaritor.mobicontrol.safetynet;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;

public class NoOpAttestationProvider implements AttestationProvider {

    @Override
    public Completable refreshAttestation() {
        return Completable.complete();
    }

    @Override
    public Completable refreshAttestationWithDelay(int delaySeconds) {
        // The delay is ignored; nothing is scheduled, so the call completes immediately.
        return refreshAttestation();
    }

    @Override
    public Flowable<AttestationResult> getStoredResult() {
        return Flowable.fromCallable(AttestationResult::new);
    }

    @Override
    public Observable<AttestationResult> attest(String apiKey, String nonce) {
        return Observable.fromCallable(AttestationResult::new);
    }

    @Override
    public Completable clearStoredResult() {
        return Completable.complete();
    }
}
