/*
 * Shows every stored version of one file as a list, with the version the user came from marked.
 * newInstance puts the file id and version into the fragment arguments. onCreateView injects
 * members, then inflates a themed layout and a header row. onViewCreated attaches the header and
 * fills the adapter from storage.getVersions. Tapping the current version pops back to the
 * previous screen. Tapping any other version replaces this screen with the details fragment for
 * that version.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;

public class ContentLibraryVersionsFragment extends ListFragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String FILE_ID = "fileId";
    private static final String FILE_VERSION = "fileVersion";

    @Inject
    private ContentStorage storage;

    /**
     * The version the user came from. It marks the adapter's radio button and decides whether a
     * click goes back or opens details.
     */
    private int selectedFileVersion;
    private View header;

    public static Fragment newInstance(final int fileId, final int version) {
        // Instantiate a new fragment.
        Fragment newFragment = new ContentLibraryVersionsFragment();
        // Save the parameters
        Bundle args = new Bundle();
        args.putInt(FILE_ID, fileId);
        args.putInt(FILE_VERSION, version);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Injection happens here, not in onCreate, and it must precede onViewCreated, which reads
        // storage.
        ApplicationStateAccessor.getInjector2().injectMembers(this);

        final FragmentActivity activity = getActivity();
        Preconditions.checkNotNull(activity);
        // Without an activity no view is created, so no list is set up.
        if (activity == null) {
            return null;
        }

        final Context context = activity.getApplicationContext();
        Context themedContext = new ContextThemeWrapper(context, R.style.MobiControl_ContentManagement);
        // The inflater is cloned with the themed context so the versions layout gets the content
        // management style.
        LayoutInflater cloned = inflater.cloneInContext(themedContext);

        header = View.inflate(themedContext, R.layout.content_library_row_header, null);

        return cloned.inflate(R.layout.fragment_content_management_versions, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = getListView();

        // Removing before adding keeps at most one copy of this header on the list.
        listView.removeHeaderView(header);

        // The header has null data and cannot be selected, and it shifts every adapter row down by
        // one position.
        listView.addHeaderView(header, null, false);
        listView.setHeaderDividersEnabled(true);

        Preconditions.actIfNotNull(getArguments(),
                bundle -> {
                    final int fileId = bundle.getInt(FILE_ID);
                    selectedFileVersion = bundle.getInt(FILE_VERSION);
                    List<ContentInfoItem> files = storage.getVersions(fileId);

                    Preconditions.actIfNotNull(getContext(),
                            ctx -> setListAdapter(new ContentVersionsAdapter(ctx, files, selectedFileVersion)));
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        final TitleBarManager titleBarManager = UiHelper.getTitleBarManager(getActivity());
        titleBarManager.resetButtons();
        titleBarManager.setTitle(R.string.cm_versions);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // getItemAtPosition already accounts for the header. The header's own position yields its
        // null data, which the check below ignores.
        ContentInfoItem item = (ContentInfoItem)l.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        // Picking the version already shown goes back rather than opening the same details again.
        if (item.getVersion() == selectedFileVersion) {
            Preconditions.actIfNotNull(getFragmentManager(), FragmentManager::popBackStack);
        } else {
            switchToDetailsFragment(item);
        }
    }

    private void switchToDetailsFragment(final ContentInfoItem item) {
        Preconditions.actIfNotNull(getActivity(),
                activity -> {
                    // The transaction comes from the activity's manager, while the pop goes
                    // through this fragment's manager. The versions screen is popped before the
                    // details replacement is added.
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    Preconditions.actIfNotNull(getFragmentManager(), FragmentManager::popBackStack);
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    UiHelper.replaceFragment(fragmentTransaction, ContentLibraryDetailsFragment.newInstance(item.getId(), item.getVersion()));
                });
    }
}
