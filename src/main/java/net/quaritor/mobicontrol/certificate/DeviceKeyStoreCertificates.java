package net.quaritor.mobicontrol.certificate;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The certificates of the device's key store ("AndroidKeyStore"), by the alias the vendor's MDM
 * knows them by; empty when the key store cannot be read.
 */
public class DeviceKeyStoreCertificates implements CertificateProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceKeyStoreCertificates.class);
    private static final String KEY_STORE = "AndroidKeyStore";

    @Override
    public List<CertificateInfo> getInstalledCertificates() {
        final List<CertificateInfo> certificates = new ArrayList<>();
        try {
            final KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            for (final String alias : Collections.list(keyStore.aliases())) {
                final Certificate certificate = keyStore.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    certificates.add(new CertificateInfo(alias, (X509Certificate) certificate, CertificateOrigin.MANAGED));
                }
            }
        } catch (Exception e) {
            LOG.debug("Cannot read the device key store", e);
        }
        return Collections.unmodifiableList(certificates);
    }
}
