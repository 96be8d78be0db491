package net.quaritor.mobicontrol.ui.menu.badges;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;

/**
 * Badge of the content library: its count of new files (folders are not counted).
 */
public class ContentLibraryBadgeProvider implements BadgeProvider {
    private final ContentStorage storage;

    @Inject
    public ContentLibraryBadgeProvider(final ContentStorage storage) {
        this.storage = storage;
    }

    @Override
    public int getBadgeValue() {
        int count = 0;
        for (final ContentInfoItem item : storage.getAllItems()) {
            if (!item.isFolder() && item.isNew()) {
                count++;
            }
        }
        return count;
    }
}
