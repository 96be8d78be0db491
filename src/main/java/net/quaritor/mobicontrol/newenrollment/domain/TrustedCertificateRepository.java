package net.quaritor.mobicontrol.newenrollment.domain;

import android.net.http.SslError;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;

import net.quaritor.mobicontrol.newenrollment.domain.model.CertificateDecision;
import net.quaritor.mobicontrol.newenrollment.domain.model.SslCertificateInfo;
import net.quaritor.ssl.TrustManagerProvider;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Trusts a page certificate with errors only where its one error is an unknown issuer and the
 * agent's unified trust rules (the enrollment servers' roots and the certificates the user accepted)
 * trust it for the page's host; an expired, not yet valid, mismatched or invalid one is refused.
 */
public class TrustedCertificateRepository implements CertificateRepository {
    private static final Logger LOG = LoggerFactory.getLogger(TrustedCertificateRepository.class);

    private final Map<TrustManagerStrategy, TrustManagerProvider> trustManagerProviders;

    @Inject
    public TrustedCertificateRepository(final Map<TrustManagerStrategy, TrustManagerProvider> trustManagerProviders) {
        this.trustManagerProviders = trustManagerProviders;
    }

    @Override
    public SingleSource<CertificateDecision> checkCertificate(final SslCertificateInfo info) {
        return Single.fromCallable(() -> isTrusted(info) ? CertificateDecision.SUCCESS : CertificateDecision.REJECTED);
    }

    private boolean isTrusted(final SslCertificateInfo info) {
        if (!info.getErrors().equals(Collections.singleton(SslError.SSL_UNTRUSTED)) || info.getCertificate() == null) {
            return false;
        }
        try {
            final X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(info.getCertificate()));
            trustManagerProviders.get(TrustManagerStrategy.UNIFIED).createForHost(new URL(info.getUrl()).getHost())
                    .checkServerTrusted(new X509Certificate[] {certificate}, "RSA");
            return true;
        } catch (final GeneralSecurityException | IOException e) {
            LOG.debug("Certificate of {} is not trusted", info.getUrl(), e);
            return false;
        }
    }
}
