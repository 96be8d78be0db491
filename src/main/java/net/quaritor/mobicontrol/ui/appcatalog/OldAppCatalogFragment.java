/*
 * Lists app catalog entries in a RecyclerView under two tabs, keeping only entries whose market
 * flag matches the selected tab. The ViewModel feeds two streams: whole-catalog lists, which
 * update() filters into the shared appCatalogEntries list, and per-app progress, which changes one
 * entry's status and redraws its row. Each row bind turns that status into a spinner dialog, a
 * closed dialog or a toast. Views are set up in onCreateView and onViewCreated before
 * onActivityCreated subscribes and builds tabs. Streams are disposed in onDestroyView, catalog
 * updates are paired across onResume and onPause, and title-bar buttons across onStart with
 * onPause and onStop.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.appcatalog.AppType;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.ui.DownloadProgressDialog;
import net.quaritor.mobicontrol.ui.OnSearchUpdate;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class OldAppCatalogFragment extends Fragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(OldAppCatalogFragment.class);

    private RecyclerView recyclerView;

    private TabHost tabHost;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AppCatalogViewModel appCatalogViewModel;
    /**
     * Decides which entries update() keeps. switchTab flips it on every tab change rather than
     * reading the TabHost, so it must stay in step with the selected tab.
     */
    private boolean isMarketTab = true;

    /**
     * clear() rather than dispose() leaves the container usable, so a re-created view can
     * subscribe again through the same field.
     */
    private final CompositeDisposable onDestroyViewDisposable = new CompositeDisposable();

    /**
     * Filtered rows the adapter reads directly; update() replaces the contents in place, so the
     * adapter never needs a new list.
     */
    private final List<AppCatalogEntry> appCatalogEntries = new ArrayList<>();
    private DownloadProgressDialog alertDialog;
    /**
     * Opens the settings screen only when both the activity and its fragment manager are non-null;
     * otherwise the click does nothing.
     */
    private final View.OnClickListener onSettingsClickListener = view ->
            Preconditions.actIfNotNull(getActivity(),
                    activity ->
                            Preconditions.actIfNotNull(activity.getSupportFragmentManager(),
                                    fragmentManager -> UiHelper.replaceFragment(fragmentManager.beginTransaction(), new AppCatalogSettingFragment())));

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appCatalogViewModel = ViewModelProviders.of(this).get(AppCatalogViewModel.class);
        // The catalog is delivered on the main thread, so update() can touch views and the shared
        // list without extra locking.
        onDestroyViewDisposable.add(appCatalogViewModel.subscribeForAppCatalogChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::update, Preconditions::fail));


        // observeOn comes before map, so the lookup and the status change run on the main thread
        // like update(). For listed entries [A, B, C] and progress for B, map sets B's status and
        // returns 1, and notifyItemChanged(1) rebinds that row. An app not in the current tab
        // yields -1 and is dropped by the filter.
        onDestroyViewDisposable.add(appCatalogViewModel.subscribeForItemDownloadProgressChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .map(progress -> {
                    // Position of the listed entry whose install status changed
                    for (int position = 0; position < appCatalogEntries.size(); position++) {
                        final AppCatalogEntry entry = appCatalogEntries.get(position);
                        if (entry != null && progress.appId.equals(entry.getAppId())) {
                            entry.setInstallStatus(progress.itemState);
                            return position;
                        }
                    }
                    return -1;
                })
                .filter(position -> position >= 0)
                .subscribeOn(Schedulers.computation())
                .subscribe(integer -> Preconditions.actIfNotNull(recyclerView.getAdapter(),
                        adapter -> adapter.notifyItemChanged(integer)), Preconditions::fail));

        // Runs here because setupTabs needs tabHost from onCreateView and the ViewModel assigned
        // above.
        setupTabs();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_application_catalog, container, false);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        Preconditions.actIfNotNull(getActivity(),
                activity -> {
                    // The ViewModel is read only when a pull-to-refresh fires, by which time
                    // onActivityCreated has assigned it.
                    swipeRefreshLayout.setOnRefreshListener(() -> appCatalogViewModel.refresh());
                    UiHelper.getTitleBarManager(activity).resetButtons();
                });
        Preconditions.actIfNotNull(getContext(), context -> swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary)));
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Preconditions.actIfNotNull(getContext(), context -> {
            recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(createAdapter());
        });
        // Every tab change flips the market flag, which with two tabs alternates between them;
        // with a single tab it would still flip.
        tabHost.setOnTabChangedListener(s -> switchTab());
    }

    /**
     * Builds the adapter fresh for each view; item count and binding both come from the fragment's
     * shared list.
     */
    private RecyclerView.Adapter<AppCatalogViewHolder> createAdapter() {
        return new RecyclerView.Adapter<AppCatalogViewHolder>() {

            @Override
            public AppCatalogViewHolder onCreateViewHolder(final ViewGroup viewGroup, int position) {
                return new AppCatalogViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.old_app_catalog_list_item, viewGroup, false));
            }

            @Override
            public void onBindViewHolder(final AppCatalogViewHolder holder, final int position) {
                OldAppCatalogFragment.this.onBindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return appCatalogEntries.size();
            }
        };
    }

    /**
     * Each bind attaches new listeners for the entry now at this position. The download button
     * disables itself after one tap to block repeat requests. Binding also re-runs the status
     * handling, so any rebind can open or close the spinner.
     */
    private void onBindViewHolder(final AppCatalogViewHolder holder, final int position) {
        final AppCatalogEntry entry = appCatalogEntries.get(position);
        holder.button.setOnClickListener(view -> {
            appCatalogViewModel.onDownloadBtnClick(view.getContext(), entry);
            view.setClickable(false);
        });
        holder.itemView.setOnClickListener(view -> onItemClick(entry));
        updateListItemOnProgressChanged(entry);
        holder.bind(entry);
    }


    /**
     * Maps install status to UI: DOWNLOADING shows a "Downloading" spinner, UPGRADE and INSTALLING
     * an "Installing" one. Both failure states close the dialog and show a toast, and INSTALL,
     * INSTALLED and DOWNLOADED only close it. Any other status leaves the dialog as it is.
     */
    private void updateListItemOnProgressChanged(final AppCatalogEntry entry) {
        LOGGER.debug("progress {}", entry.getInstallStatus());
        switch (entry.getInstallStatus()) {
            case DOWNLOADING:
                showSpinner("Downloading", entry.getName());
                break;
            case UPGRADE:
            case INSTALLING:
                showSpinner("Installing", entry.getName());
                break;
            case DOWNLOAD_FAILED:
                closeDialogs();
                Toast.makeText(getContext(), R.string.str_download_error, Toast.LENGTH_LONG).show();
                break;
            case INSTALL_FAILED:
                Toast.makeText(getContext(), getResources().getString(R.string.InstallFailed), Toast.LENGTH_LONG).show();
                closeDialogs();
                break;
            case INSTALL:
            case INSTALLED:
            case DOWNLOADED:
                closeDialogs();
                break;
            default:
                break;
        }
    }

    /**
     * Tab titles are refreshed first with the ViewModel's counts. The filter over a finite list
     * runs synchronously, so blockingGet returns at once. For catalog [M1 market, E1 enterprise,
     * M2 market] on the market tab the list becomes [M1, M2].
     */
    private void update(final List<AppCatalogEntry> entries) {
        updateTabHighlights(tabHost.getCurrentTab());
        appCatalogEntries.clear();
        appCatalogEntries.addAll(Observable.fromIterable(entries)
                .filter(entry -> entry.getType().isMarketApp() == isMarketTab)
                .toList()
                .blockingGet());
        Preconditions.actIfNotNull(recyclerView.getAdapter(), RecyclerView.Adapter::notifyDataSetChanged);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so no stream callback reaches views that are being torn down, then any
        // open spinner is cancelled.
        onDestroyViewDisposable.clear();
        closeDialogs();
        super.onDestroyView();
    }

    /**
     * Opens the details screen for the entry and drops its "new" mark only when a fragment manager
     * exists. Search mode is cancelled whenever the activity is present.
     */
    private void onItemClick(final AppCatalogEntry entry) {
        Preconditions.actIfNotNull(getActivity(),
                activity -> {
                    Preconditions.actIfNotNull(activity.getSupportFragmentManager(),
                            fragmentManager -> {
                                UiHelper.replaceFragment(fragmentManager.beginTransaction(), AppCatalogDetailsFragment.newInstance(entry.getAppId()));
                                appCatalogViewModel.removeNewStatusFromEntry(entry);
                            });
                    final TitleBarManager titleBarManager = UiHelper.getTitleBarManager(activity);
                    if (titleBarManager.isInSearchMode()) {
                        titleBarManager.cancelSearchMode();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings and search buttons set here are removed separately: search in onPause, settings
        // in onStop.
        final TitleBarManager titleBarManager = UiHelper.getTitleBarManager(getActivity());
        titleBarManager.setTitle(R.string.app_catalog_title);
        titleBarManager.setSettingsButton(R.drawable.ic_settings, onSettingsClickListener);
        titleBarManager.setSearchButton(new OnSearchUpdate() {
            @Override
            public void searchStarted() {
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void searchClosed() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void searchTextUpdated(final String searchText) {
                appCatalogViewModel.setSearchFilter(searchText);
            }

        }, R.string.app_catalog_search_hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscription and refresh happen on every resume, matching the unsubscribe in onPause.
        appCatalogViewModel.subscribeOnAppCatalogUpdates();
        appCatalogViewModel.refresh();
    }

    @Override
    public void onPause() {
        UiHelper.getTitleBarManager(getActivity()).disableSearchButton();
        appCatalogViewModel.unsubscribeOnAppCatalogUpdates();
        super.onPause();
    }

    @Override
    public void onStop() {
        UiHelper.getTitleBarManager(getActivity()).disableSettingsButton();
        super.onStop();
    }

    /**
     * Only the flag changes here; the visible list is refiltered when update() next receives a
     * catalog list.
     */
    void switchTab() {
        isMarketTab = !isMarketTab;
        appCatalogViewModel.refresh();
    }

    /**
     * Subclasses may return false to show only the market tab; updateTabHighlights then skips the
     * second tab child.
     */
    protected boolean shouldAddEnterpriseTab() {
        return true;
    }

    protected String getPlayTitle(final int numApps) {
        return getResources().getString(R.string.GooglePlay) + " (" + numApps + ")";
    }

    /**
     * Tabs start with count 0; the real counts are written by updateTabHighlights on each catalog
     * update.
     */
    private void setupTabs() {
        tabHost.setup();
        tabHost.addTab(newTab(getPlayTitle(0), R.id.tab_1));
        if (shouldAddEnterpriseTab()) {
            tabHost.addTab(newTab(getResources().getString(R.string.Enterprise) + " (" + 0 + ")", R.id.tab_2));
        }
        switchToMarketTab();
    }

    /**
     * Forces the flag to market before selecting the tab whose index is the consumer AppType id,
     * so filter and tab agree.
     */
    private void switchToMarketTab() {
        if (!isMarketTab) {
            switchTab();
        }
        tabHost.setCurrentTab(AppType.APP_TYPE_CONSUMER.getId());
    }

    /**
     * The name serves as both the tab tag and the indicator text. Without a context the tab gets
     * no custom indicator.
     */
    private TabHost.TabSpec newTab(final String name, int currentTab) {
        final TabHost.TabSpec tab1;
        tab1 = tabHost.newTabSpec(name);
        tab1.setContent(currentTab);
        Preconditions.actIfNotNull(getContext(),
                context -> {
                    final View inflate = View.inflate(context, R.layout.app_catalog_tabs_indicator, null);
                    ((TextView) inflate.findViewById(R.id.tabName)).setText(name);
                    tab1.setIndicator(inflate);
                });
        return tab1;
    }

    /**
     * Index 0 is treated as the market tab and anything else as enterprise. Child views are found
     * by the indicator layout's ids, so this relies on newTab having inflated them.
     */
    private void updateTabHighlights(final int currentTab) {
        boolean marketSelected;
        if (currentTab == 0) {
            marketSelected = true;
        } else {
            marketSelected = false;
        }
        final TabWidget tabWidget = tabHost.getTabWidget();
        final String marketTitle = getPlayTitle(appCatalogViewModel.getNumMarketApps());

        ((TextView) tabWidget.getChildAt(0).findViewById(R.id.tabName)).setText(marketTitle);
        tabWidget.getChildAt(0).findViewById(R.id.selectionIndicator).setBackgroundResource((marketSelected) ? R.drawable.SelectedTabIndicator : R.drawable.AppCatalogTabBackground);

        if (shouldAddEnterpriseTab()) {
            final String enterpriseTitle = getResources().getString(R.string.Enterprise) + " (" + appCatalogViewModel.getNumEnterpriseApps() + ")";

            ((TextView) tabWidget.getChildAt(1).findViewById(R.id.tabName)).setText(enterpriseTitle);
            tabWidget.getChildAt(1).findViewById(R.id.selectionIndicator).setBackgroundResource((marketSelected) ? R.drawable.AppCatalogTabBackground : R.drawable.SelectedTabIndicator);
        }
    }

    /**
     * A new dialog is built only when none is showing, so an open spinner keeps its first title
     * and message. Moving from downloading to installing does not relabel it. The dialog cannot be
     * dismissed by the user.
     */
    public void showSpinner(final String title, final String message) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            closeDialogs();
            alertDialog = new DownloadProgressDialog(getContext());
            alertDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Cancels without clearing the field, so a later showSpinner sees a non-showing dialog and
     * builds a fresh one.
     */
    public void closeDialogs() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
