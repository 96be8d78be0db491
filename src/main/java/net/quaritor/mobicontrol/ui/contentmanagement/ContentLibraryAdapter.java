/*
 * Feeds content library items to a ListView, inflating one row per item and binding it through a
 * ContentLibraryItemViewHolder that is kept in the row's tag for reuse. Each row is typed as a
 * file or a folder by the item's isFolder flag. With the MC-55736 toggle on, every type inflates
 * one shared layout; otherwise each type picks its own entry from OLD_ITEM_LAYOUT. A single
 * OnButtonClickListener is shared by all holders. It routes a button press, using the row position
 * carried in the button's tag, to the DocumentClickListener as an open or a details request,
 * depending on the same toggle.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.contentlibrary.ContentDownloadManager;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.ViewHolder;

/**
 * {@link ArrayAdapter} for displaying {@link ContentInfoItem} objects in a ListView.
 * Each item is represented as separate view that is created from XML layout.
 */
public class ContentLibraryAdapter extends ArrayAdapter<ContentInfoItem> {

    private final LayoutInflater inflater;
    /**
     * Read-only view of the list, replaced whole by updateAdapter. getItemViewType reads row types
     * from it, while getView and the click listener fetch items through getItem.
     */
    private List<ContentInfoItem> items;
    private final DocumentClickListener listener;
    private final OnButtonClickListener onButtonClickListener;
    private final SashText sashText;
    private final ContentDownloadManager contentDownloadManager;
    private final ContentStorage storage;

    private static final int FILE_ITEM = 0;
    /**
     * Both constants double as indexes into OLD_ITEM_LAYOUT and as the values getItemViewType
     * returns, so they must stay between 0 and getViewTypeCount() - 1.
     */
    private static final int FOLDER_ITEM = 1;

    private static final int[] OLD_ITEM_LAYOUT = new int[] {
            R.layout.content_library_row_file,
            R.layout.content_library_row_directory,
    };

    /**
     * @param items Items to be rendered
     * @param listener Listener for document click event
     */
    public ContentLibraryAdapter(final Context context,
                                 final List<ContentInfoItem> items,
                                 final ContentDownloadManager contentDownloadManager,
                                 final ContentStorage storage,
                                 final SashText sashText,
                                 final DocumentClickListener listener) {
        super(context, 0, items);
        this.contentDownloadManager = contentDownloadManager;
        this.storage = storage;
        this.sashText = sashText;
        this.listener = listener;
        this.items = Collections.unmodifiableList(items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onButtonClickListener = new OnButtonClickListener();
    }

    public void updateAdapter(final List<ContentInfoItem> files) {
        // Swaps in the new list, then invalidate marks the list view's current data as no longer
        // valid.
        items = Collections.unmodifiableList(files);
        invalidate();
    }

    public void invalidate() {
        notifyDataSetInvalidated();
    }

    /**
     * One type per entry of OLD_ITEM_LAYOUT: file rows and directory rows. getItemViewType tells
     * them apart with the MC-55736 toggle on too, where every row uses one shared layout.
     */
    @Override
    public int getViewTypeCount() {
        return OLD_ITEM_LAYOUT.length;
    }

    @Override
    public int getItemViewType(final int position) {
        final boolean isFolder = items.get(position).isFolder();
        return isFolder ? FOLDER_ITEM : FILE_ITEM;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;

        // A row is inflated only when no recycled view is offered, and the toggle is read at that
        // moment. The holder is built once and stored in the tag so a recycled row reuses it.
        if (convertView == null) {
            final int viewType = getItemViewType(position);
            view = ToggleRouter.isFeatureEnabled("MC-55736")
                    ? inflater.inflate(R.layout.content_library_list_item, null)
                    : inflater.inflate(OLD_ITEM_LAYOUT[viewType], null);

            viewHolder = createHolder(view, viewType);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // New and recycled rows are both rebound here, so a recycled view shows the item at its
        // current position.
        viewHolder.fill(getItem(position), position);

        return view;
    }

    private ViewHolder createHolder(final View view, final int viewType) {
        // Any type other than FILE_ITEM (0) counts as a folder; for example, FOLDER_ITEM (1) gives
        // isFolder true.
        final boolean isFolder = viewType != 0;
        return new ContentLibraryItemViewHolder(getContext(), view, contentDownloadManager, sashText, onButtonClickListener, storage, isFolder);
    }

    private class OnButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if (listener != null) {
                // The cast expects the clicked view's tag to hold the row position as an Integer,
                // which is used to look the item up again.
                final Integer position = (Integer) view.getTag();

                if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                    // on open click
                    listener.onOpenButtonClick(getItem(position), position);
                } else {
                    // on details click
                    listener.onDocumentDetailsClick(getItem(position), position);
                }

            }
        }
    }
}
