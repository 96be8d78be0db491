/*
 * Holds one content library item for the details screen and turns service calls and message bus
 * events into two streams: the current item wrapped in an Optional, and download progress as a
 * fraction. Loads run on the io scheduler, store the item and then republish it. A download start,
 * a delete and the end of a block transfer republish it too. Block-transfer messages for the
 * matching file id and version become progress values. The message bus registration made in the
 * constructor, plus any load and delete work, is released in onCleared.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentLibraryService;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class ContentLibraryDetailsViewModel extends ViewModel implements MessageReceiver {

    @Inject
    private ContentLibraryService contentLibraryService;
    @Inject
    private MessageBus messageBus;
    @Inject
    private ContentLibraryHelper contentLibraryHelper;

    private final CompositeDisposable onClearedDisposable = new CompositeDisposable();
    /**
     * Plain PublishSubjects, so subscribers see only values published after they subscribe.
     */
    private final PublishSubject<Optional<ContentInfoItem>> contentInfoPublisher = PublishSubject.create();
    private final PublishSubject<Double> downloadProgressPublisher = PublishSubject.create();

    private ContentInfoItem contentInfoItem;

    public ContentLibraryDetailsViewModel() {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        // Registration follows injection because messageBus is only set by injectMembers.
        messageBus.registerListener("net.quaritor.mobicontrol.block_transfered", this);
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        if (message.isDestination("net.quaritor.mobicontrol.block_transfered")) {
            final String msgTag = message.getAction();
            final MessageBundle messageBundle = message.getExtraData();

            if ("apply".equals(msgTag)) {
                final int fileId = messageBundle.getInt("fileId");
                final int fileVersion = messageBundle.getInt("fileVersion");
                // Progress is published when both the file id and the version match the current
                // item.
                if (contentInfoItem != null && fileId == contentInfoItem.getFileId() && fileVersion == contentInfoItem.getFileVersion()) {
                    // Progress divides by totalBlocks - 1 so that the last block reaches 1.0. With
                    // 5 blocks, current block 2 gives 0.5 and block 4 gives 1.0; with one block or
                    // none, it is 1.0 at once.
                    double currentBlock = messageBundle.getLong("current_block");
                    final double totalBlocks = messageBundle.getLong("total_blocks");
                    downloadProgressPublisher.onNext(totalBlocks > 1 ? currentBlock / (totalBlocks - 1) : 1.0);
                }
            } else if ("end".equals(msgTag)) {
                // The end of a transfer republishes the stored item so the screen can redraw its
                // buttons.
                notifyContentInfoUpdated();
            }
        }
    }

    Observable<Optional<ContentInfoItem>> subscribeForContentInfoChanged() {
        return contentInfoPublisher;
    }

    Observable<Double> subscribeForDownloadProgressChanged() {
        return downloadProgressPublisher;
    }

    /**
     * This getter and the two below dereference the stored item, so they need a completed load
     * first.
     */
    int getFileId() {
        return contentInfoItem.getFileId();
    }

    int getFileVersion() {
        return contentInfoItem.getFileVersion();
    }

    String getFriendlyName() {
        return contentInfoItem.getTitle();
    }

    boolean isContentInfoItemQueuedForDownloading(final ContentInfoItem contentInfoItem) {
        return contentLibraryService.isQueuedForDownloading(contentInfoItem);
    }

    void updateContentInfoItemReadStatus(final ContentInfoItem contentInfoItem) {
        contentLibraryService.markAsRead(contentInfoItem);
    }

    void loadContentInfoItemById(final long id) {
        // doAfterTerminate publishes after both success and failure. On success the stored item is
        // replaced first, so the publish carries the new item.
        onClearedDisposable.add(Single.fromCallable(() -> contentLibraryService.getItemById(id))
                .subscribeOn(Schedulers.io())
                .doAfterTerminate(this::notifyContentInfoUpdated)
                .subscribe(contentInfoItem -> this.contentInfoItem = contentInfoItem, contentInfoPublisher::onError));
    }

    void loadContentInfoItemByFileIdAndFileVersion(final int fileId, final int fileVersion) {
        onClearedDisposable.add(Single.fromCallable(() -> contentLibraryService.getItem(fileId, fileVersion))
                .subscribeOn(Schedulers.io())
                .doAfterTerminate(this::notifyContentInfoUpdated)
                .subscribe(contentInfoItem -> this.contentInfoItem = contentInfoItem, contentInfoPublisher::onError));
    }

    Completable deleteContentInfoItem() {
        // cache runs the deletion once and replays its result, so the subscription kept here and
        // the caller's subscription share one call to deleteItem. The one kept here lets the
        // deletion finish even if the caller disposes its own.
        Completable completable = Completable.fromRunnable((Runnable) () -> contentLibraryService.deleteItem(contentInfoItem))
                .subscribeOn(Schedulers.io())
                .doOnComplete(this::notifyContentInfoUpdated)
                .cache();

        onClearedDisposable.add(completable.subscribe(() -> {}, contentInfoPublisher::onError));

        return completable;
    }

    boolean isContentInfoItemDeletable() {
        return contentLibraryService.canDelete(contentInfoItem);
    }

    void openContentInfoItem() {
        contentLibraryHelper.openFile(contentInfoItem);
    }

    void downloadContentInfoItem() {
        contentLibraryHelper.startDownload(contentInfoItem);
        // Republishes right after starting the download so the screen can show the queued state.
        notifyContentInfoUpdated();
    }

    private void notifyContentInfoUpdated() {
        contentInfoPublisher.onNext(Optional.fromNullable(contentInfoItem));
    }

    @Override
    protected void onCleared() {
        // Stops pending loads and deletes before removing the message bus listener.
        onClearedDisposable.clear();
        messageBus.unregisterListener("net.quaritor.mobicontrol.block_transfered", this);
        super.onCleared();
    }
}
