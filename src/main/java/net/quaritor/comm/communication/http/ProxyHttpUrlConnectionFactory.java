/*
 * Opens HttpURLConnections after pointing the JVM-wide default ProxySelector at the configured
 * proxy, or restoring the earlier default when no proxy is configured. Each openConnection call
 * re-reads the settings from ProxySelector2, installs a fresh selector or restores the saved one,
 * then opens the URL, applying the injected SSLSocketFactory only to HTTPS connections. The saved
 * default lives in a static field, so every instance of this factory shares it.
 */
package net.quaritor.comm.communication.http;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.BasicRequestHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.communication.proxy.ProxySettings;
import net.quaritor.comm.communication.proxy.ProxySelector2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory class to create {@link HttpURLConnection} with proxy settings using {@link ProxySelector2}.
 */
public class ProxyHttpUrlConnectionFactory extends BasicRequestHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProxyHttpUrlConnectionFactory.class);

    private final Optional<SSLSocketFactory> sslSocketFactory;
    private final ProxySelector2 proxyInfoProvider;
    /**
     * Holds the default selector that was in place before this class installed its own; null while
     * no selector from here is installed.
     */
    private static ProxySelector previousSelector;

    /**
     * Create a new factory.
     *
     * @param sslSocketFactory The SSLSocketFactory instance used to create sockets for TLS connections.
     * @param proxyInfoProvider The object providing the actual configuration parameters.
     */
    @Inject
    public ProxyHttpUrlConnectionFactory(final Optional<SSLSocketFactory> sslSocketFactory, final ProxySelector2 proxyInfoProvider) {
        this.sslSocketFactory = sslSocketFactory;
        this.proxyInfoProvider = proxyInfoProvider;
    }

    @Override
    public HttpURLConnection openConnection(final String url) throws IOException {
        // Runs on every call, so each call reinstalls or restores the default selector from the
        // current settings.
        applyProxySettings();

        return sslSocketFactory.isPresent() ? openSecureConnection(url) : openDirectConnection(url);
    }

    private static HttpURLConnection openDirectConnection(String url) throws IOException {
        final URL urlObject = new URL(url);
        return (HttpURLConnection) urlObject.openConnection();
    }

    private HttpURLConnection openSecureConnection(String url) throws IOException {
        final HttpURLConnection connection = openDirectConnection(url);
        // Plain http URLs give a connection that is not HTTPS, which is returned without the
        // socket factory.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory.get());
        }
        return connection;
    }

    private void applyProxySettings() {
        final Optional<ProxySettings> config = findProxyInfo();

        // With no proxy config, a selector installed here is replaced by the earlier default.
        if (!config.isPresent()) {
            // No proxy connection
            if (previousSelector != null) {
                ProxySelector.setDefault(previousSelector);
                // Clearing it lets the next configured call save the then-current default again.
                previousSelector = null;
            }
            return;
        }

        final Proxy proxy = createProxy(config.get());
        // Saved only when empty, so repeated configured calls keep the original default rather
        // than a selector installed here.
        if (previousSelector == null) {
            previousSelector = ProxySelector.getDefault();
        }
        ProxySelector.setDefault(new ProxySelector() {

            @Override
            public List<Proxy> select(URI uri) {
                final List<Proxy> list = new ArrayList<Proxy>();
                // One-element list: hosts the settings exclude go direct via NO_PROXY, every other
                // host goes through the configured proxy.
                list.add(config.get().isExcluded(uri.getHost()) ? Proxy.NO_PROXY : proxy);
                return list;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException cause) {
                // Both branches log at error level; the URI is included only when debug logging is
                // on.
                if (LOG.isDebugEnabled()) {
                    LOG.error("Connection to proxy server failed! URI: {}", uri);
                } else {
                    LOG.error("Connection to proxy server failed!");
                }

            }
        });
    }

    private Optional<ProxySettings> findProxyInfo() {
        // The primary proxy wins when present; the fallback is fetched on every call, since Java
        // evaluates the argument first, but used only when the primary is absent.
        return proxyInfoProvider.getProxy().or(proxyInfoProvider.getFallbackProxy());
    }

    private static Proxy createProxy(final ProxySettings config) {
        return new Proxy(config.getType().getType(), config.getAddress());
    }
}
