/*
 * Converts attestation results to and from the single string the local store holds, written as the
 * status's legacy key, a colon and the value; an empty string stands for no result.
 */
package net.quaritor.mobicontrol.safetynet.internal;

import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationStatus;

final class SafetyNetResultCodec {
    private static final String SEPARATOR = ":";

    private SafetyNetResultCodec() {
    }

    static AttestationResult decode(String value) {
        return value == null || value.isEmpty() ? new AttestationResult() : parseResult(value);
    }

    static String encode(AttestationResult result) {
        // NO_RESULT encodes as empty, which decode maps back to a no-argument result.
        if (AttestationStatus.NO_RESULT == result.getStatus()) {
            return "";
        }

        return result.getStatus().getLegacyDatabaseKey() + SEPARATOR + result.getValue();
    }

    static private String stripKeyPrefix(AttestationStatus status, String value) {
        // Accepts both key-colon-value and key-value forms: with key K, both K:abc and Kabc yield
        // abc, and text without the key passes through unchanged.
        if (value.startsWith(status.getLegacyDatabaseKey() + SEPARATOR)) {
            return value.substring(status.getLegacyDatabaseKey().length() + 1);
        }

        if (value.startsWith(status.getLegacyDatabaseKey())) {
            return value.substring(status.getLegacyDatabaseKey().length());
        }

        return value;
    }

    static private AttestationResult parseResult(String value) {
        // Prefixes are tried in this order and the first match wins, so a key beginning with an
        // earlier-tested key is read as the earlier status.
        if (value.startsWith(AttestationStatus.ATTESTATION_STATEMENT.getLegacyDatabaseKey())) {
            return new AttestationResult(
                    AttestationStatus.ATTESTATION_STATEMENT,
                    stripKeyPrefix(AttestationStatus.ATTESTATION_STATEMENT, value)
            );
        }

        if (value.startsWith(AttestationStatus.INTERNAL_ERROR.getLegacyDatabaseKey())) {
            return new AttestationResult(
                    AttestationStatus.INTERNAL_ERROR,
                    stripKeyPrefix(AttestationStatus.INTERNAL_ERROR, value)
            );
        }

        if (value.startsWith(AttestationStatus.GOOGLE_API_ERROR.getLegacyDatabaseKey())) {
            return new AttestationResult(
                    AttestationStatus.GOOGLE_API_ERROR,
                    Integer.parseInt(stripKeyPrefix(AttestationStatus.GOOGLE_API_ERROR, value))
            );
        }

        // An unrecognised prefix yields a no-argument result, as empty input does.
        return new AttestationResult();
    }
}
