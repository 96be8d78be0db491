/*
 * Binds one ContentInfoItem to a content library list row. The constructor looks up views for one
 * of three layouts, chosen by the "MC-55736" toggle and, when the toggle is off, by the folders
 * flag. fill sets the name and then hands off to the folder path or the file path. The file path
 * builds a "date · size" description, an icon and a banner or sash. It then asks
 * ContentDownloadManager whether a download is in progress, to choose between that description and
 * a progress bar. The toggle is read again at bind time, and each branch uses only the views its
 * own branch looked up, so both readings must agree.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quaritor.mobicontrol.contentlibrary.ContentDownloadManager;
import net.quaritor.mobicontrol.contentlibrary.ContentIconResolver;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.contentlibrary.DownloadProgress;
import net.quaritor.mobicontrol.contentlibrary.FolderStats;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.FileSizeFormatter;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.ViewHolder;

class ContentLibraryItemViewHolder implements ViewHolder<ContentInfoItem> {
    /**
     * Scale of the progress bar, so progress values are whole percentages from 0 to 100.
     */
    public static final int MAX_PROGRESS_BAR = 100;

    private final Context context;
    private final Resources resources;
    private final AndroidStringRetriever stringRetriever;
    private final ContentDownloadManager contentDownloadManager;
    private final ContentStorage storage;
    /**
     * Only assigned for the toggle-off file layout, the only path that draws sash bitmaps.
     */
    private SashText sashText;
    private final TextView nameTextView;
    private TextView descriptionTextView;
    private ImageView icon;
    private ImageView notification;
    private ImageView notificationText;
    private View button;
    private ProgressBar progressBar;
    private final View.OnClickListener buttonListener;
    private DateFormat dateFormat;
    private TextView totalFiles;
    private TextView newFiles;
    private TextView banner;

    /**
     * When the toggle is on, one layout with a banner and a fixed "yyyy/MM/dd" date format serves
     * both kinds. When it is off, folders picks folder-count views or file views, and file rows
     * use the device's date format. A holder built with folders true and the toggle off has no
     * icon, button or description views, so it may only be filled with folder items.
     */
    ContentLibraryItemViewHolder(Context context, View downView, ContentDownloadManager contentDownloadManager,
                                 SashText sashText, View.OnClickListener onClickListener,
                                 ContentStorage storage, boolean folders) {
        this.context = context;
        this.contentDownloadManager = contentDownloadManager;
        this.storage = storage;
        this.resources = context.getResources();
        this.stringRetriever = new AndroidStringRetriever(context);
        this.buttonListener = onClickListener;

        if(ToggleRouter.isEnabled("MC-55736")) {
            this.banner = (TextView) downView.findViewById(R.id.cm_banner);
            this.button = downView.findViewById(R.id.cm_button);
            this.descriptionTextView = (TextView)downView.findViewById(R.id.cm_item_description);
            this.nameTextView = (TextView)downView.findViewById(R.id.cm_item_name);
            this.icon = (ImageView)downView.findViewById(R.id.cm_icon);
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            progressBar = (ProgressBar)downView.findViewById(R.id.progress);
            // The maximum is set once here, and displayProgressState sets it again before each
            // percentage update.
            progressBar.setMax(MAX_PROGRESS_BAR);
        } else {
            if(folders){
            this.totalFiles = (TextView)downView.findViewById(R.id.cm_folder_total_files);
            this.newFiles = (TextView)downView.findViewById(R.id.cm_folder_new_files);
            this.nameTextView = (TextView)downView.findViewById(R.id.cm_folder_name) ;
        } else {
            this.notification = (ImageView)downView.findViewById(R.id.cm_notification);
            this.notificationText = (ImageView) downView.findViewById(R.id.cm_notification_text);
            this.nameTextView = (TextView)downView.findViewById(R.id.cm_file_name);
            this.descriptionTextView = (TextView)downView.findViewById(R.id.cm_file_description);
            this.icon = (ImageView)downView.findViewById(R.id.icon);
            this.button = downView.findViewById(R.id.cm_info_img);
            this.sashText = sashText;
            dateFormat = android.text.format.DateFormat.getDateFormat(context);
            progressBar = (ProgressBar)downView.findViewById(R.id.progress);
            progressBar.setMax(MAX_PROGRESS_BAR);
        }
        }
    }

    @Override
    public void fill(ContentInfoItem value, int position) {
        // The name is set for both kinds before dispatching, because both the folder and the file
        // layouts have a name view.
        nameTextView.setText(value.getName());
        if (value.isFolder()) {
            fillFolderItem(value, position);
        } else {
            fillFileItem(value, position);
        }
    }

    private void fillFileItem(ContentInfoItem value, int position) {
        // The description text is written before processDownloadState runs, so it is ready
        // whichever of the description and the progress bar ends up visible.
        updateFileSizeAndLastModDate(value.getSize(), value.getModifiedTime());
        icon.setImageResource(getIcon(value.getExtension()));
        if(ToggleRouter.isEnabled("MC-55736"))
        {
            setBanner(value);
        } else {
            // Expiring wins over new, so an item that is both gets the red expiring sash. Neither
            // flag hides both views, which clears a sash left from an earlier fill of this holder.
            if (value.isExpiring()) {
                notification.setImageResource(R.drawable.red_sash);
                notificationText.setImageBitmap(sashText.getBitmap(context.getString(R.string.cm_expiring)));
                notification.setVisibility(View.VISIBLE);
                notificationText.setVisibility(View.VISIBLE);
            } else if (value.isNew()) {
                notification.setImageResource(R.drawable.blue_sash);
                notificationText.setImageBitmap(sashText.getBitmap(context.getString(R.string.cm_new)));
                notification.setVisibility(View.VISIBLE);
                notificationText.setVisibility(View.VISIBLE);
            } else {
                notification.setVisibility(View.GONE);
                notificationText.setVisibility(View.GONE);
            }
        }
        processDownloadState(value);
        updateConnectionState(value);
        // The position is stored in the tag so the one shared listener can tell which row's button
        // was pressed.
        button.setTag(position);
        button.setOnClickListener(buttonListener);

    }

    private void fillFolderItem(ContentInfoItem value, int position) {
        // Counts come from storage by folder id, not from the item itself.
        FolderStats stats = storage.getFolderStats(value.getFolderId());
        int fileCount = stats.getFileCount();
        long totalSize = stats.getTotalSize();
        int newCount = stats.getNewFileCount();

        if(ToggleRouter.isEnabled("MC-55736"))
        {
            setBanner(value);
            button.setTag(position);
            button.setOnClickListener(buttonListener);
            // Example: with 3 files the text is "3 Files  ·  " followed by the size that
            // FileSizeFormatter produces for totalSize. The word "Files" is fixed and not
            // pluralised.
            String itemDescription = fileCount + " Files  \u00b7  " +
                    FileSizeFormatter.format(stringRetriever, totalSize);
            descriptionTextView.setText(itemDescription);
            icon.setImageResource(R.drawable.ic_content_library_folder);
        } else {
            // The quantity is passed twice: once to pick the plural form and once as the format
            // argument.
            totalFiles.setText(resources.getQuantityString(R.plurals.cm_files_in_folder, fileCount, fileCount));
            newFiles.setText(resources.getQuantityString(R.plurals.cm_new_files_in_folder, newCount, newCount));
        }
    }

    /**
     * Same priority as the sash path: expiring, then new, otherwise hidden. Hiding explicitly
     * removes a banner left from a previous item.
     */
    private void setBanner(ContentInfoItem contentItem) {
        if (contentItem.isExpiring()) {
            banner.setBackgroundResource(R.drawable.content_library_banner_expired);
            banner.setText(R.string.cm_expiring);
            banner.setVisibility(View.VISIBLE);
        } else if (contentItem.isNew()) {
            banner.setBackgroundResource(R.drawable.content_library_banner_new);
            banner.setText(R.string.cm_new);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private static int getIcon(String extension) {
        return ContentIconResolver.getIconForFile(extension);
    }

    private void updateFileSizeAndLastModDate(long size, long lastModified) {
        // The toggle-on layout uses a wider separator with two spaces on each side. The other
        // layout uses one space.
        String dot = ToggleRouter.isEnabled("MC-55736") ? "  \u00b7  " : " \u00b7 ";
        // The long timestamp is wrapped in a Date so either DateFormat can format it. The result
        // is the formatted date, the separator, then the formatted size.
        String itemDescription = dateFormat.format(new Date(lastModified)) + dot +
                FileSizeFormatter.format(stringRetriever, size);
        descriptionTextView.setText(itemDescription);
    }

    private void updateConnectionState(ContentInfoItem value) {
        // This only ever enables the button. A button that was disabled elsewhere stays disabled
        // for items that are not downloading.
        if (value.isDownloading()) {
            button.setEnabled(true);
        }
    }

    private void processDownloadState(ContentInfoItem value) {
        // Items already flagged as downloading show the information state without asking the
        // manager. Otherwise the progress lookup is keyed by both id and version, so progress for
        // another version of the same file is not shown.
        if (value.isDownloading()) {
            displayInformationState();
        } else {
            Optional<DownloadProgress> progress = contentDownloadManager.getProgress(value.getId(), value.getVersion());
            if (progress.isPresent()) {
                displayProgressState(progress.get());
            } else {
                displayInformationState();
            }
        }
    }

    private void displayInformationState() {
        progressBar.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.VISIBLE);
    }

    private void displayProgressState(DownloadProgress progress) {
        // Starts indeterminate because no bytes may have arrived yet.
        descriptionTextView.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        // Once bytes have arrived, the bar switches to a percentage. The multiply happens before
        // the divide. For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 =
        // 25.
        if (progress.getDownloadedBytes() > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(MAX_PROGRESS_BAR);
            progressBar.setProgress((int)((progress.getDownloadedBytes()*MAX_PROGRESS_BAR)/progress.getTotalBytes()));
        }
    }
}
