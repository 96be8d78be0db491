package net.quaritor.comm;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.quaritor.comm.communication.socket.ProviderMessageDecoder;
import net.quaritor.comm.communication.socket.TlsSocketFactory;
import net.quaritor.ssl.DefaultHostnameVerifier;
import net.quaritor.ssl.DelegatingTrustChecker;

/**
 * Builds the parts of the {@link ConnectionManager}.
 */
public final class ConnectionFactories {

    private ConnectionFactories() {
    }

    public static TlsSocketFactory createSocketFactory(final TlsSettingsProvider tlsSettings, final Set<ConnectionHandler> handlers) {
        return new TlsSocketFactory(tlsSettings, handlers);
    }

    public static ProviderMessageDecoder createDecoder(final Map<Integer, Provider<CommMsg>> messages) {
        return new ProviderMessageDecoder(messages);
    }

    public static ScheduledExecutorService createScheduler() {
        return Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * A checker over the platform's trusted certificates, verifying the host name when the settings ask for it.
     */
    public static DelegatingTrustChecker createTrustChecker(final TlsSettingsProvider tlsSettings) {
        return new DelegatingTrustChecker(platformTrustManagers(), new DefaultHostnameVerifier(tlsSettings));
    }

    private static List<X509TrustManager> platformTrustManagers() {
        final List<X509TrustManager> managers = new ArrayList<>();
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    managers.add((X509TrustManager) manager);
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException("No platform trust store", e);
        }
        return managers;
    }
}
