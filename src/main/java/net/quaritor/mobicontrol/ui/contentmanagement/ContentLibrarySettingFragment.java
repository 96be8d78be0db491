/*
 * Settings screen for the content library with three lists: bulk actions, a single-choice sort
 * order, and a multiple-choice filter list. The filter list is made of fixed entries followed by
 * custom filter names from ContentStorage. Members are injected in onCreate. onCreateView builds
 * the lists and then calls populateSettings, which loads the stored sort, filter bits and active
 * filters and checks the matching rows. Clicks update the three fields, and onStop writes all of
 * them back to storage.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.contentlibrary.ContentFileHandler;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.views.Utilities;

public class ContentLibrarySettingFragment extends Fragment {

    /**
     * Row positions in the cm_options array that trigger the bulk actions. Other positions do
     * nothing.
     */
    private static final int ACTION_DOWNLOAD = 0;
    private static final int ACTION_DELETE = 1;
    /**
     * One bit per fixed filter row, indexed by row position 0 to 2. Rows at position 3 and beyond
     * are custom filter names tracked in activeFilters.
     */
    private static final int[] FILTER_BIT = new int[] { 1, 2, 4 };

    @Inject
    private ContentStorage storage;
    @Inject
    private Provider<ContentFileHandler> contentFileHandlerProvider;
    @Inject
    private Logger2 logger;
    @Inject
    private ToastManager toastManager;

    /**
     * Holds the clicked row position. populateSettings reads it from the sort order's ID and
     * checks that row, so positions and IDs are used interchangeably.
     */
    private int sortFlag;
    private ListView sortList;
    private int filterFlag;
    private ListView filterList;

    /**
     * The initial empty set accepts no additions. populateSettings must replace it with the
     * storage set before any filter click adds or removes a name.
     */
    private Set<String> activeFilters = Collections.emptySet();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which needs storage and logger to be injected.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_management_setting, container, false);

        ListView actionList = (ListView)view.findViewById(R.id.cm_action_list);
        actionList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_simple_1, getResources().getStringArray(R.array.cm_options)));
        actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (ACTION_DOWNLOAD == position) {
                    downloadAllDocuments();
                } else if (ACTION_DELETE == position) {
                    deleteAllDocuments();
                }
            }
        });
        actionList.setClickable(true);
        Utilities.setListViewHeightBasedOnChildren(actionList);

        sortList = (ListView)view.findViewById(R.id.cm_sort_list);
        sortList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_single_choice,
                android.R.id.text1, getResources().getStringArray(R.array.cm_sort_list_entries)));
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Only the local field changes here. The choice reaches storage in onStop.
                sortFlag = position;
                logger.debug("[%s] sortFlag = %x ", ContentLibrarySettingFragment.this.getClass(), sortFlag);
            }
        });
        sortList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Utilities.setListViewHeightBasedOnChildren(sortList);
        // Must run before populateSettings, which checks rows in filterList.
        loadFilters(view);

        UiHelper.getTitleBarManager(getActivity()).setTitle(R.string.content_management_settings_title);
        populateSettings();
        return view;
    }

    private void loadFilters(final View view) {
        final Set<String> applications = storage.getCustomFilters();
        final List<String> filters = new ArrayList<>();
        // Fixed entries go first so their positions line up with FILTER_BIT. Custom names follow
        // in the iteration order of the stored set.
        filters.addAll(Arrays.asList(getResources().getStringArray(R.array.cm_filter_list_entries)));
        filters.addAll(applications);

        filterList = (ListView)view.findViewById(R.id.cm_filter_list);
        filterList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_multiple_choice,
                android.R.id.text1, filters));
        filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position < FILTER_BIT.length) {
                    // XOR toggles one bit per click. Example: filterFlag 5 (bits 1 and 4) becomes
                    // 7 after a click on row 1, and 5 again after a second click.
                    filterFlag ^= FILTER_BIT[position];
                    logger.debug("[%s] filterFlag = %x ", ContentLibrarySettingFragment.this.getClass(), filterFlag);
                } else { // applications position is after all filter flags
                    // Custom rows are looked up by their displayed text, which is the filter name
                    // itself.
                    final String appName = (String)parent.getAdapter().getItem(position);
                    if (activeFilters.contains(appName)) {
                        activeFilters.remove(appName);
                    } else {
                        activeFilters.add(appName);
                    }
                    logger.debug("[%s] clicked on filter = (%s) ", ContentLibrarySettingFragment.this.getClass(), appName);
                }
            }
        });
        Utilities.setListViewHeightBasedOnChildren(filterList);
    }

    private void populateSettings() {
        sortFlag = storage.getSortOrder().getID();
        // The stored sort ID is used directly as a row position to check.
        sortList.setItemChecked(sortFlag, true);

        filterFlag = storage.getFilterFlag();
        activeFilters = storage.getActiveFilters();
        for (int i = 0; i < filterList.getAdapter().getCount(); i++) {
            if (i < FILTER_BIT.length) {
                // A fixed row is checked only when its bit is set. Example: with filterFlag 6,
                // rows 1 and 2 are checked and row 0 is not.
                filterList.setItemChecked(i, (filterFlag & FILTER_BIT[i]) == FILTER_BIT[i]);
            } else {
                String appName = (String)filterList.getAdapter().getItem(i);
                filterList.setItemChecked(i, activeFilters.contains(appName));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop writes all three values, whether or not the user changed anything.
        storage.setFilterFlag(filterFlag);
        storage.setSortFlag(sortFlag);
        storage.setActiveFilters(activeFilters);
    }

    private void deleteAllDocuments() {
        // Reads the cached file count and shows it in a plural toast, so the message agrees with
        // the count, for example "1" against "5".
        int count = storage.getCachedFileCount();
        toastManager.show(getResources().getQuantityString(R.plurals.cm_cleared_cache, count, count));
    }

    private void downloadAllDocuments() {
        // Only items whose local size differs from the server size are passed on. For example, 0
        // locally against 1024 on the server is queued, while equal sizes are skipped.
        List<ContentInfoItem> items = storage.getAllItems();
        ContentFileHandler contentFileHandler = contentFileHandlerProvider.get();
        try {
            boolean started = contentFileHandler.startDownloads(ArrayStream.of(items).filter(new ItemFilter<Boolean, ContentInfoItem>() {
                @Override
                public Boolean apply(final ContentInfoItem item) {
                    return hasDifferentSize(item);
                }

                private boolean hasDifferentSize(final ContentInfoItem item) {
                    return item.getSize() != item.getServerSize();
                }
            }).toList(), false);
            // A false return is reported as a lack of space. An IOException is only logged, with
            // no toast.
            if (!started) {
                toastManager.show(R.string.error_not_enough_space);
            }
        } catch (IOException e) {
            logger.error("[ContentManagementFragment][downloadAllDocuments] Failed to start download", e);
        }
    }
}
