package net.quaritor.comm.connection;

import android.net.Uri;

/**
 * Where a request goes and which server certificate names a connection to it trusts: the host
 * of its URL.
 */
public class ConnectionInfo {
    private final String url;

    public ConnectionInfo(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The host the server certificate must be issued for; empty for a URL without one.
     */
    public String getCertificateCommonNames() {
        final String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    @Override
    public String toString() {
        return "ConnectionInfo{" + url + '}';
    }
}
