package net.quaritor.mobicontrol.certificate;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Certificate installation through the platform's device policy API (the agent must be device or profile owner,
 * else a SecurityException is thrown).
 */
public abstract class AbstractCertificateInstaller implements CertificateInstaller {

    private final DevicePolicyManager devicePolicyManager;

    protected AbstractCertificateInstaller(final DevicePolicyManager devicePolicyManager) {
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public boolean installKeyPair(final ComponentName namespace, final PrivateKey key, final Certificate cert,
                                  final String alias, final byte[] bytes, final String password) {
        return devicePolicyManager.installKeyPair(namespace, key, cert, alias);
    }

    @Override
    public boolean installCaCertificate(final ComponentName namespace, final byte[] bytes, final String alias) {
        return devicePolicyManager.installCaCert(namespace, bytes);
    }

    @Override
    public void uninstallCaCertificate(final ComponentName namespace, final byte[] bytes, final String alias) {
        devicePolicyManager.uninstallCaCert(namespace, bytes);
    }

    @Override
    public boolean removeKeyPair(final ComponentName namespace, final String alias) {
        return devicePolicyManager.removeKeyPair(namespace, alias);
    }
}
