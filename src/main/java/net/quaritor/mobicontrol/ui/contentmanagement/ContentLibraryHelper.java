package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Collections;

import net.quaritor.mobicontrol.contentlibrary.ContentFileHandler;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.FileExtensions;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.core.UriGeneratorProvider;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.toast.ToastManager;

/**
 * Opens a downloaded content file in an app that can view it, and starts the download of one file.
 */
public class ContentLibraryHelper {

    private final Context context;
    private final ContentFileHandler contentFileHandler;
    private final UriGeneratorProvider uriGeneratorProvider;
    private final ToastManager toastManager;
    private final Logger2 logger;

    @Inject
    public ContentLibraryHelper(final Context context, final ContentFileHandler contentFileHandler,
                                final UriGeneratorProvider uriGeneratorProvider, final ToastManager toastManager,
                                final Logger2 logger) {
        this.context = context;
        this.contentFileHandler = contentFileHandler;
        this.uriGeneratorProvider = uriGeneratorProvider;
        this.toastManager = toastManager;
        this.logger = logger;
    }

    public void openFile(final ContentInfoItem item) {
        final String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(FileExtensions.getExtension(item.getFileName()));
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriGeneratorProvider.getUri(contentFileHandler.getLocalFile(item)),
                        mimeType == null ? "*/*" : mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            logger.error(e, "[ContentLibraryHelper][openFile] No app opens %s", item.getFileName());
            toastManager.show(R.string.cm_no_viewer);
        }
    }

    public void startDownload(final ContentInfoItem item) {
        try {
            if (!contentFileHandler.startDownloads(Collections.singletonList(item), false)) {
                toastManager.show(R.string.error_not_enough_space);
            }
        } catch (final IOException e) {
            logger.error(e, "[ContentLibraryHelper][startDownload] Failed to start download of %s", item.getFileName());
        }
    }
}
