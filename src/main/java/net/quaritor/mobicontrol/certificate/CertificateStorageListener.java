package net.quaritor.mobicontrol.certificate;

/**
 * Takes part in certificate storage events (install, alias check, removal); a listener that takes
 * an event returns true and reports through the callback.
 */
public interface CertificateStorageListener {

    boolean isEnabled();

    boolean onCertificateInstalled(String alias, byte[] certBuffer, CertificateType certType, String passWord,
                                   String existingCred, CertificateCallback callback);

    boolean onAliasChecked(String alias, String purpose, CertificateCallback callback);

    boolean onAliasRemoved(String alias, CertificateCallback callback);
}
