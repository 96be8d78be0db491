package net.quaritor.mobicontrol.certificate;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Resolves over the certificates the device's certificate storage lists. A serial number matches
 * in hexadecimal (any case) or in decimal; an issuer matches as an X.500 name.
 */
public class InstalledCertificateResolver implements CertificateResolver {

    private static final int HEX = 16;

    private final CertificateProvider provider;

    @Inject
    public InstalledCertificateResolver(final CertificateProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<CertificateInfo> getCertificates() {
        return provider.getInstalledCertificates();
    }

    @Override
    public CertificateInfo resolve(final String alias) {
        for (final CertificateInfo info : getCertificates()) {
            if (info.getName().equals(alias)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public Optional<String> findAlias(final String issuer, final String serialNumber) {
        for (final CertificateInfo info : getCertificates()) {
            if (matches(info.getCertificate(), issuer, serialNumber)) {
                return Optional.of(info.getName());
            }
        }
        return Optional.absent();
    }

    @Override
    public Optional<String> findCertificateId(final String issuer, final String serialNumber) {
        return findAlias(issuer, serialNumber);
    }

    private static boolean matches(final X509Certificate certificate, final String issuer, final String serialNumber) {
        if (issuer == null || serialNumber == null) {
            return false;
        }
        final BigInteger serial = certificate.getSerialNumber();
        final boolean serialMatches = serial.toString(HEX).equalsIgnoreCase(serialNumber.trim())
                || serial.toString().equals(serialNumber.trim());
        return serialMatches && sameName(certificate.getIssuerX500Principal(), issuer);
    }

    private static boolean sameName(final X500Principal principal, final String name) {
        try {
            return principal.equals(new X500Principal(name));
        } catch (IllegalArgumentException e) {
            return principal.getName().equals(name);
        }
    }
}
