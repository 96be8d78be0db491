/*
 * Default TaskFactory. It builds ItemCollectionTasks that all share the injected DataSink and
 * agent executor, so every task from one factory stores into the same sink.
 */
package net.quaritor.mobicontrol.datacollection;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import net.quaritor.comm.executor.AgentExecutor;

public class TaskFactoryImpl implements TaskFactory{
    private final DataSink sink;
    private final Executor executor;

    @Inject
    /* package */ TaskFactoryImpl(DataSink sink, @AgentExecutor Executor executor) {
        this.sink = sink;
        this.executor = executor;
    }

    @Override
    public ItemCollectionTask createTask(CollectionEntry entry, CollectionAlertSource alertSource, long interval) {
        return new ItemCollectionTask(executor, entry, alertSource, sink, interval);
    }
}
