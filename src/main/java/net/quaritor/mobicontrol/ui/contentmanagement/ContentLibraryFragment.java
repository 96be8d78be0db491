package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.contentlibrary.ContentDownloadManager;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.UiHelper;

/**
 * Content library section: the library's folders and the latest version of each file, in the
 * sort order chosen in the settings. A tap on a folder lists its files (back returns to the top);
 * a file's button shows its details or opens it; the title bar's settings button opens the list
 * settings.
 */
public class ContentLibraryFragment extends Fragment implements DocumentClickListener, BackKeyOverrideHandler {

    @Inject
    private ContentStorage storage;
    @Inject
    private ContentDownloadManager contentDownloadManager;
    @Inject
    private ContentLibraryHelper contentLibraryHelper;
    @Inject
    private SashText sashText;

    private ContentLibraryAdapter adapter;
    private View emptyView;
    private int folderId = ContentStorage.ROOT_FOLDER;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_content_library, container, false);
        final ListView list = view.findViewById(R.id.content_library_list);
        emptyView = view.findViewById(R.id.content_library_empty);
        final List<ContentInfoItem> items = storage.getLibraryItems(folderId);
        adapter = new ContentLibraryAdapter(inflater.getContext(), items, contentDownloadManager, storage, sashText, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            final ContentInfoItem item = adapter.getItem(position);
            if (item.isFolder()) {
                showFolder(item.getFolderId());
            } else {
                onDocumentDetailsClick(item, position);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiHelper.getTitleBarManager(getActivity()).setSettingsButton(R.drawable.ic_settings,
                v -> showFragment(new ContentLibrarySettingFragment()));
    }

    @Override
    public void onResume() {
        super.onResume();
        showFolder(folderId);
    }

    private void showFolder(final int folder) {
        folderId = folder;
        final List<ContentInfoItem> items = storage.getLibraryItems(folderId);
        adapter.clear();
        adapter.addAll(items);
        adapter.updateAdapter(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleBackKey() {
        if (folderId == ContentStorage.ROOT_FOLDER) {
            return false;
        }
        showFolder(ContentStorage.ROOT_FOLDER);
        return true;
    }

    @Override
    public void onOpenButtonClick(final ContentInfoItem item, final int position) {
        if (item.isDownloaded()) {
            contentLibraryHelper.openFile(item);
        } else {
            onDocumentDetailsClick(item, position);
        }
    }

    @Override
    public void onDocumentDetailsClick(final ContentInfoItem item, final int position) {
        showFragment(ContentLibraryDetailsFragment.newInstance(item.getId(), item.getVersion()));
    }

    private void showFragment(final Fragment fragment) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            UiHelper.replaceFragment(activity.getSupportFragmentManager().beginTransaction(), fragment);
        }
    }
}
