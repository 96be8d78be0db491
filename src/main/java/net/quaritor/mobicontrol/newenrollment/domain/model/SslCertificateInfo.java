package net.quaritor.mobicontrol.newenrollment.domain.model;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * A server certificate (DER) met on a page, the page URL and the SSL errors found on it.
 */
public final class SslCertificateInfo {
    private final byte[] certificate;
    private final String url;
    private final Set<Integer> errors = new TreeSet<>();

    public SslCertificateInfo(final byte[] certificate, final String url) {
        this.certificate = certificate;
        this.url = url;
    }

    public void addError(final int error) {
        errors.add(error);
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public String getUrl() {
        return url;
    }

    public Set<Integer> getErrors() {
        return Collections.unmodifiableSet(errors);
    }
}
