package net.quaritor.ssl;

import net.quaritor.mobicontrol.strings.StringKey;

/**
 * Why a server certificate chain was not trusted; each names the text shown to the user (with the host).
 */
public enum CertificateValidationErrorType {
    CERT_EXPIRED(StringKey.CERT_EXPIRED),
    CERT_TIME_IS_NOT_VALID(StringKey.CERT_TIME_IS_NOT_VALID),
    CERT_UNTRUSTED(StringKey.CERT_UNTRUSTED);

    private final StringKey systemString;

    CertificateValidationErrorType(final StringKey systemString) {
        this.systemString = systemString;
    }

    public StringKey getSystemString() {
        return systemString;
    }
}
