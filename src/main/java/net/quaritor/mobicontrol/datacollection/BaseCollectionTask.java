package net.quaritor.mobicontrol.datacollection;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scheduled job of one collection entry: each run reads the source on the executor and hands
 * the sample to {@link #onItemCollected(CollectionItem)}.
 */
public abstract class BaseCollectionTask implements ScheduleListener {

    private static final Logger LOG = LoggerFactory.getLogger(BaseCollectionTask.class);

    private final Executor executor;
    private final CollectionEntry entry;
    private final CollectionAlertSource source;

    protected BaseCollectionTask(final Executor executor, final CollectionEntry entry, final CollectionAlertSource source) {
        this.executor = executor;
        this.entry = entry;
        this.source = source;
    }

    @Override
    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    private void collect() {
        try {
            final CollectedData data = source.createDataSource();
            onItemCollected(new CollectionItem(entry, System.currentTimeMillis(), data.getPayload()));
        } catch (DataCollectionException e) {
            LOG.error("Collection of {} failed", entry, e);
        }
    }

    @Override
    public void onCancel() {
        LOG.debug("Collection of {} cancelled", entry);
    }

    protected CollectionEntry getEntry() {
        return entry;
    }

    protected abstract void onItemCollected(CollectionItem item);
}
