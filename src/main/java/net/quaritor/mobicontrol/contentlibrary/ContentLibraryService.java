package net.quaritor.mobicontrol.contentlibrary;

import com.google.inject.Inject;

import java.util.List;

/**
 * What the content screens do with a stored item: look it up, mark it read, drop its local copy.
 */
public class ContentLibraryService {

    private final ContentStorage storage;
    private final ContentDownloadManager downloadManager;
    private final ContentFileHandler fileHandler;

    @Inject
    public ContentLibraryService(final ContentStorage storage, final ContentDownloadManager downloadManager,
                                 final ContentFileHandler fileHandler) {
        this.storage = storage;
        this.downloadManager = downloadManager;
        this.fileHandler = fileHandler;
    }

    /** The newest stored version of the file with this id; null when none is stored. */
    public ContentInfoItem getItemById(final long id) {
        final List<ContentInfoItem> versions = storage.getVersions((int) id);
        return versions.isEmpty() ? null : versions.get(0);
    }

    public ContentInfoItem getItem(final int fileId, final int fileVersion) {
        return storage.getItem(fileId, fileVersion);
    }

    public boolean isQueuedForDownloading(final ContentInfoItem item) {
        return downloadManager.isQueued(item);
    }

    public void markAsRead(final ContentInfoItem item) {
        if (item.isNew()) {
            storage.saveItem(item.toBuilder().setNew(false).build());
        }
    }

    /** Any version may be deleted from the device except the latest version of a pushed file. */
    public boolean canDelete(final ContentInfoItem item) {
        if (item.isOnDemand()) {
            return true;
        }
        final ContentInfoItem latest = getItemById(item.getId());
        return latest != null && latest.getVersion() != item.getVersion();
    }

    /** Removes the version and its local copy from the device. */
    public void deleteItem(final ContentInfoItem item) {
        fileHandler.deleteLocalFile(item);
        storage.deleteItem(item);
        downloadManager.finish(item.getId(), item.getVersion());
    }
}
