package net.quaritor.comm;

import com.google.inject.Inject;

import java.security.KeyStore;

import net.quaritor.comm.connection.AckSettings;
import net.quaritor.ssl.KeyStorePasswordProvider;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.ClientCertificateStoreProvider;

/**
 * TLS settings of the deployment server link: TLS on/off from the connection settings, the client
 * certificate store (when it holds a certificate) opened with the agent's key store password.
 */
public class DefaultTlsSettingsProvider implements TlsSettingsProvider {
    private final AckSettings ackSettings;
    private final ClientCertificateStoreProvider clientCertificateStoreProvider;
    private final KeyStorePasswordProvider passwordProvider;

    @Inject
    public DefaultTlsSettingsProvider(final AckSettings ackSettings,
                                      final ClientCertificateStoreProvider clientCertificateStoreProvider,
                                      final KeyStorePasswordProvider passwordProvider) {
        this.ackSettings = ackSettings;
        this.clientCertificateStoreProvider = clientCertificateStoreProvider;
        this.passwordProvider = passwordProvider;
    }

    @Override
    public boolean isTlsEnabled() {
        return ackSettings.isTlsEnabled();
    }

    @Override
    public KeyStore getKeyStore() {
        final CertificateStore store = clientCertificateStoreProvider.get();
        return store.size() == 0 ? null : store.getKeyStore(passwordProvider.getPassword());
    }

    @Override
    public char[] getKeyPassword() {
        return clientCertificateStoreProvider.get().size() == 0 ? null : passwordProvider.getPassword();
    }

    /**
     * Nothing in the agent turns host name verification off.
     */
    @Override
    public boolean shouldVerifyHostName() {
        return true;
    }
}
