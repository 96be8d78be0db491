package net.quaritor.mobicontrol.safetynet.internal.data.remote;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions.ApiKeyMissingException;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.exceptions.PlayServicesException;

/**
 * Attestation through the SafetyNet client of Google Play services. A request that gets no answer
 * within REQUEST_TIMEOUT_SECONDS fails with a TimeoutException.
 */
public class RemoteAttestationClientImpl implements RemoteAttestationClient {
    private static final long REQUEST_TIMEOUT_SECONDS = 60;

    private final Context context;

    @Inject
    public RemoteAttestationClientImpl(final Context context) {
        this.context = context;
    }

    @Override
    public Observable<String> fetchAttestation(final String apiKey, final String nonce) {
        return Observable.defer(() -> {
            if (apiKey == null || apiKey.isEmpty()) {
                return Observable.<String>error(new ApiKeyMissingException());
            }
            final int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (availability != ConnectionResult.SUCCESS) {
                return Observable.<String>error(new PlayServicesException(availability));
            }
            return Observable.<String>create(emitter -> SafetyNet.getClient(context)
                    .attest(nonce.getBytes(StandardCharsets.UTF_8), apiKey)
                    .addOnSuccessListener(Runnable::run, response -> {
                        emitter.onNext(response.getJwsResult());
                        emitter.onComplete();
                    })
                    .addOnFailureListener(Runnable::run, emitter::onError));
        }).timeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
