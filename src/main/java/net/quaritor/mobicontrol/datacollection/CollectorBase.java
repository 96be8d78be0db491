/*
 * Runs periodic content-provider collectors, each keyed by its content URI followed by its
 * collector id. startCollection builds a collector with a PeriodicSchedule. startTask then pairs
 * it with an alert source, wraps both in a ChangeTrackingTask, schedules the job, records the
 * source in activeTasks and persists the collector in the store. On post-startup the stored
 * collectors are restarted, and on agent wipe every job is cancelled and the store is cleared.
 * Subclasses deliver each reading through sendData, which the tracking task calls.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.executor.AgentExecutor;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.datacollection.item.ItemFactory;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;

@AutoRegistered
public abstract class CollectorBase {
    private final Map<String, CollectionAlertSource> activeTasks = new ConcurrentHashMap<String, CollectionAlertSource>();

    private final ScheduleManager scheduleManager;
    private final ItemFactory itemTaskFactory;
    private final ContentProviderCollectorStore store;
    private final Executor executor;

    @Inject
    public CollectorBase(final ScheduleManager scheduleManager, final ItemFactory itemTaskFactory, final ContentProviderCollectorStore store, @AgentExecutor final Executor executor) {
        this.scheduleManager = scheduleManager;
        this.itemTaskFactory = itemTaskFactory;
        this.store = store;
        this.executor = executor;
    }

    public void startCollection(final String contentUri, final int collectorId, final long intervalMs, final long offsetMs, final boolean sendOnlyIfDifferent) {
        // Matches the key that startTask and stopCollection build, so the job can later be
        // cancelled by that key.
        String scheduleId = contentUri + collectorId;
        ContentProviderCollector task = new ContentProviderCollector(contentUri, collectorId,
                new PeriodicSchedule(scheduleId, System.currentTimeMillis(), offsetMs, intervalMs, sendOnlyIfDifferent), sendOnlyIfDifferent);
        startTask(task);
    }

    private void startTask(ContentProviderCollector task) {
        String key = task.getContentUri() + task.getCollectorId();
        CollectionAlertSource alertSource = activeTasks.get(key);
        // A new key gets a fresh source from the factory. An active key keeps its existing source,
        // but its old job, map entry and stored entry are removed before rescheduling.
        if (alertSource == null) {
            alertSource = itemTaskFactory.createAlertSource(task);
        }
        else {
            stopCollection(task.getContentUri(), task.getCollectorId());
        }
        ChangeTrackingTask trackingTask = new ChangeTrackingTask(executor, task, alertSource);
        // The source is started before its job is handed to the schedule manager.
        alertSource.onStart();
        scheduleManager.scheduleJob(task.getPeriodicSchedule(), trackingTask);
        activeTasks.put(key, alertSource);
        // Persisting the collector lets restoreCollectors start it again after the next
        // post-startup event.
        store.save(key, task);
    }

    public void stopCollection(final String contentUri, final int collectorId) {
        final String key = contentUri + collectorId;
        // An unknown key is ignored. Otherwise the job is cancelled, the source is forgotten and
        // the stored collector is removed.
        if (activeTasks.get(key) != null) {
            scheduleManager.cancelJobById(key);
            activeTasks.remove(key);
            store.remove(key);
        }
    }

    /**
     * Cancels every active job and empties the map but leaves the store alone. onAgentWipe clears
     * the store separately.
     */
    private void stopAll() {
        for(String taskKey: activeTasks.keySet()) {
            scheduleManager.cancelJobById(taskKey);
        }
        activeTasks.clear();
    }

    protected abstract void sendData(DataBuffer data, String contentProvider, int collectorId);

    private void restoreCollectors() {
        // Each restored collector goes through startTask, which saves it again under the same key.
        for (ContentProviderCollector params: store.load()) {
            startTask(params);
        }
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized void onPostStartup(Message2 message) {
        restoreCollectors();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public synchronized void onAgentWipe(Message2 message) {
        stopAll();
        store.clear();
    }

    /**
     * Collection task that forwards each collected buffer to sendData and remembers the last
     * buffer, so repeats can be suppressed when sendOnlyIfDifferent is set.
     */
    private class ChangeTrackingTask extends BaseCollectionTask {
        private DataBuffer lastValue;

        ChangeTrackingTask(Executor executor, ContentProviderCollector param, CollectionAlertSource source) {
            super(executor, param, source);
        }

        @Override
        protected void onItemCollected(CollectionItem item) {
            // startTask always builds this task with a ContentProviderCollector, which is what
            // this cast relies on.
            ContentProviderCollector param = (ContentProviderCollector) getEntry();
            // Sends when change tracking is off, when this is the first reading (lastValue is
            // null), or when the content differs from the previous buffer. For example, with the
            // flag set, two identical readings in a row send only the first.
            if (!param.isSendOnlyIfDifferent() || lastValue == null || (!lastValue.contentEquals(item.getBuffer()))) {
                sendData(item.getBuffer(), param.getContentUri(), param.getCollectorId());
            }
            // Updated even when nothing was sent, so each comparison is against the most recent
            // reading.
            lastValue = item.getBuffer();
        }
    }

}
