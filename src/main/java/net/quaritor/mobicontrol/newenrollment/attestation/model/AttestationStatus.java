package net.quaritor.mobicontrol.newenrollment.attestation.model;

/**
 * Kind of an attestation result. The legacy database key prefixes the stored value; no key begins
 * another.
 */
public enum AttestationStatus {
    ATTESTATION_STATEMENT("attestation"),
    GOOGLE_API_ERROR("google_api_error"),
    INTERNAL_ERROR("internal_error"),
    NO_RESULT("no_result");

    private final String legacyDatabaseKey;

    AttestationStatus(final String legacyDatabaseKey) {
        this.legacyDatabaseKey = legacyDatabaseKey;
    }

    public String getLegacyDatabaseKey() {
        return legacyDatabaseKey;
    }
}
