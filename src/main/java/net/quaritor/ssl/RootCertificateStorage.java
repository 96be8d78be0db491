package net.quaritor.ssl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The root certificates the deployment server gave and the TLS mode choosing which certificates the
 * agent trusts, kept in the settings (section "RootCerts": Count, Cert0..CertN-1 in Base64, TlsMode).
 */
public class RootCertificateStorage {

    static final String SECTION = "RootCerts";
    static final Key2 COUNT_KEY = Key2.of(SECTION, "Count");
    static final Key2 TLS_MODE_KEY = Key2.of(SECTION, "TlsMode");
    /** MobiControl (1), enterprise (2) and third-party (4) certificates are all trusted unless set otherwise. */
    static final int DEFAULT_TLS_MODE = 7;

    private final SettingsStore settings;

    @Inject
    public RootCertificateStorage(final SettingsStore settings) {
        this.settings = settings;
    }

    public int getTlsMode() {
        return settings.getEntry(TLS_MODE_KEY).getInteger().or(DEFAULT_TLS_MODE);
    }

    /** Replaces the stored root certificates. */
    public void storeAllCertificates(final List<String> base64Certificates) {
        final int previous = settings.getEntry(COUNT_KEY).getInteger().or(0);
        for (int i = 0; i < previous; i++) {
            settings.removeEntry(certificateKey(i));
        }
        settings.updateEntry(COUNT_KEY, SettingValue.of(base64Certificates.size()));
        for (int i = 0; i < base64Certificates.size(); i++) {
            settings.updateEntry(certificateKey(i), SettingValue.fromString(base64Certificates.get(i)));
        }
    }

    /** @return the stored root certificates in Base64 */
    public List<String> getCertificates() {
        final int count = settings.getEntry(COUNT_KEY).getInteger().or(0);
        final List<String> certificates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final String certificate = settings.getEntry(certificateKey(i)).getString().orNull();
            if (certificate != null) {
                certificates.add(certificate);
            }
        }
        return certificates;
    }

    private static Key2 certificateKey(final int index) {
        return Key2.of(SECTION, "Cert" + index);
    }
}
