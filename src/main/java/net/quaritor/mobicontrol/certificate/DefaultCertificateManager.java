package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import java.util.List;

/**
 * Lists the certificates the device's certificate storage holds.
 */
public class DefaultCertificateManager implements CertificateManager {

    private final CertificateProvider provider;

    @Inject
    public DefaultCertificateManager(final CertificateProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<CertificateInfo> getCertificates() {
        return provider.getInstalledCertificates();
    }
}
