/*
 * Decides which catalog entries pass, from a bitmask of category flags plus a search text; both
 * can be changed after construction.
 */
package net.quaritor.mobicontrol.appcatalog;

public class AppFilter {
    public static final int FILTER_NONE = 0;
    public static final int FILTER_SELECTED = 1 << 0;
    public static final int FILTER_MANDATORY = 1 << 1;
    public static final int FILTER_FREE = 1 << 2;
    public static final int FILTER_NOT_FREE = 1 << 3;
    /**
     * All four bits, value 15; since free and not-free together cover every entry, only a search
     * mismatch rejects an entry.
     */
    public static final int FILTER_ALL = FILTER_SELECTED | FILTER_MANDATORY | FILTER_FREE | FILTER_NOT_FREE;

    private String searchText = "";
    private int filterFlags;

    public AppFilter(int flags) {
        this.filterFlags = flags;
    }

    public boolean matches(AppCatalogEntry entry) {
        // With no flags set, the search text is ignored and every entry passes.
        if (isUnfiltered()) {
            return true;
        }

        // An entry passes when any enabled flag applies to it and it matches the search text
        boolean match = false;

        if((filterFlags & FILTER_FREE) == FILTER_FREE) {
            match |= entry.isFree();
        }

        if((filterFlags & FILTER_MANDATORY) == FILTER_MANDATORY) {
            match |= entry.isMandatory();
        }

        if((filterFlags & FILTER_SELECTED) == FILTER_SELECTED) {
            match |= entry.isSelected();
        }
        if((filterFlags & FILTER_NOT_FREE) == FILTER_NOT_FREE) {
            match |= !entry.isFree();
        }

        return match && entry.matchesQuery(searchText);
    }

    private boolean isUnfiltered() {
        return filterFlags == FILTER_NONE;
    }

    /**
     * Must be non-null, because matches passes it to the entry, which lowercases it; the default
     * empty text matches every entry.
     */
    public void setSearchText(String text) {
        searchText = text;
    }

    public void setFilterFlags(int flags) {
        this.filterFlags = flags;
    }
}
