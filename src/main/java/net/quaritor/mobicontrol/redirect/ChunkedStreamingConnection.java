package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.http.ProxyHttpUrlConnectionFactory;
import com.turbomanage.httpclient.HttpRequestException;

class ChunkedStreamingConnection extends ProxyHttpUrlConnectionFactory {

    ChunkedStreamingConnection(final Optional<SSLSocketFactory> sslSocketFactoryOptional, final ProxySelector2 connectionFactory) {
        super(sslSocketFactoryOptional, connectionFactory);
    }

    @Override
    public OutputStream openOutput(final HttpURLConnection connection) throws IOException {
        connection.setChunkedStreamingMode(0);
        return new BufferedOutputStream(super.openOutput(connection));
    }

    @Override
    public boolean onError(final HttpRequestException exception) {
        final Throwable cause = exception.getCause();

        if (cause instanceof SSLHandshakeException) {
            return false;
        } else {
            return super.onError(exception);
        }
    }
}
