package net.quaritor.mobicontrol.certificate;

/**
 * Format of certificate data: a single (DER or PEM) X.509 certificate, or a PKCS#12 container.
 */
public enum CertificateType {
    CERT("CERT"),
    PKCS12("PKCS12"),
    UNKNOWN("UNKNOWN");

    private final String name;

    CertificateType(final String name) {
        this.name = name;
    }

    /**
     * @return the type name; for PKCS12 it is the Java key store type
     */
    public String asString() {
        return name;
    }
}
