package net.quaritor.mobicontrol.certificate;

import android.content.ComponentName;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Installs and removes certificates in the system stores on behalf of an admin component.
 */
public interface CertificateInstaller {

    /**
     * @param bytes    the container the key pair was read from (e.g. PKCS#12)
     * @param password its password
     */
    boolean installKeyPair(ComponentName namespace, PrivateKey key, Certificate cert, String alias, byte[] bytes, String password);

    boolean installCaCertificate(ComponentName namespace, byte[] bytes, String alias);

    void uninstallCaCertificate(ComponentName namespace, byte[] bytes, String alias);

    boolean removeKeyPair(ComponentName namespace, String alias);
}
