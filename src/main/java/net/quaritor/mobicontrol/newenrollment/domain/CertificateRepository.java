package net.quaritor.mobicontrol.newenrollment.domain;

import net.quaritor.mobicontrol.newenrollment.domain.model.CertificateDecision;
import net.quaritor.mobicontrol.newenrollment.domain.model.SslCertificateInfo;

import io.reactivex.SingleSource;

/**
 * Decides whether a server certificate with errors is trusted for enrollment.
 */
public interface CertificateRepository {

    SingleSource<CertificateDecision> checkCertificate(SslCertificateInfo info);
}
