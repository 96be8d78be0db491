package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * The platform's certificate stores as a device owner sees them through DevicePolicyManager
 * (Robolectric's shadow keeps none): CA certificates and key pairs by alias.
 */
@Implements(DevicePolicyManager.class)
public class CertificateStoreShadow extends ShadowDevicePolicyManager {

    private final List<byte[]> caCertificates = new ArrayList<>();
    private final Map<String, Certificate> keyPairs = new LinkedHashMap<>();

    @Implementation
    protected boolean installCaCert(ComponentName admin, byte[] certificate) {
        caCertificates.add(certificate);
        return true;
    }

    @Implementation
    protected void uninstallCaCert(ComponentName admin, byte[] certificate) {
        caCertificates.removeIf(installed -> Arrays.equals(installed, certificate));
    }

    @Implementation
    protected List<byte[]> getInstalledCaCerts(ComponentName admin) {
        return new ArrayList<>(caCertificates);
    }

    @Implementation
    protected boolean installKeyPair(ComponentName admin, PrivateKey key, Certificate certificate, String alias) {
        keyPairs.put(alias, certificate);
        return true;
    }

    @Implementation
    protected boolean removeKeyPair(ComponentName admin, String alias) {
        return keyPairs.remove(alias) != null;
    }

    @Implementation
    protected boolean hasKeyPair(String alias) {
        return keyPairs.containsKey(alias);
    }

    public Map<String, Certificate> getKeyPairs() {
        return keyPairs;
    }
}
