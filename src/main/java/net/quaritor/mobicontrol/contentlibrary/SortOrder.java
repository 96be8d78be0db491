package net.quaritor.mobicontrol.contentlibrary;

import java.util.Comparator;

/**
 * How the content library list is ordered; the id is the position in the cm_sort_list_entries array.
 */
public enum SortOrder {
    NAME(0, Comparator.comparing(ContentInfoItem::getName, String.CASE_INSENSITIVE_ORDER)),
    DATE(1, Comparator.comparingLong(ContentInfoItem::getModifiedTime).reversed()),
    SIZE(2, Comparator.comparingLong(ContentInfoItem::getSize));

    private final int id;
    private final Comparator<ContentInfoItem> comparator;

    SortOrder(final int id, final Comparator<ContentInfoItem> comparator) {
        this.id = id;
        this.comparator = comparator;
    }

    public int getID() {
        return id;
    }

    public Comparator<ContentInfoItem> getComparator() {
        return comparator;
    }

    public static SortOrder fromId(final int id) {
        for (final SortOrder order : values()) {
            if (order.id == id) {
                return order;
            }
        }
        return NAME;
    }
}
