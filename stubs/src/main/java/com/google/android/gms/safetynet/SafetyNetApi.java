/* Stand-in for Google Play services SafetyNet (play-services-safetynet, not served): the attestation response type. */
package com.google.android.gms.safetynet;

/**
 * Result types of the SafetyNet API.
 */
public interface SafetyNetApi {

    /**
     * The signed attestation statement (JWS) Google returns for a nonce.
     */
    class AttestationResponse {
        private final String jwsResult;

        public AttestationResponse(final String jwsResult) {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult() {
            return jwsResult;
        }
    }
}
