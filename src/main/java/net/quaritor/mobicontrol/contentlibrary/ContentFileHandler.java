package net.quaritor.mobicontrol.contentlibrary;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the downloaded content files, one folder per file id and version under the app's
 * content directory, and queues downloads when the device has room for them.
 */
public class ContentFileHandler {

    static final String CONTENT_DIR = "content";

    private final Context context;
    private final ContentDownloadManager downloadManager;

    @Inject
    public ContentFileHandler(final Context context, final ContentDownloadManager downloadManager) {
        this.context = context;
        this.downloadManager = downloadManager;
    }

    public File getLocalFile(final ContentInfoItem item) {
        return new File(getContentDir(), item.getId() + File.separator + item.getVersion() + File.separator + item.getFileName());
    }

    private File getContentDir() {
        return new File(context.getFilesDir(), CONTENT_DIR);
    }

    /**
     * Queues the items for download. Nothing is queued, and false returned, when the bytes still
     * to fetch exceed the free space; items already queued are queued again only on a restart.
     */
    public boolean startDownloads(final List<ContentInfoItem> items, final boolean restart) throws IOException {
        final File dir = getContentDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        long needed = 0;
        for (final ContentInfoItem item : items) {
            needed += Math.max(0, item.getServerSize() - item.getSize());
        }
        if (needed > dir.getUsableSpace()) {
            return false;
        }
        for (final ContentInfoItem item : items) {
            if (restart) {
                downloadManager.finish(item.getId(), item.getVersion());
            }
            downloadManager.enqueue(item);
        }
        return true;
    }

    /** Removes the local copy of a version; true when none is left. */
    public boolean deleteLocalFile(final ContentInfoItem item) {
        final File file = getLocalFile(item);
        return !file.exists() || file.delete();
    }
}
