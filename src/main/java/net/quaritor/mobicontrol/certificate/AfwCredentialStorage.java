package net.quaritor.mobicontrol.certificate;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.security.auth.x500.X500Principal;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * The platform's certificate storage as the device or profile owner manages it through
 * DevicePolicyManager: a PKCS#12 container goes in as a key pair under its alias, a single
 * certificate as a CA certificate (known by its subject's common name).
 */
public class AfwCredentialStorage implements CredentialStorage {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final Logger2 logger;

    @Inject
    public AfwCredentialStorage(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin,
                                final Logger2 logger) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.logger = logger;
    }

    @Override
    public boolean installCertificate(final String alias, final byte[] certificateData,
                                      final CertificateType certificateType, final String password) {
        try {
            if (certificateType == CertificateType.PKCS12) {
                final KeyStore keyStore = KeyStore.getInstance(CertificateType.PKCS12.asString());
                final char[] secret = password == null ? new char[0] : password.toCharArray();
                keyStore.load(new ByteArrayInputStream(certificateData), secret);
                for (final String entry : Collections.list(keyStore.aliases())) {
                    final Key key = keyStore.getKey(entry, secret);
                    if (key instanceof PrivateKey) {
                        return devicePolicyManager.installKeyPair(admin, (PrivateKey) key, keyStore.getCertificate(entry), alias);
                    }
                }
                return false;
            }
            return devicePolicyManager.installCaCert(admin, certificateData);
        } catch (Exception e) {
            logger.error(e, "[AfwCredentialStorage][installCertificate] %s not installed", alias);
            return false;
        }
    }

    @Override
    public boolean removeCertificate(final String alias, final boolean isCa) {
        if (!isCa) {
            return devicePolicyManager.removeKeyPair(admin, alias);
        }
        final byte[] installed = findCaCertificate(alias);
        if (installed == null) {
            return false;
        }
        devicePolicyManager.uninstallCaCert(admin, installed);
        return true;
    }

    @Override
    public boolean isCertificateInstalled(final String alias) {
        return findCaCertificate(alias) != null || devicePolicyManager.hasKeyPair(alias);
    }

    private byte[] findCaCertificate(final String alias) {
        for (final byte[] data : devicePolicyManager.getInstalledCaCerts(admin)) {
            final Certificate certificate = CertificateUtils.readCertificate(data);
            if (certificate instanceof X509Certificate
                    && alias.equals(commonName(((X509Certificate) certificate).getSubjectX500Principal()))) {
                return data;
            }
        }
        return null;
    }

    private static String commonName(final X500Principal principal) {
        for (final String part : principal.getName(X500Principal.RFC2253).split(",")) {
            if (part.startsWith("CN=")) {
                return part.substring("CN=".length());
            }
        }
        return principal.getName();
    }
}
