/*
 * Gets attestation results from a remote client and keeps them in a local store. attest saves the
 * key and nonce and requests a result, while the refresh methods request again with the saved
 * pair; every result, success or failure, is encoded into the store, where getStoredResult decodes
 * it and clearStoredResult removes it.
 */
package net.quaritor.mobicontrol.safetynet.internal;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;
import net.quaritor.mobicontrol.safetynet.internal.data.local.LocalAttestationStore;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.RemoteAttestationClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafetyNetAttestationProvider implements AttestationProvider {
    private static final Logger LOG = LoggerFactory.getLogger(SafetyNetAttestationProvider.class);

    private static final int INITIAL_DELAY = 0;

    private final RemoteAttestationClient remoteClient;
    private final LocalAttestationStore localStore;

    @Inject
    public SafetyNetAttestationProvider(RemoteAttestationClient remoteClient, LocalAttestationStore localStore) {
        this.remoteClient = remoteClient;
        this.localStore = localStore;
    }

    @Override
    public Completable refreshAttestation() {
        return refreshAttestationWithDelay(INITIAL_DELAY);
    }

    @Override
    public Completable refreshAttestationWithDelay(int initialDelay) {
        // The key and nonce are read when this method is called, not when the Completable is
        // subscribed; items are ignored and only termination is passed on.
        return Completable.fromObservable(requestAttestation(localStore.getApiKey(), localStore.getNonce(), initialDelay));
    }

    @Override
    public Flowable<AttestationResult> getStoredResult() {

        // fromCallable reads the store anew on every subscription, so a Flowable kept by a caller
        // sees later saves.
        return Flowable.fromCallable(() -> {

            String value = localStore.getResult();

            LOG.debug("SafetyNet result from storage {}", value);

            return SafetyNetResultCodec.decode(value);
        });
    }

    @Override
    public Observable<AttestationResult> attest(String apiKey, String nonce) {
        localStore.setNonce(nonce);
        localStore.setApiKey(apiKey);

        return requestAttestation(apiKey, nonce, INITIAL_DELAY);
    }

    /**
     * Removes the last attestation statement
     *
     * @return Completable that signals that the stored statement has been removed
     */
    @Override
    public Completable clearStoredResult() {

        // fromAction defers the clear, so nothing is removed until the Completable is subscribed.
        return Completable.fromAction(localStore::clearResult);

    }

    private Observable<AttestationResult> requestAttestation(String apiKey, String nonce, int delaySeconds) {

        // A positive value such as 30 delays each item by 30 seconds on the computation scheduler;
        // by default delay passes errors on without waiting.
        final Observable<String> rxSafetyNetResult = remoteClient.fetchAttestation(apiKey, nonce);

        // With zero or a negative value the remote result is used as is; only a positive value
        // passes the seconds to delay.
        Observable<String> future = delaySeconds > 0 ?
                rxSafetyNetResult
                        .delay(delaySeconds, TimeUnit.SECONDS)
                : rxSafetyNetResult;

        // onErrorResumeNext turns any fetch or mapping failure into one error result, so the
        // stream completes normally; doOnNext saves success and error results alike, and a save
        // failure reaches subscribers as an error. replay().autoConnect() connects on the first
        // subscription and replays to later ones instead of fetching again.
        return future
                .map(SafetyNetErrorFactory::ofAttestation)
                .onErrorResumeNext(error -> {

                    LOG.error("Error obtaining safety net response", error);

                    return Observable.just(SafetyNetErrorFactory.ofError(error));
                })
                .doOnNext(this::storeResult)
                .replay().autoConnect();
    }


    private void storeResult(AttestationResult result) throws Exception {
        localStore.saveResult(SafetyNetResultCodec.encode(result));
    }
}
