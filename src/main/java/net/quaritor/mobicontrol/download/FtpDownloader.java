package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Downloads an ftp:// address through the platform's URL connection; always starts over.
 */
class FtpDownloader extends Downloader {

    private static final int COPY_BUFFER = 8192;

    private final Logger2 logger;

    FtpDownloader(final URI uri, final StorageSizeProvider storageSizeProvider, final NetworkInfoProvider networkInfoProvider,
                  final Logger2 logger) {
        super(uri, storageSizeProvider, networkInfoProvider);
        this.logger = logger;
    }

    @Override
    protected void performDownload(final File destFile, final int buffSize) throws InterruptedIOException, DownloadException {
        try {
            final URLConnection connection = getUri().toURL().openConnection();
            connection.setConnectTimeout(buffSize);
            connection.setReadTimeout(buffSize);
            setSize(connection.getContentLengthLong());
            checkStorage(destFile, getSize());
            final File parent = destFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destFile)) {
                final byte[] buffer = new byte[COPY_BUFFER];
                int read;
                while (!isInterrupted() && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            logger.error(e, "[FtpDownloader] %s", getUri());
            throw new DownloadException("Download of " + getUri() + " failed", e);
        }
    }

    @Override
    protected void restart(final File destFile, final int buffSize) {
        setSize(0L);
    }

    @Override
    protected void prepareExisting(final File destFile) {
        // nothing to continue
    }

    @Override
    protected void cleanup(final File destFile) {
        // nothing left behind
    }
}
