package net.quaritor.mobicontrol.safetynet.internal.data.remote;

import io.reactivex.Observable;

/**
 * Asks Google Play services for a SafetyNet attestation of this device.
 */
public interface RemoteAttestationClient {
    /**
     * Emits the JWS attestation statement, or fails with ApiKeyMissingException,
     * PlayServicesException or the Play services ApiException.
     */
    Observable<String> fetchAttestation(String apiKey, String nonce);
}
