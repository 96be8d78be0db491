/*
 * Shows the details of one content library item and lets the user open, download or delete it, or
 * move to its version list. The arguments set by one of the newInstance overloads tell loadItem
 * whether to fetch the item by id or by file id and version. ContentLibraryDetailsViewModel does
 * the loading, downloading and deleting, and pushes results through two streams. onStart
 * subscribes to both on the main thread before requesting the item, and onStop drops those
 * subscriptions. Each published item is rendered by fillView and updateButton, while download
 * progress swaps the progress bar with the version panel.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DateFormat;
import java.util.Date;

import javax.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.contentlibrary.ContentIconResolver;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.util.FileSizeFormatter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ContentLibraryDetailsFragment extends Fragment implements BackKeyOverrideHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ContentLibraryDetailsFragment.class);
    /**
     * Argument keys. ID is present only when the id overload was used, and loadItem relies on that
     * to choose the lookup path.
     */
    private static final String FILE_ID = "fileId";
    private static final String FILE_VERSION = "fileVersion";
    private static final String ID = "id";

    private Button docOpenBtn;
    private Button docDownloadBtn;
    private ImageButton versionButton;
    private ImageView documentIcon;
    private TextView documentTitle;
    private TextView documentDesc;
    private TextView docVersion;
    private TextView docSize;
    private TextView docModified;
    private TextView docCategory;
    private TextView docNotBefore;
    private TextView docNotAfter;
    private TextView docDownloadMethod;
    private TextView docExpiredBtn;
    private View descriptionPanel;
    private View versionPanel;
    private View fileDetails;
    private View noFileDetails;
    private ProgressBar progressBar;

    private ContentLibraryDetailsViewModel libraryDetailsViewModel;
    private DateFormat dateFormat;
    private ContextThemeWrapper context;

    /**
     * Two containers, so the delete result can outlive a stop and start, while the change and
     * progress streams are renewed on each start.
     */
    private final CompositeDisposable onDestroyViewDisposable = new CompositeDisposable();
    private final CompositeDisposable onStopDisposable = new CompositeDisposable();

    @Inject
    private ToastManager toastManager;
    @Inject
    private ToggleRouter toggleRouter;



    public static Fragment newInstance(final long id) {
        final ContentLibraryDetailsFragment f = new ContentLibraryDetailsFragment();

        final Bundle args = new Bundle();
        args.putLong(ID, id);
        f.setArguments(args);

        return f;
    }

    public static Fragment newInstance(final int fileId, final int fileVersion) {
        final ContentLibraryDetailsFragment f = new ContentLibraryDetailsFragment();

        final Bundle args = new Bundle();
        args.putInt(FILE_ID, fileId);
        args.putInt(FILE_VERSION, fileVersion);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Members are injected before super.onCreate, so toastManager and toggleRouter are set
        // before any later lifecycle step uses them.
        ApplicationStateAccessor.getInjector2().injectMembers(this);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Preconditions.checkNotNull(getActivity());

        // The layout is inflated through a clone of the inflater bound to the application context
        // wrapped in the content-management theme, so its styles come from that theme. context is
        // kept for string lookups, text appearances and the size formatter.
        context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.MobiControl_ContentManagement);
        final LayoutInflater layoutInflater = inflater.cloneInContext(context);
        final View view = layoutInflater.inflate(R.layout.fragment_content_management_details, null);

        // Uses the device's locale date format for every date fillView shows.
        dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());

        documentIcon = view.findViewById(R.id.document_icon);
        documentTitle = view.findViewById(R.id.document_title);
        docOpenBtn = view.findViewById(R.id.document_open_btn);
        docDownloadBtn = view.findViewById(R.id.document_download_btn);
        versionButton = view.findViewById(R.id.version_button);
        docExpiredBtn = view.findViewById(R.id.document_expired);
        descriptionPanel = view.findViewById(R.id.description_panel);
        versionPanel = view.findViewById(R.id.version_panel);
        documentDesc = view.findViewById(R.id.cm_description_data);
        docVersion = view.findViewById(R.id.cm_version_data);
        docSize = view.findViewById(R.id.cm_size_data);
        docModified = view.findViewById(R.id.cm_modified_data);
        docCategory = view.findViewById(R.id.cm_category_data);
        docNotBefore = view.findViewById(R.id.cm_not_before_data);
        docNotAfter = view.findViewById(R.id.cm_not_after_data);
        docDownloadMethod = view.findViewById(R.id.cm_download_method_data);
        progressBar = view.findViewById(R.id.file_progress_bar);
        fileDetails = view.findViewById(R.id.file_details_panel);
        noFileDetails = view.findViewById(R.id.no_file_panel);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These handlers call into libraryDetailsViewModel, which is only assigned in
        // onActivityCreated, after this method runs.
        docOpenBtn.setOnClickListener(v -> libraryDetailsViewModel.openContentInfoItem());
        docDownloadBtn.setOnClickListener(v -> {
            // The download button is disabled at once and stays disabled until updateButton
            // re-enables it for an item that is neither queued nor downloaded.
            docDownloadBtn.setEnabled(false);
            libraryDetailsViewModel.downloadContentInfoItem();
        });
        versionButton.setOnClickListener(v -> switchToVersionFragment());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the same view model and its loaded item survive
        // configuration changes for as long as the fragment exists.
        libraryDetailsViewModel = ViewModelProviders.of(this).get(ContentLibraryDetailsViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        final TitleBarManager titleBar = UiHelper.getTitleBarManager(getActivity());
        titleBar.setTitle(R.string.cm_doc_details);
        titleBar.disableSearchButton();
        // The trash button asks the view model first. A deletable item gets the confirmation
        // dialog; otherwise an informational dialog explains that this version can't be deleted.
        titleBar.setSettingsButton(R.drawable.ic_trashcan, v -> {
            if (libraryDetailsViewModel.isContentInfoItemDeletable()) {
                startDeleteVersionsDialog();
            } else {
                startCantDeleteLatestPushVersionDialog();
            }
        });

        // An absent item reaches the null branch of updateFileDetails.
        onStopDisposable.add(libraryDetailsViewModel.subscribeForContentInfoChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> updateFileDetails(data.orNull()),
                        (final Throwable error) -> LOGGER.warn("Failed to load the item ", error)));

        // Progress values are fractions from 0.0 to 1.0, turned into percent by updateProgressBar.
        onStopDisposable.add(libraryDetailsViewModel.subscribeForDownloadProgressChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((final Double data) -> updateProgressBar(data),
                        (final Throwable error) -> LOGGER.warn("Failed to load the item ", error)));

        // Called after both subscriptions are in place because the view model publishes through
        // subjects that do not replay, so an item published before subscribing would be lost.
        loadItem();
    }

    @Override
    public void onStop() {
        // Disposes the subscriptions added in onStart; onStart adds them again.
        onStopDisposable.clear();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Disposes every subscription added in deleteOldVersions, so nothing writes to
        // views that are gone.
        onDestroyViewDisposable.clear();
        super.onDestroyView();
    }

    private void loadItem() {
        // With no arguments nothing is requested, and the panels stay as they were inflated.
        Preconditions.actIfNotNull(getArguments(),
                args -> {
                    if (args.containsKey(ID)) {
                        final long id = args.getLong(ID);
                        libraryDetailsViewModel.loadContentInfoItemById(id);
                    } else {
                        // Bundle.getInt returns 0 for a missing key, so an absent file id or
                        // version is looked up as 0.
                        final int fileId = args.getInt(FILE_ID);
                        final int fileVersion = args.getInt(FILE_VERSION);
                        libraryDetailsViewModel.loadContentInfoItemByFileIdAndFileVersion(fileId, fileVersion);

                    }
                });
    }

    private void updateFileDetails(final ContentInfoItem contentInfoItem) {
        if (contentInfoItem == null) {
            fileDetails.setVisibility(View.GONE);
            noFileDetails.setVisibility(View.VISIBLE);
        } else {
            fillView(contentInfoItem);
            // Every published item is marked read again, including items republished after a
            // download or delete.
            libraryDetailsViewModel.updateContentInfoItemReadStatus(contentInfoItem);

            fileDetails.setVisibility(View.VISIBLE);
            noFileDetails.setVisibility(View.GONE);
        }
    }

    private void fillView(final ContentInfoItem item) {
        documentTitle.setText(item.getTitle());
        // Lets a long title scroll inside its TextView.
        documentTitle.setMovementMethod(new ScrollingMovementMethod());
        documentIcon.setImageResource(ContentIconResolver.getIconForFile(item.getFileName()));

        updateButton(item);

        final String description = item.getDescription();

        // An empty description hides the whole panel instead of showing a blank row.
        if (StringUtils2.isEmpty(description)) {
            descriptionPanel.setVisibility(View.GONE);
        } else {
            descriptionPanel.setVisibility(View.VISIBLE);
            documentDesc.setText(description);
        }

        docModified.setText(dateFormat.format(new Date(item.getModifiedTime())));
        docSize.setText(FileSizeFormatter.format(new AndroidStringRetriever(context), item.getSize()));
        docVersion.setText(String.valueOf(item.getVersion()));

        // Zero or negative timestamps count as unset. For example, a notBefore of 0 shows the
        // no-data text in the secondary style instead of the epoch date.
        if (item.getNotBefore() > 0) {
            docNotBefore.setText(dateFormat.format(new Date(item.getNotBefore())));
        } else {
            docNotBefore.setText(R.string.cm_no_data);
            docNotBefore.setTextAppearance(context, R.style.MobiControl_Details_Secondary_TextAppearance_NoData);
        }

        if (item.getNotAfter() > 0) {
            docNotAfter.setText(dateFormat.format(new Date(item.getNotAfter())));
            // An expiring item gets a highlight colour on its end date only.
            if (item.isExpiringSoon()) {
                docNotAfter.setTextColor(getResources().getColor(R.color.document_expiring_date));
            }
        } else {
            docNotAfter.setText(R.string.cm_no_data);
            docNotAfter.setTextAppearance(context, R.style.MobiControl_Details_Secondary_TextAppearance_NoData);
        }

        docDownloadMethod.setText(item.isOnDemand() ? R.string.cm_download_method_on_demand : R.string.cm_download_method_push);

        // Category text is only set while the fragment is attached to an activity. No categories
        // gives the no-data text; otherwise, for example, [A, B] reads "A, B".
        Preconditions.actIfNotNull(getActivity(), activity -> {
            if (item.getCategories().isEmpty()) {
                docCategory.setText(activity.getString(R.string.cm_no_data));
                docCategory.setTextAppearance(context, R.style.MobiControl_Details_Secondary_TextAppearance_NoData);
            } else {
                docCategory.setText(Joiner2.on(", ").join(item.getCategories()));
            }
        });
    }

    private void updateButton(final ContentInfoItem contentInfoItem) {
        // States are checked in order, so an expired item shows only the expired label even if it
        // is queued or downloaded. A queued item shows a disabled download button. Otherwise a
        // downloaded item gets Open and any other item gets an enabled Download.
        if (contentInfoItem.isExpired()) {
            docDownloadBtn.setVisibility(View.GONE);
            docOpenBtn.setVisibility(View.GONE);
            docExpiredBtn.setVisibility(View.VISIBLE);
        } else if (libraryDetailsViewModel.isContentInfoItemQueuedForDownloading(contentInfoItem)) {
            docDownloadBtn.setVisibility(View.VISIBLE);
            docDownloadBtn.setEnabled(false);
            docOpenBtn.setVisibility(View.GONE);
            docExpiredBtn.setVisibility(View.GONE);
        } else {
            docExpiredBtn.setVisibility(View.GONE);

            if (contentInfoItem.isDownloaded()) {
                docDownloadBtn.setVisibility(View.GONE);
                docOpenBtn.setVisibility(View.VISIBLE);
                docOpenBtn.setEnabled(true);
            } else {
                docOpenBtn.setVisibility(View.GONE);
                docDownloadBtn.setVisibility(View.VISIBLE);
                docDownloadBtn.setEnabled(true);
            }
        }
    }

    @Override
    public boolean handleBackKey() {
        return false;
    }

    private void startCantDeleteLatestPushVersionDialog() {
        Preconditions.actIfNotNull(getActivity(), theActivity -> {
            AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(theActivity);
            // The toggle only changes the look: an error icon plus different title and message
            // strings. Both variants end with a single OK button that closes the dialog.
            if (toggleRouter.isEnabled("MC-55736")) {
                builder.setIcon(R.drawable.ic_alert_dialog_has_error)
                        .setTitle(R.string.content_library_error_deleting_file_version)
                        .setMessage(R.string.content_library_dialog_the_latest_version_of_a_pushed_file_cannot_be_deleted_from_the_device);
            } else {
                builder.setTitle(R.string.cm_dlg_cant_delete_latest_push_version_title)
                        .setMessage(R.string.cm_dlg_cant_delete_latest_push_version);
            }
            builder.setPositiveButton(R.string.str_btn_ok, (dialog, i) -> dialog.dismiss())
                    .show();
        });
    }

    private void startDeleteVersionsDialog() {
        // Confirming deletes through the view model and then closes the dialog; cancel only closes
        // it.
        final DialogInterface.OnClickListener listener = (dialog, i) -> {
            deleteOldVersions();
            dialog.dismiss();
        };

        Preconditions.actIfNotNull(getActivity(), theActivity -> {
            AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(theActivity);
            // With the toggle on, the buttons get explicit colours (grey cancel, red delete) and
            // an error icon is added. The title and message are the same in both cases.
            if (toggleRouter.isEnabled("MC-55736")) {
                builder.setIcon(R.drawable.ic_alert_dialog_has_error)
                        .setNegativeButton(ContextCompat.getColor(theActivity, R.color.secondary_grey_text_color), getResources().getString(R.string.cancel), (dialog, i) -> dialog.dismiss())
                        .setPositiveButton(ContextCompat.getColor(theActivity, R.color.holo_red_dark), getResources().getString(R.string.delete), listener);
            } else {
                builder.setNegativeButton(R.string.cancel, (dialog, i) -> dialog.dismiss())
                        .setPositiveButton(R.string.delete, listener);
            }
            builder.setTitle(R.string.content_library_dialog_delete_file_version)
                    .setMessage(R.string.content_library_dialog_do_you_want_to_delete_this_version_of_the_file_from_the_device)
                    .show();
        });

    }

    private void deleteOldVersions() {
        // The view model returns a cached Completable, so this subscription shares the one
        // deletion it has already started. The toast reads the title of the item held by the view
        // model.
        onDestroyViewDisposable.add(libraryDetailsViewModel.deleteContentInfoItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> toastManager.showToast(context.getString(R.string.cm_delete_old_versions_done, libraryDetailsViewModel.getFriendlyName())),
                        (final Throwable error) -> LOGGER.warn("Failed to delete content info item ", error)));
    }

    private void switchToVersionFragment() {
        Preconditions.actIfNotNull(getActivity(), theActivity -> {
            final FragmentTransaction fragmentTransaction =
                theActivity.getSupportFragmentManager()
                        .beginTransaction();
            // Enter, exit, pop-enter and pop-exit animations: the versions list slides in from the
            // right while this screen slides out left, and the reverse plays when going back.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

            // The version list is created for the file id and version of the currently loaded
            // item.
            UiHelper.replaceFragment(fragmentTransaction,
                    ContentLibraryVersionsFragment.newInstance(libraryDetailsViewModel.getFileId(), libraryDetailsViewModel.getFileVersion()));

        });
    }

    private void updateProgressBar(final double data) {
        // Progress arrives as a fraction, so 0.5 becomes 50 of 100. The int cast truncates, so
        // 0.999 shows 99.
        final int maxPercent = 100;
        progressBar.setMax(maxPercent);
        progressBar.setProgress((int) (maxPercent * data));

        // Reaching 1.0 hides the bar and brings back the version panel; any lower value hides the
        // panel and shows the bar.
        if (data >= 1) {
            progressBar.setVisibility(View.GONE);
            versionPanel.setVisibility(View.VISIBLE);
        } else {
            // disable the button every time when progress bar is updating
            docDownloadBtn.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            versionPanel.setVisibility(View.GONE);
        }
    }
}
