package net.quaritor.mobicontrol.ui.appcatalog;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.core.R;

/**
 * App catalog settings: the sort order (list position = {@link net.quaritor.mobicontrol.appcatalog.AppSortOrder}
 * id) and the filters (list position = bit of {@link net.quaritor.mobicontrol.appcatalog.AppFilter}).
 * They are stored when the screen stops.
 */
public class AppCatalogSettingFragment extends Fragment {

    @Inject
    private AppCatalog appCatalog;

    private ListView sortList;
    private ListView filterList;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_catalog_setting, container, false);
        sortList = view.findViewById(R.id.app_catalog_sort_list);
        sortList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        sortList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.app_catalog_sort_entries)));
        sortList.setItemChecked(appCatalog.getSortFlag(), true);

        filterList = view.findViewById(R.id.app_catalog_filter_list);
        filterList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        filterList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.app_catalog_filter_entries)));
        final int filterFlag = appCatalog.getFilterFlag();
        for (int position = 0; position < filterList.getCount(); position++) {
            filterList.setItemChecked(position, (filterFlag & (1 << position)) != 0);
        }
        return view;
    }

    @Override
    public void onStop() {
        appCatalog.setSortFlag(sortList.getCheckedItemPosition());
        int filterFlag = 0;
        final SparseBooleanArray checked = filterList.getCheckedItemPositions();
        for (int position = 0; position < filterList.getCount(); position++) {
            if (checked.get(position)) {
                filterFlag |= 1 << position;
            }
        }
        appCatalog.setFilterFlag(filterFlag);
        super.onStop();
    }
}
