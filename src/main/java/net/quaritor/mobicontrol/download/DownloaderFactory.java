/*
 * Builds Download objects for a URI by choosing an implementation from its scheme. For HTTP-based
 * downloaders, it attaches a TrustContext built for the URI's host. createDownloader starts from
 * an UnsupportedDownloader and replaces it only for HTTP, HTTPS and FTP, so every other case still
 * returns a non-null object. The injected providers, settings and logger are handed to every
 * downloader it builds.
 */
package net.quaritor.mobicontrol.download;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.security.TrustContext;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.ssl.AppCatalogX509TrustManagerProvider;
import net.quaritor.ssl.PermissiveWithNotifyMessageTrustManagerProvider;

public class DownloaderFactory {

    private final AppCatalogX509TrustManagerProvider appCatalogTrustProvider;
    private final PermissiveWithNotifyMessageTrustManagerProvider permissiveTrustProvider;
    private final StorageSizeProvider storageSizeProvider;
    private final NetworkInfoProvider networkInfoProvider;
    private final SettingsStore settings;
    private final Logger2 logger;

    @Inject
    public DownloaderFactory(AppCatalogX509TrustManagerProvider appCatalogTrustProvider,
            PermissiveWithNotifyMessageTrustManagerProvider permissiveTrustProvider,
            StorageSizeProvider storageSizeProvider, NetworkInfoProvider networkInfoProvider,
            SettingsStore settings, Logger2 logger) {
        this.appCatalogTrustProvider = appCatalogTrustProvider;
        this.permissiveTrustProvider = permissiveTrustProvider;
        this.storageSizeProvider =  storageSizeProvider;
        this.networkInfoProvider = networkInfoProvider;
        this.settings = settings;
        this.logger = logger;
    }

    /**
     * A malformed string fails in the URI constructor with URISyntaxException before any scheme
     * check is made.
     */
    public Download createDownloaderFromUrl(final String url) throws URISyntaxException {
        return createDownloader(new URI(url));
    }
    
    public Download createDownloader(final URI uri) {
        // This fallback is returned as is when the scheme lookup comes back empty, and also for
        // FTPS, which falls to the default branch below.
        Downloader downloader = new UnsupportedDownloader(uri, storageSizeProvider, networkInfoProvider);

        final Optional<UrlScheme> scheme = UrlScheme.forName(uri.getScheme());
        
        if (!scheme.isPresent()) {
            return downloader;
        }

        switch (scheme.get()) {
            case HTTP:
            case HTTPS:
                // Scheme-based creation always uses the non-permissive trust path and sends no
                // extra headers.
                downloader = createHttpDownloader(uri, false, Collections.emptyList());
                break;
            case FTP:
                downloader = new FtpDownloader(uri, storageSizeProvider, networkInfoProvider, logger);
                break;
            default:
                break;
        }
        
        return downloader;
    }

    /**
     * Use this instead of createDownloader when permissive trust or extra request headers are
     * needed.
     */
    public HttpDownloader createHttpDownloader(final URI uri, final boolean permissive,
            final List<AbstractMap.SimpleImmutableEntry<String, String>> headers) {
        TrustContext trustContext = createTrustContext(uri, permissive);

        return new HttpDownloader(uri, storageSizeProvider, networkInfoProvider, trustContext, settings, headers);
    }

    /**
     * Takes the same inputs as createHttpDownloader but returns a DeflateDownloader, which asks
     * for deflate encoding and resumes from temp files.
     */
    public HttpDownloader createDeflateDownloader(final URI uri, final boolean permissive,
            final List<AbstractMap.SimpleImmutableEntry<String, String>> headers) {
        TrustContext trustContext = createTrustContext(uri, permissive);

        return new DeflateDownloader(uri, storageSizeProvider, networkInfoProvider, trustContext, settings, headers);
    }

    private TrustContext createTrustContext(final URI uri, final boolean permissive) {
        String host = uri.getHost();
        // The permissive flag selects which provider creates the manager for this host; a URI
        // without a host passes null here.
        X509TrustManager trustManager = permissive ? permissiveTrustProvider.createForHost(host) : appCatalogTrustProvider.createForHost(host);
        return new TrustContext(trustManager, logger);
    }
}
