/*
 * Callbacks for a row's open button and its details action, each given the item and its list
 * position.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;

public interface DocumentClickListener {
    void onOpenButtonClick(ContentInfoItem view, int position);

    void onDocumentDetailsClick(ContentInfoItem contentItem, int position);
}
