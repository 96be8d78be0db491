package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;
import net.quaritor.mobicontrol.security.TrustContext;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Downloads over HTTP(S) with the given request headers; an HTTPS server is checked with the trust
 * context. The buffer size given to {@link #download} is also the connect and read timeout (ms).
 */
public class HttpDownloader extends Downloader {

    private static final int COPY_BUFFER = 8192;

    private final TrustContext trustContext;
    private final List<AbstractMap.SimpleImmutableEntry<String, String>> headers;
    private volatile HttpURLConnection connection;
    private volatile int statusCode;
    private volatile File serverFile;

    public HttpDownloader(final URI uri, final StorageSizeProvider storageSizeProvider, final NetworkInfoProvider networkInfoProvider,
                          final TrustContext trustContext, final SettingsStore settings,
                          final List<AbstractMap.SimpleImmutableEntry<String, String>> headers) {
        super(uri, storageSizeProvider, networkInfoProvider);
        this.trustContext = trustContext;
        this.headers = headers;
    }

    /** @return the HTTP status of the last response, 0 before any */
    public int getStatusCode() {
        return statusCode;
    }

    /** @return the file the server's content is downloaded to */
    File getServerFile() {
        return serverFile;
    }

    @Override
    public void download(final File destFile, final int buffSize) throws DownloadException {
        serverFile = destFile;
        super.download(destFile, buffSize);
    }

    @Override
    public void cancel() {
        super.cancel();
        final HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    protected void performDownload(final File destFile, final int buffSize) throws InterruptedIOException, DownloadException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) getUri().toURL().openConnection();
            connection = con;
            con.setConnectTimeout(buffSize);
            con.setReadTimeout(buffSize);
            if (con instanceof HttpsURLConnection && trustContext != null) {
                trustContext.apply((HttpsURLConnection) con);
            }
            for (final AbstractMap.SimpleImmutableEntry<String, String> header : headers) {
                con.addRequestProperty(header.getKey(), header.getValue());
            }
            setAcceptEncoding(con, destFile);
            handleResponse(con, destFile);
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            if (isInterrupted()) {
                return;
            }
            throw new DownloadException("Download of " + getUri() + " failed (HTTP " + statusCode + ")", e);
        } finally {
            connection = null;
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /** Asks for the content as it is (no request header by default). */
    void setAcceptEncoding(final URLConnection con, final File file) {
    }

    /** Reads the response into the file; anything but 200 fails. */
    void handleResponse(final HttpURLConnection con, final File destFile) throws IOException {
        prepareConnection(con);
        if (statusCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP response code " + statusCode);
        }
        fullDownload(con, resolveFile(destFile));
    }

    /** @return the file the response is written to */
    File resolveFile(final File destFile) {
        return destFile;
    }

    /** Sends the request and reads the status and the size of the content. */
    void prepareConnection(final HttpURLConnection con) throws IOException {
        statusCode = con.getResponseCode();
        setSize(con.getContentLengthLong());
    }

    /** Writes the content after what the file holds. */
    void resumeDownload(final HttpURLConnection con, final File file, final long downloadedSize) throws IOException {
        copy(con, file, true, downloadedSize);
    }

    /** Writes the content over the file. */
    void fullDownload(final HttpURLConnection con, final File file) throws IOException {
        try {
            checkStorage(file, getSize());
        } catch (DownloadException e) {
            throw new IOException(e.getMessage(), e);
        }
        copy(con, file, false, 0);
    }

    @Override
    protected void restart(final File destFile, final int buffSize) {
        setSize(0L);
    }

    @Override
    protected void prepareExisting(final File destFile) {
        // a plain download has nothing to continue
    }

    @Override
    protected void cleanup(final File destFile) {
        // nothing left behind
    }

    private void copy(final HttpURLConnection con, final File file, final boolean append, final long alreadyDone) throws IOException {
        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        long done = alreadyDone;
        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            final byte[] buffer = new byte[COPY_BUFFER];
            int read;
            while (!isInterrupted() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                notifyListeners(DownloadEvent.DOWNLOAD_PROGRESS, done, alreadyDone + getSize());
            }
        }
    }
}
