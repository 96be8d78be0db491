package net.quaritor.mobicontrol.certificate;

/**
 * The device's certificate storage: certificates are installed, removed and looked up by alias.
 */
public interface CredentialStorage {

    boolean installCertificate(String alias, byte[] certificateData, CertificateType certificateType, String password);

    boolean removeCertificate(String alias, boolean isCa);

    boolean isCertificateInstalled(String alias);
}
