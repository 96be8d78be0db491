package net.quaritor.mobicontrol.debugreport.item;

import com.google.inject.Inject;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * Only when keys may go into the report: the entries of the Android key store, with subject and
 * expiry of their certificates. Key material itself is never written.
 */
public class AgentKeysItem extends TextReportItem {

    @Inject
    public AgentKeysItem(final AgentEnvironment environment) {
        super(environment, "keys.txt");
    }

    @Override
    public void collect() {
        if (isAttachKeys()) {
            super.collect();
        }
    }

    @Override
    public List<String> getFileNames() {
        return isAttachKeys() ? super.getFileNames() : Collections.<String>emptyList();
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            for (final String alias : Collections.list(keyStore.aliases())) {
                final Certificate certificate = keyStore.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    final X509Certificate x509 = (X509Certificate) certificate;
                    lines.add(String.format("%s | %s | %s", alias, x509.getSubjectX500Principal().getName(), x509.getNotAfter()));
                } else {
                    lines.add(alias);
                }
            }
        } catch (Exception e) {
            lines.add("Key store unavailable: " + e);
        }
        return lines;
    }

    @Override
    public String getName() {
        return "Keys";
    }
}
