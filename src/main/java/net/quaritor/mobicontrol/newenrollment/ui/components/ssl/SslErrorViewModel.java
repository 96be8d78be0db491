/*
 * Turns a WebView SSL error into a certificate decision. validateCertificate builds a certificate
 * info from the error's certificate bytes and URL, lets SslErrorMapper add each SSL error code set
 * on the error, and passes the result to the repository's checkCertificate. The chain is a lazy
 * Single, so nothing runs until it is subscribed. Any exception thrown along the way reaches the
 * subscriber as an error.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.ssl;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import net.quaritor.mobicontrol.newenrollment.domain.CertificateRepository;
import net.quaritor.mobicontrol.newenrollment.domain.model.CertificateDecision;
import net.quaritor.mobicontrol.newenrollment.domain.model.SslCertificateInfo;
import net.quaritor.mobicontrol.newenrollment.ui.components.ssl.errors.SslErrorMapper;

/**
 * Implementation is responsible for validation of ssl certificates based on {@link CertificateRepository} information.
 */
class SslErrorViewModel extends ViewModel {

    private final CertificateRepository repository;

    SslErrorViewModel(CertificateRepository repository) {
        this.repository = repository;
    }

    /**
     * No scheduler is applied here, so the callable runs on the thread that subscribes.
     */
    Single<CertificateDecision> validateCertificate(SslError error) {
        return Single.fromCallable(() -> extractCertificateInfo(error))
                .flatMap(sslCertificateInfo -> resolveErrors(error, sslCertificateInfo));
    }

    private static SslCertificateInfo extractCertificateInfo(SslError error) throws Exception {
        // saveState serialises the certificate into a Bundle, and the encoded X.509 bytes are read
        // back from the key saveState stores them under.
        Bundle bundle = SslCertificate.saveState(error.getCertificate());

        return new SslCertificateInfo(
                bundle.getByteArray("x509-certificate"),
                error.getUrl());
    }

    private SingleSource resolveErrors(SslError error, SslCertificateInfo sslCertificateInfo) throws Exception {
        SslErrorMapper sslErrorMapper = new SslErrorMapper();
        return sslErrorMapper.mapErrors(error, sslCertificateInfo)
                .flatMap(repository::checkCertificate);
    }
}
