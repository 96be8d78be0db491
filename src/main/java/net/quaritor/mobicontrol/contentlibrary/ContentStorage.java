package net.quaritor.mobicontrol.contentlibrary;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The content library's items (each file version and folder the server offers) and the list
 * settings the user picks: sort order, built-in filter bits and the active custom filters. The
 * settings live in the settings store; the items are held for the running agent. A folder item's
 * folder id is the folder it stands for.
 */
public class ContentStorage {

    static final String SECTION = "ContentLibrary";
    static final Key2 SORT_ORDER = Key2.of(SECTION, "SortOrder");
    static final Key2 FILTER_FLAG = Key2.of(SECTION, "FilterFlag");
    static final Key2 ACTIVE_FILTERS = Key2.of(SECTION, "ActiveFilters");
    /** The folder id of files outside any folder. */
    public static final int ROOT_FOLDER = 0;
    private static final char FILTER_SEPARATOR = '\n';

    private final SettingsStore settingsStore;
    private final Map<String, ContentInfoItem> items = new LinkedHashMap<>();

    @Inject
    public ContentStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    private static String keyOf(final int fileId, final int version) {
        return fileId + "/" + version;
    }

    /** Adds an item, or replaces the stored one of the same file id and version. */
    public synchronized void saveItem(final ContentInfoItem item) {
        items.put(keyOf(item.getId(), item.getVersion()), item);
    }

    public synchronized List<ContentInfoItem> getAllItems() {
        return new ArrayList<>(items.values());
    }

    /**
     * The list of one folder, in the chosen sort order, each file at its latest version. The top
     * (ROOT_FOLDER) lists the folders and the files outside any folder; a folder lists its files.
     */
    public synchronized List<ContentInfoItem> getLibraryItems(final int folderId) {
        final Map<Integer, ContentInfoItem> latestFiles = new LinkedHashMap<>();
        final List<ContentInfoItem> result = new ArrayList<>();
        for (final ContentInfoItem item : items.values()) {
            if (item.isFolder()) {
                if (folderId == ROOT_FOLDER) {
                    result.add(item);
                }
            } else if (item.getFolderId() == folderId) {
                final ContentInfoItem latest = latestFiles.get(item.getId());
                if (latest == null || latest.getVersion() < item.getVersion()) {
                    latestFiles.put(item.getId(), item);
                }
            }
        }
        result.addAll(latestFiles.values());
        Collections.sort(result, getSortOrder().getComparator());
        return result;
    }

    /** Null when no such version is stored. */
    public synchronized ContentInfoItem getItem(final int fileId, final int version) {
        return items.get(keyOf(fileId, version));
    }

    /** Every stored version of a file, newest first. */
    public synchronized List<ContentInfoItem> getVersions(final int fileId) {
        final List<ContentInfoItem> versions = new ArrayList<>();
        for (final ContentInfoItem item : items.values()) {
            if (!item.isFolder() && item.getId() == fileId) {
                versions.add(item);
            }
        }
        Collections.sort(versions, (a, b) -> Integer.compare(b.getVersion(), a.getVersion()));
        return versions;
    }

    public synchronized void deleteItem(final ContentInfoItem item) {
        items.remove(keyOf(item.getId(), item.getVersion()));
    }

    public synchronized FolderStats getFolderStats(final int folderId) {
        int fileCount = 0;
        long totalSize = 0;
        int newCount = 0;
        final Map<Integer, ContentInfoItem> latestFiles = new LinkedHashMap<>();
        for (final ContentInfoItem item : items.values()) {
            if (!item.isFolder() && item.getFolderId() == folderId) {
                final ContentInfoItem latest = latestFiles.get(item.getId());
                if (latest == null || latest.getVersion() < item.getVersion()) {
                    latestFiles.put(item.getId(), item);
                }
            }
        }
        for (final ContentInfoItem item : latestFiles.values()) {
            fileCount++;
            totalSize += item.getServerSize();
            newCount += item.isNew() ? 1 : 0;
        }
        return new FolderStats(fileCount, totalSize, newCount);
    }

    /** How many files have a local copy. */
    public synchronized int getCachedFileCount() {
        int count = 0;
        for (final ContentInfoItem item : items.values()) {
            if (!item.isFolder() && item.getSize() > 0) {
                count++;
            }
        }
        return count;
    }

    /** The categories of the stored files: the filters offered after the built-in ones. */
    public synchronized Set<String> getCustomFilters() {
        final Set<String> filters = new TreeSet<>();
        for (final ContentInfoItem item : items.values()) {
            filters.addAll(item.getCategories());
        }
        return filters;
    }

    public synchronized void clearAll() {
        items.clear();
        settingsStore.deleteSection(SECTION);
    }

    public SortOrder getSortOrder() {
        return SortOrder.fromId(settingsStore.getEntry(SORT_ORDER).getInteger().or(SortOrder.NAME.getID()));
    }

    public void setSortFlag(final int sortFlag) {
        settingsStore.updateEntry(SORT_ORDER, SettingValue.of(sortFlag));
    }

    public int getFilterFlag() {
        return settingsStore.getEntry(FILTER_FLAG).getInteger().or(0);
    }

    public void setFilterFlag(final int filterFlag) {
        settingsStore.updateEntry(FILTER_FLAG, SettingValue.of(filterFlag));
    }

    /** A set the caller may change; it is kept when handed to setActiveFilters. */
    public Set<String> getActiveFilters() {
        final String joined = settingsStore.getEntry(ACTIVE_FILTERS).getString().or("");
        return new HashSet<>(Splitter.on(FILTER_SEPARATOR).omitEmptyStrings().splitToList(joined));
    }

    public void setActiveFilters(final Set<String> activeFilters) {
        settingsStore.updateEntry(ACTIVE_FILTERS, SettingValue.of(Joiner.on(FILTER_SEPARATOR).join(activeFilters)));
    }
}
