package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;

/**
 * A download of one address into a file: a download that is not resumable (or is forced) starts
 * over, one that is continues what an earlier attempt left; listeners follow its steps.
 */
public abstract class Downloader implements Download {

    private final URI uri;
    private final StorageSizeProvider storageSizeProvider;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long size;
    private volatile boolean resumable;
    private volatile boolean forced;
    private volatile boolean interrupted;

    protected Downloader(final URI uri, final StorageSizeProvider storageSizeProvider, final NetworkInfoProvider networkInfoProvider) {
        this.uri = uri;
        this.storageSizeProvider = storageSizeProvider;
    }

    public URI getUri() {
        return uri;
    }

    @Override
    public long getSize() {
        return size;
    }

    protected void setSize(final long size) {
        this.size = size;
    }

    @Override
    public void addListener(final DownloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setResumable(final boolean isResumable) {
        resumable = isResumable;
    }

    @Override
    public void setForced(final boolean force) {
        forced = force;
    }

    @Override
    public void cancel() {
        interrupted = true;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    @Override
    public void download(final File destFile, final int buffSize) throws DownloadException {
        interrupted = false;
        notifyListeners(DownloadEvent.INIT, uri);
        try {
            if (resumable && !forced) {
                prepareExisting(destFile);
            } else {
                restart(destFile, buffSize);
            }
            notifyListeners(DownloadEvent.DOWNLOAD_START, uri);
            performDownload(destFile, buffSize);
            if (interrupted) {
                notifyListeners(DownloadEvent.DOWNLOAD_CANCELED, uri);
            } else {
                notifyListeners(DownloadEvent.DOWNLOAD_END, uri, destFile);
            }
        } catch (InterruptedIOException e) {
            notifyListeners(DownloadEvent.DOWNLOAD_CANCELED, uri);
            throw new DownloadException("Download of " + uri + " interrupted", e);
        } catch (DownloadException e) {
            notifyListeners(DownloadEvent.DOWNLOAD_ERROR, uri, e);
            throw e;
        } finally {
            cleanup(destFile);
            notifyListeners(DownloadEvent.END, uri);
        }
    }

    /** Fails when the known size of the download does not fit in the storage of the file. */
    protected void checkStorage(final File destFile, final long expectedSize) throws DownloadException {
        File directory = destFile.getAbsoluteFile().getParentFile();
        // a directory the download is yet to make lives on the storage of its nearest existing one
        while (directory != null && !directory.exists()) {
            directory = directory.getParentFile();
        }
        if (expectedSize <= 0 || directory == null) {
            return;
        }
        final long available = storageSizeProvider.getStorageSize(directory.getPath());
        if (available >= 0 && available < expectedSize) {
            throw new DownloadException("Not enough storage for " + expectedSize + " bytes in " + directory);
        }
    }

    protected void notifyListeners(final DownloadEvent event, final Object... args) {
        for (final DownloadListener listener : listeners) {
            listener.notify(event, args);
        }
    }

    /** Downloads into the file. */
    protected abstract void performDownload(File destFile, int buffSize) throws InterruptedIOException, DownloadException;

    /** Throws away what an earlier attempt left, so the download starts over. */
    protected abstract void restart(File destFile, int buffSize) throws DownloadException;

    /** Keeps what an earlier attempt left for the download to continue. */
    protected abstract void prepareExisting(File destFile);

    /** Drops what the download no longer needs. */
    protected abstract void cleanup(File destFile);
}
