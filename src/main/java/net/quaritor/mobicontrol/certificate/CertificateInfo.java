package net.quaritor.mobicontrol.certificate;

import java.security.cert.X509Certificate;

/**
 * An installed certificate: the alias it is stored under, the certificate and who installed it.
 */
public class CertificateInfo {

    private final String name;
    private final X509Certificate certificate;
    private final CertificateOrigin origin;

    public CertificateInfo(final String name, final X509Certificate certificate, final CertificateOrigin origin) {
        this.name = name;
        this.certificate = certificate;
        this.origin = origin;
    }

    public String getName() {
        return name;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public CertificateOrigin getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        return "CertificateInfo{" + name + ", " + certificate.getSubjectX500Principal() + ", " + origin + '}';
    }
}
