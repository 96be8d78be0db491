/*
 * Placeholder downloader for schemes that have no implementation: fetching always throws, restart
 * only zeroes the size, and the other hooks do nothing.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;
import java.net.URI;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.DownloadParseException;
import net.quaritor.mobicontrol.hardware.StorageSizeProvider;

class UnsupportedDownloader extends Downloader {

    public UnsupportedDownloader(URI URL, StorageSizeProvider storageSizeProvider, NetworkInfoProvider networkInfoProvider) {
        super(URL, storageSizeProvider, networkInfoProvider);
    }

    @Override
    protected void performDownload(File destFile, int buffSize) throws DownloadException {
        // getScheme is null for a URI without a scheme, so the message then reads "No
        // implementation for 'null' protocol."
        throw new DownloadParseException("No implementation for '" + getUri().getScheme() + "' protocol.");
    }

    @Override
    protected void restart(File destFile, int buffSize) throws DownloadException {
        // Reports a size of zero instead of fetching anything.
        setSize(0L);
    }

    @Override
    protected void prepareExisting(File destFile) {
        // noop
    }

    @Override
    protected void cleanup(File destFile) {
        // noop
    }
}
