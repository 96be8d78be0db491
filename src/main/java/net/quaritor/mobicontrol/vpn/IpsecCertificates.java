package net.quaritor.mobicontrol.vpn;

import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * The IPsec user and CA certificates of a VPN profile, named by issuer and serial number; a
 * certificate without an issuer counts as absent.
 */
public class IpsecCertificates {

    private final String userCertificateIssuer;
    private final String userCertificateSerialNumber;
    private final String caCertificateIssuer;
    private final String caCertificateSerialNumber;

    public IpsecCertificates(final String userCertificateIssuer, final String userCertificateSerialNumber,
                             final String caCertificateIssuer, final String caCertificateSerialNumber) {
        this.userCertificateIssuer = userCertificateIssuer;
        this.userCertificateSerialNumber = userCertificateSerialNumber;
        this.caCertificateIssuer = caCertificateIssuer;
        this.caCertificateSerialNumber = caCertificateSerialNumber;
    }

    public boolean hasUserCertificate() {
        return !StringUtils2.isEmpty(userCertificateIssuer);
    }

    public boolean hasCaCertificate() {
        return !StringUtils2.isEmpty(caCertificateIssuer);
    }

    public String getUserCertificateIssuer() {
        return userCertificateIssuer;
    }

    public String getUserCertificateSerialNumber() {
        return userCertificateSerialNumber;
    }

    public String getCaCertificateIssuer() {
        return caCertificateIssuer;
    }

    public String getCaCertificateSerialNumber() {
        return caCertificateSerialNumber;
    }
}
