/*
 * Collection task that stores each collected item in the DataSink together with the fixed interval
 * given at construction; TaskFactoryImpl builds these tasks.
 */
package net.quaritor.mobicontrol.datacollection;

import java.util.concurrent.Executor;

import net.quaritor.comm.executor.AgentExecutor;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;

public class ItemCollectionTask extends BaseCollectionTask {

    private final DataSink sink;
    /**
     * Comes from CollectionAlertSource.createTask; DataCollectionManager passes the batch window
     * end here.
     */
    private final long intervalMs;

    /* package */ ItemCollectionTask(@AgentExecutor Executor executor, CollectionEntry param, CollectionAlertSource source, DataSink sink, long intervalMs) {
        super(executor, param, source);
        this.sink = sink;
        this.intervalMs = intervalMs;
    }

    @Override
    protected void onItemCollected(final CollectionItem item) {
        // Each item goes to the sink once, with intervalMs.
        sink.add(item, intervalMs);
    }
}
