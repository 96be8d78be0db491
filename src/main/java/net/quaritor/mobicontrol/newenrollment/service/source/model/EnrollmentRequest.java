package net.quaritor.mobicontrol.newenrollment.service.source.model;

import java.net.URI;

/**
 * A document of the enrollment server (terms) and the hash the server gave with it.
 */
public final class EnrollmentRequest {
    private final String certHash;
    private final URI url;

    public EnrollmentRequest(final String certHash, final URI url) {
        this.certHash = certHash;
        this.url = url;
    }

    public String getCertHash() {
        return certHash;
    }

    public URI getUrl() {
        return url;
    }
}
