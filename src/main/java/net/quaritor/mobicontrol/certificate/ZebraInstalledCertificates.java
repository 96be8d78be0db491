/*
 * Lists installed certificates through the Zebra CertInstaller bridge: first the CA certificates
 * of the KeyStore store, then the client certificates. Each is fetched by alias and turned into a
 * CertificateInfo marked MANAGED; TrustedStore is not listed. Entries whose bytes are null or do
 * not decode to an X509 certificate are skipped. If the bridge is not ready or any exception
 * occurs during the walk, everything gathered so far is dropped and an empty list is returned. A
 * successful walk returns an unmodifiable list. parseCertificate is public and static, so it works
 * without an instance.
 */
package net.quaritor.mobicontrol.certificate;

import android.content.Context;
import android.os.RemoteException;

import com.google.common.base.Optional;
import com.symbol.proxyapi.bridge.CertInstaller;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zebra provider of the installed certificates details.
 */
public class ZebraInstalledCertificates implements CertificateProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ZebraInstalledCertificates.class);

    private final Context context;

    @Inject
    public ZebraInstalledCertificates(Context context) {
        this.context = context;
    }

    @Override
    public List<CertificateInfo> getInstalledCertificates() {

        LOG.warn("Fetching installed CERTs");

        List<CertificateInfo> certificateInfoList = new ArrayList<CertificateInfo>();
        try {

            // List CA certificates of the key store
            String[] caCertsList = getCertInstaller().getCACertificateList(ZebraCredentialStorageManager.KEY_STORE);
            //Process each certificate
            for (String certificateAlias : caCertsList) {
                // The bridge is fetched again for each alias, so a service that stops being ready
                // partway makes the whole call return an empty list.
                byte[] certAsBytes = getCertInstaller().getCACertificateInfo(certificateAlias, ZebraCredentialStorageManager.KEY_STORE);
                Optional<CertificateInfo> certInfo = parseCertificate(certificateAlias, certAsBytes, "");
                if (certInfo.isPresent()) {
                    // isPresent is checked first, so orNull never adds a null entry.
                    certificateInfoList.add(certInfo.orNull());
                }
            }

            String[] clientCertsList = getCertInstaller().getClientCertificateList();
            //Process each certificate
            for (String certificateAlias : clientCertsList) {
                byte[] certAsBytes = getCertInstaller().getClientCertificateInfo(certificateAlias);
                Optional<CertificateInfo> certInfo = parseCertificate(certificateAlias, certAsBytes, "");
                if (certInfo.isPresent()) {
                    certificateInfoList.add(certInfo.orNull());
                }
            }

            // Wrapped as unmodifiable, so callers cannot add to or remove from the result.
            return Collections.unmodifiableList(certificateInfoList);

        } catch (RemoteException e) {
            LOG.debug("failed", e);
        } catch (Exception nullPtrEx) {
            LOG.debug("NullPointerException", nullPtrEx);
        }

        return Collections.emptyList();
    }

    /**
     * Same readiness check as in ZebraCredentialStorageManager, except that the not-ready case is
     * also logged as an error before the RemoteException.
     */
    private CertInstaller getCertInstaller() throws RemoteException {
        CertInstaller certInstaller = CertInstaller.getInstanceBlocking(context, 1000L);
        if (!certInstaller.isServiceReady()) {
            LOG.error("failed to initialize");
            throw new RemoteException();
        }
        return certInstaller;
    }

    public static Optional<CertificateInfo> parseCertificate(String alias, byte[] certBytes, String password) {
        // Null bytes give absent before any decoding is tried.
        if (certBytes == null) {
            return Optional.absent();
        }
        X509Certificate parsedCert = null;
        Certificate cert = CertificateUtils.decodeCertificate(certBytes, password);
        // Any decode result that is not an X509Certificate, including null, leaves parsedCert null
        // and yields absent.
        if (cert instanceof X509Certificate) {
            LOG.info("CERT raw data determined to be X509 type");
            parsedCert = (X509Certificate) cert;
        }

        if (parsedCert == null) {
            return Optional.absent();
        }

        return Optional.of(new CertificateInfo(alias, parsedCert, CertificateOrigin.MANAGED));
    }

}
