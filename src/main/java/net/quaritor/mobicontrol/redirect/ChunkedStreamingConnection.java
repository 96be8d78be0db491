/*
 * Connection factory for the HTTP client library that is used when a custom SSL socket factory is
 * available. Request bodies are sent in chunked streaming mode through a buffered stream, and that
 * stream is flushed right after the body is written. Errors whose cause is a TLS handshake failure
 * return false instead of going to the base class's error handling.
 */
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
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpRequestException;

class ChunkedStreamingConnection extends ProxyHttpUrlConnectionFactory {

    ChunkedStreamingConnection(final Optional<SSLSocketFactory> sslSocketFactoryOptional, final ProxySelector2 connectionFactory) {
        super(sslSocketFactoryOptional, connectionFactory);
    }

    @Override
    public void prepareConnection(final HttpURLConnection connection, final HttpMethod method, final String contentType) throws IOException {
        super.prepareConnection(connection, method, contentType);
        // The client connects before it opens the output, and streaming can't be chosen after that.
        if (connection.getDoOutput()) {
            // A chunk length of 0 tells HttpURLConnection to use its default chunk size; without
            // streaming mode it holds the whole body in memory to work out the Content-Length.
            connection.setChunkedStreamingMode(0);
        }
    }

    @Override
    public OutputStream openOutput(final HttpURLConnection connection) throws IOException {
        // Writes go to the buffer first, which is why writeStream has to flush.
        return new BufferedOutputStream(super.openOutput(connection));
    }

    @Override
    public void writeStream(final OutputStream out, final byte[] content) throws IOException {
        super.writeStream(out, content);
        // The client reads the response before it closes the stream: the buffer is sent first.
        out.flush();
    }

    @Override
    public boolean onError(final HttpRequestException exception) {
        // The handshake failure arrives as the cause of the client's exception, so the cause is
        // checked and not the exception itself.
        final Throwable cause = exception.getCause();

        if (cause instanceof SSLHandshakeException) {
            return false;
        } else {
            return super.onError(exception);
        }
    }
}
