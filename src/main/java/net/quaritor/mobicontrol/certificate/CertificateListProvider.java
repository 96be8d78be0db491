/*
 * Collects installed certificates from the credential store. It takes CA certificates from the
 * "KeyStore" store first, then client certificates, decodes each into a CertificateInfo, and
 * returns them as one read-only list. Failures stay local to each step: a RemoteException while
 * listing aliases leaves that group empty, and one while fetching a single certificate skips only
 * that alias. parseCertificate is public and static, so other code can turn raw bytes into a
 * MANAGED CertificateInfo the same way.
 */
package net.quaritor.mobicontrol.certificate;

import android.os.RemoteException;

import com.google.common.base.Optional;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateListProvider implements CertificateProvider {
    private static final Logger LOG = LoggerFactory.getLogger(CertificateListProvider.class);

    private final CredentialStore credentialStore;

    @Inject
    public CertificateListProvider(final net.quaritor.mobicontrol.certificate.CredentialStore credentialStore) {
        this.credentialStore = credentialStore;
    }

    @Override
    public List<CertificateInfo> getInstalledCertificates() {
        LOG.warn("Fetching installed CERTs");

        final List<CertificateInfo> certs = new ArrayList<>();
        // Starts empty so that a failed alias lookup below leaves nothing to iterate instead of a
        // null list.
        List<String> aliasList = Collections.emptyList();

        // KeyStore
        try {
            aliasList = credentialStore.getCaCertificateAliases("KeyStore");
        } catch (final RemoteException e) {
            LOG.debug("failed to get CA cert list", e);
        }

        // Entries whose bytes are null, fail to decode, or are not X.509 come back absent and are
        // dropped without logging.
        for (String alias : aliasList) {
            try {
                final byte[] certificate = credentialStore.getCaCertificate(alias, "KeyStore");
                // Stored certificates are decoded with an empty password.
                final Optional<CertificateInfo> possibleCert = parseCertificate(alias, certificate, "");
                if (possibleCert.isPresent()) {
                    certs.add(possibleCert.orNull());
                }
            } catch (final RemoteException e) {
                LOG.debug("failed to get CA cert info", e);
            }
        }

        // ClientStore
        aliasList = Collections.emptyList();
        try {
            aliasList = credentialStore.getClientCertificateAliases();
        } catch (final RemoteException e) {
            LOG.debug("failed to get client cert list", e);
        }

        for (String alias : aliasList) {
            try {
                final byte[] certificate = credentialStore.getClientCertificate(alias);
                final Optional<CertificateInfo> possibleCert = parseCertificate(alias, certificate, "");
                if (possibleCert.isPresent()) {
                    certs.add(possibleCert.orNull());
                }
            } catch (final RemoteException e) {
                LOG.debug("failed to get client cert info", e);
            }
        }

        // CA entries precede client entries, and callers cannot modify the returned list.
        return Collections.unmodifiableList(certs);
    }

    /**
     * Returns absent for null bytes, undecodable data, or a non-X.509 certificate; otherwise wraps
     * the certificate under the given alias with origin MANAGED.
     */
    public static Optional<CertificateInfo> parseCertificate(final String alias, final byte[] certBuff, final String passWord) {
        if (certBuff == null) {
            return Optional.absent();
        }

        X509Certificate x509Cert = null;
        // A null result from the decoder leaves x509Cert null and so leads to absent below.
        final Certificate cert = CertificateUtils.decodeCertificate(certBuff, passWord);
        if (cert != null) {
            if (cert instanceof X509Certificate) {
                x509Cert = (X509Certificate) cert;
                LOG.info("CERT raw data determined to be X509 type");
            }
        }

        if (x509Cert == null) {
            return Optional.absent();
        }

        return Optional.of(new CertificateInfo(alias, x509Cert, net.quaritor.mobicontrol.certificate.CertificateOrigin.MANAGED));
    }
}
