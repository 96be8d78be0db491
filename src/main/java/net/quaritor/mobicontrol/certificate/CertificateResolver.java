package net.quaritor.mobicontrol.certificate;

import com.google.common.base.Optional;
import com.google.inject.ImplementedBy;

import java.util.List;

/**
 * Finds installed certificates: all of them, by alias, or by issuer and serial number as
 * profiles (Exchange login, VPN) name them.
 */
@ImplementedBy(InstalledCertificateResolver.class)
public interface CertificateResolver {

    List<CertificateInfo> getCertificates();

    /**
     * @return the certificate stored under the alias, null when there is none
     */
    CertificateInfo resolve(String alias);

    /**
     * @return the alias of the certificate with this issuer and serial number
     */
    Optional<String> findAlias(String issuer, String serialNumber);

    /**
     * @return the id the device's certificate store knows the certificate by (its alias)
     */
    Optional<String> findCertificateId(String issuer, String serialNumber);
}
