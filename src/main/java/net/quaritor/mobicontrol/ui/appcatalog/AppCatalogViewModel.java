package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.appcatalog.AppFilter;
import net.quaritor.mobicontrol.appcatalog.AppInstallStatus;
import net.quaritor.mobicontrol.appcatalog.AppSortOrder;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * App catalog of the old main screen: the visible catalog entries, filtered by the stored filter
 * flags and the search text and sorted by the stored sort order, and the install status changes of
 * single entries.
 */
public class AppCatalogViewModel extends ViewModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppCatalogViewModel.class);
    static final String CATALOG_DOWNLOAD = "net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD";

    private final AppCatalog appCatalog;
    private final MessageBus messageBus;
    private final BehaviorSubject<List<AppCatalogEntry>> catalog = BehaviorSubject.create();
    private final PublishSubject<ItemProgress> itemProgress = PublishSubject.create();
    private final MessageReceiver catalogDownloadReceiver = message -> refresh();
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    private volatile String searchText = "";

    public AppCatalogViewModel() {
        this(ApplicationStateAccessor.getInjector2().getInstance(AppCatalog.class),
                ApplicationStateAccessor.getInjector2().getInstance(MessageBus.class));
    }

    AppCatalogViewModel(final AppCatalog appCatalog, final MessageBus messageBus) {
        this.appCatalog = appCatalog;
        this.messageBus = messageBus;
    }

    public Observable<List<AppCatalogEntry>> subscribeForAppCatalogChanged() {
        return catalog;
    }

    public Observable<ItemProgress> subscribeForItemDownloadProgressChanged() {
        return itemProgress;
    }

    /**
     * Downloads the catalog again (off the calling thread); when that fails the entries loaded
     * last are shown.
     */
    public void refresh() {
        Observable.fromCallable(this::loadEntries)
                .subscribeOn(Schedulers.from(loadExecutor))
                .subscribe(catalog::onNext, error -> LOGGER.error("Failed to load the app catalog", error));
    }

    public void setSearchFilter(final String text) {
        searchText = text == null ? "" : text;
        refresh();
    }

    /**
     * An installed app is opened; any other entry opens its install address (store page or
     * download link), and the entry is reported as downloading.
     */
    public void onDownloadBtnClick(final Context context, final AppCatalogEntry entry) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(entry.getAppId());
        try {
            if (entry.getInstallStatus().isAppInstalled() && launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getInstallUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                itemProgress.onNext(new ItemProgress(entry.getAppId(), AppInstallStatus.DOWNLOADING));
            }
        } catch (final ActivityNotFoundException e) {
            LOGGER.warn("Nothing handles the install address of {}", entry.getAppId(), e);
            itemProgress.onNext(new ItemProgress(entry.getAppId(), AppInstallStatus.DOWNLOAD_FAILED));
        }
    }

    public void removeNewStatusFromEntry(final AppCatalogEntry entry) {
        appCatalog.markAsSeen(entry);
    }

    public int getNumMarketApps() {
        return appCatalog.getMarketAppCount();
    }

    public int getNumEnterpriseApps() {
        return appCatalog.getNonMarketAppCount();
    }

    /**
     * While subscribed, a catalog download request refreshes the list.
     */
    public void subscribeOnAppCatalogUpdates() {
        messageBus.registerListener(CATALOG_DOWNLOAD, catalogDownloadReceiver);
    }

    public void unsubscribeOnAppCatalogUpdates() {
        messageBus.unregisterListener(CATALOG_DOWNLOAD, catalogDownloadReceiver);
    }

    List<AppCatalogEntry> loadEntries() {
        try {
            appCatalog.refresh();
        } catch (final MobiControlException e) {
            // The entries of the last successful download stay in the catalog.
            LOGGER.warn("App catalog download failed, showing the last loaded catalog", e);
        }
        final AppFilter filter = new AppFilter(appCatalog.getFilterFlag());
        filter.setSearchText(searchText);
        final List<AppCatalogEntry> entries = new ArrayList<>();
        for (final AppCatalogEntry entry : appCatalog.getVisibleApps()) {
            if (filter.matches(entry)) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, sortOrder(appCatalog.getSortFlag()));
        return entries;
    }

    private static AppSortOrder sortOrder(final int id) {
        for (final AppSortOrder order : AppSortOrder.values()) {
            if (order.getId() == id) {
                return order;
            }
        }
        return AppSortOrder.SORT_BY_NAME;
    }

    @Override
    protected void onCleared() {
        unsubscribeOnAppCatalogUpdates();
        loadExecutor.shutdown();
        super.onCleared();
    }

    /**
     * The install status of one catalog entry changed.
     */
    public static final class ItemProgress {
        public final String appId;
        public final AppInstallStatus itemState;

        ItemProgress(final String appId, final AppInstallStatus itemState) {
            this.appId = appId;
            this.itemState = itemState;
        }
    }
}
