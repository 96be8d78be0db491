/*
 * Common contract for fetching a remote resource into a local file, with progress listeners,
 * resume and force switches, and cancellation.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;

import net.quaritor.mobicontrol.download.exceptions.DownloadException;

public interface Download {

    long getSize();

    void download(final File destFile, final int buffSize) throws DownloadException;

    void addListener(final DownloadListener listener);

    void setResumable(final boolean isResumable);

    void setForced(boolean force);

    void cancel();

}
