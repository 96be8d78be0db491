/*
 * Runs the rule-based data collection schedules. Each batch loaded by RuleLoader has its entries
 * turned into an alert source, an ItemCollectionTask that uses the batch window end as its
 * interval, and a scheduled job. Schedules are rebuilt on post-startup and whenever
 * restartSchedules is called. On agent wipe they are cancelled and the DataSink is cleared. The
 * class also exposes the configured items, and passes sink reads and updates straight through.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.datacollection.item.ItemFactory;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.schedule.Schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class DataCollectionManager {
    private static final Logger LOG = LoggerFactory.getLogger(DataCollectionManager.class);
    private final RuleLoader ruleLoader;
    private final DataSink sink;
    private final ItemFactory itemFactory;
    private final ScheduleManager scheduleManager;
    /**
     * Schedules of the jobs started by the last startSchedules call; stopSchedules cancels these.
     */
    private List<Schedule> activeSchedules;

    @Inject
    public DataCollectionManager(final RuleLoader ruleLoader, final ScheduleManager scheduleManager, final DataSink sink, final ItemFactory itemFactory) {
        this.ruleLoader = ruleLoader;
        this.sink = sink;
        this.itemFactory = itemFactory;
        this.scheduleManager = scheduleManager;
        this.activeSchedules = new LinkedList<Schedule>();
    }

    public Set<CollectionEntry> getCollectedItems() {
        // RuleLoader reads settings again on every call, so the result reflects the current rules
        // and nothing is cached.
        return ruleLoader.getDataCollectionItems();
    }

    public Set<CollectionEntry> getTemCollectedItems() {
        return ruleLoader.getTemItems();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public synchronized void onAgentWipe(final Message2 message) throws MessageException {
        // Jobs are cancelled before the sink is cleared.
        stopSchedules();
        clearCollectedData();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized void onPostStartup(final Message2 message) throws MessageException {
        restartSchedules();
    }

    private synchronized void clearCollectedData() {
        LOG.debug("Removing all collected data");
        sink.clear();
        LOG.debug("Removed all collected data");
    }


    public void updateSink(int pidEntryId, int collectorType, long timeShift) {
        sink.update(pidEntryId, collectorType, timeShift);
    }

    public List<CollectionItem> readItems(CollectionEntry collectionEntry) {
        return sink.readItems(collectionEntry);
    }

    public synchronized void restartSchedules() {
        // Stopping first cancels jobs from the previous rules before the current rules are
        // scheduled.
        stopSchedules();
        startSchedules();
    }

    private synchronized void startSchedules() {
        LOG.debug("Starting data collection schedules");
        // The list is replaced rather than cleared; the old one is dropped after restartSchedules
        // has cancelled its jobs.
        activeSchedules = new LinkedList<Schedule>();
        List<CollectionBatch> batches = ruleLoader.loadAll();
        for (CollectionBatch batch : batches) {
            for (CollectionEntry item : batch.getItems()) {
                CollectionAlertSource source = itemFactory.createAlertSource(item);
                // The batch's window end becomes the task's interval, and ItemCollectionTask
                // stores each item in the sink with that value.
                ItemCollectionTask task = source.createTask(batch.getWindowEnd());
                source.onStart();
                scheduleManager.scheduleJob(item.getSchedule(), task);
                activeSchedules.add(item.getSchedule());
            }
        }
        LOG.debug("Started data collection schedules");
    }

    private synchronized void stopSchedules() {
        LOG.debug("Stopping data collection schedules");
        for (Schedule schedule : activeSchedules) {
            // Cancels by schedule name; ScheduleManager ignores names that are not currently
            // scheduled.
            scheduleManager.cancelJob(schedule);
        }
        LOG.debug("Stopped data collection schedules");
    }
}
