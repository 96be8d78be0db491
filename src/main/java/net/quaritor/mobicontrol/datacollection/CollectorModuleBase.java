package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.executor.AgentExecutor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;

/**
 * Bindings of data collection: the executor collections run on, the sample store, the collection tasks, the content-provider
 * collector, the reload script command and the collectors registered by item id.
 */
public abstract class CollectorModuleBase extends BinderHolderModule {

    @Override
    protected void configure() {
        createCollectorBinder();
        // collections run on the agent's background scheduler
        bind(Executor.class).annotatedWith(AgentExecutor.class).to(ScheduledExecutorService.class);
        bind(DataSink.class).to(DbDataSink.class).in(Singleton.class);
        bind(TaskFactory.class).to(TaskFactoryImpl.class).in(Singleton.class);
        bind(DataCollectionManager.class).in(Singleton.class);
        bind(CollectorBase.class).to(ContentProviderCollectorImpl.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ReloadSchedulesCommand.RELOAD_COMMAND_NAME).to(ReloadSchedulesCommand.class);
    }

    /**
     * @return the binder of the collectors by item id; subclasses add theirs
     */
    protected MapBinder<Integer, CollectionAlertSource> createCollectorBinder() {
        return MapBinder.newMapBinder(binder(), Integer.class, CollectionAlertSource.class);
    }
}
