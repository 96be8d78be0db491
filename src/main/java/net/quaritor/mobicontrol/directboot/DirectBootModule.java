/*
 * Builds the Guice bindings for running in direct boot mode. These cover the supplied context and
 * logger provider, an empty settings store, a singleton script engine, a no-op device
 * administration manager, and system services looked up from the context. It creates three
 * single-thread executors with named threads: one for scripts, one scheduled executor that also
 * serves as the background executor, and one for the execution pipeline. Empty multibinder sets
 * are declared for pipeline steps, event types and event listeners, so injecting those sets still
 * works when nothing adds to them. Main-thread work goes through a Handler on the context's main
 * looper.
 */
package net.quaritor.mobicontrol.directboot;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.UserManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.executor.ExecutorService2;
import net.quaritor.executor.HandlerMainThreadPoster;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.admin.NoopDeviceAdministrationManager;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.scheduler.CoreTaskSchedulerImpl;
import net.quaritor.mobicontrol.macros.EventFilter;
import net.quaritor.mobicontrol.macros.EventListener;
import net.quaritor.mobicontrol.macros.EventPayload;
import net.quaritor.mobicontrol.macros.EventType;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.PipelineExecutor;
import net.quaritor.mobicontrol.pipeline.PipelineRunner;
import net.quaritor.mobicontrol.pipeline.PipelineStep;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.settings.EmptySettingsStoreProvider;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptEngine;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptThreadPool;
import net.quaritor.mobicontrol.script.ScriptCommandHandler;
import net.quaritor.mobicontrol.script.UnsupportedScriptCommandHandler;

public class DirectBootModule extends AbstractModule {

    /**
     * Used as the bound Android Context, and also for the main looper, the system service lookups
     * and the admin component name.
     */
    private final Context context;
    /**
     * Source of every Logger2 injection; the binding has no scope, so Guice asks this provider
     * each time a Logger2 is injected.
     */
    private final Provider<Logger2> adminProvider;

    public DirectBootModule(final Context context, final Provider<Logger2> adminProvider) {
        this.context = context;
        this.adminProvider = adminProvider;
    }

    @Override
    protected void configure() {
        // admin
        bind(AdminContext.class).in(Singleton.class);
        bind(android.content.Context.class).toInstance(context);
        bind(Logger2.class).toProvider(adminProvider);

        //messaging injection
        bind(DsMessageFactory.class).to(MessageSenderImpl.class);

        //settings injection
        bind(SettingsStore.class).toProvider(EmptySettingsStoreProvider.class).in(Singleton.class);

        //scripting injection
        bind(ScriptEngine2.class).to(ScriptEngine.class);
        // ScriptEngine2 is linked to ScriptEngine, and this line scopes that target, so both keys
        // share one engine instance.
        bind(ScriptEngine.class).in(Singleton.class);

        // Created once when the module is configured, not per injection. Its single thread runs
        // submitted scripts one after another.
        ExecutorService scriptRunnerExecutorService = Executors.newSingleThreadExecutor(DirectBootModule::newScriptThread);
        bind(ExecutorService.class).annotatedWith(ScriptThreadPool.class).toInstance(scriptRunnerExecutorService);

        bind(ScriptCommandHandler.class).to(UnsupportedScriptCommandHandler.class);

        // This one scheduled executor also fills both BackgroundExecutor keys below. Scheduled and
        // background work therefore all run in turn on the single thread named
        // single-core-scheduled.
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(DirectBootModule::newScheduledThread);
        bind(ScheduledExecutorService.class).toInstance(scheduledExecutorService);

        //scheduler
        bind(ExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(scheduledExecutorService);
        bind(ScheduledExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(scheduledExecutorService);

        //pipeline injection
        bind(ExecutionPipeline.class).in(Singleton.class);
        // The pipeline gets its own single thread, so pipeline work does not wait behind scripts
        // or scheduled tasks.
        bind(ExecutorService.class).annotatedWith(PipelineExecutor.class)
                .toInstance(Executors.newSingleThreadExecutor(DirectBootModule::newPipelineThread));
        bind(PipelineRunner.class).in(Singleton.class);

        // Declaring a set with no elements makes Set of PipelineStep injectable as an empty set.
        // The two lines below do the same for EventType annotated with EventPayload and
        // EventListener annotated with EventFilter.
        Multibinder.newSetBinder(binder(), PipelineStep.class);
        Multibinder.newSetBinder(binder(), EventType.class, EventPayload.class);
        Multibinder.newSetBinder(binder(), EventListener.class, EventFilter.class);

        // Work posted through ExecutorService2 runs on the main looper of the supplied context, as
        // does work posted to the bound Handler.
        final Handler handler = new Handler(this.context.getMainLooper());
        bind(Handler.class).toInstance(handler);
        bind(ExecutorService2.class).toInstance(new HandlerMainThreadPoster(handler));
        // The cast selects the Guice Provider overload of toProvider for the method reference.
        // Having no scope, the service is fetched from the context on each injection.
        bind(DevicePolicyManager.class).toProvider((Provider<DevicePolicyManager>) this::getDevicePolicyManager);
        bind(UserManager.class).toProvider((Provider<UserManager>) this::getUserManager);
        // Component name for DeviceAdminAdapter within the supplied context's package, bound under
        // the Admin annotation.
        bind(ComponentName.class).annotatedWith(Admin.class).toInstance(new ComponentName(context, DeviceAdminAdapter.class));
        bind(DeviceAdministrationManager.class).to(NoopDeviceAdministrationManager.class).in(Singleton.class);

        bind(CoreTaskScheduler.class).to(CoreTaskSchedulerImpl.class).in(Singleton.class);
    }

    /**
     * Thread factory for the script executor; the fixed name makes the thread recognisable in
     * thread dumps.
     */
    private static Thread newScriptThread(final Runnable runnable) {
        return new Thread(runnable, "script-executor");
    }

    private static Thread newScheduledThread(final Runnable runnable) {
        return new Thread(runnable, "single-core-scheduled");
    }

    private static Thread newPipelineThread(final Runnable runnable) {
        return new Thread(runnable, "execution-pipeline");
    }

    /**
     * Looks up the device policy service from the context and casts it to its manager type.
     */
    private DevicePolicyManager getDevicePolicyManager() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private UserManager getUserManager() {
        return (UserManager) context.getSystemService(Context.USER_SERVICE);
    }
}
