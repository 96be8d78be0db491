/*
 * Adds the Android-specific Guice bindings on top of CoreModule: the context, four Handler keys,
 * the app's package name and admin component, and the implementations chosen for scheduling,
 * packaging, messaging, strings, storage, HTTP and pending actions. The constructor creates three
 * BackgroundHandler instances, each given a thread name, and keeps their handlers for configure to
 * bind by annotation, so each module instance owns its own set. Bindings marked Singleton give one
 * shared instance per injector; the others follow whatever scope their classes declare.
 */
package net.quaritor.mobicontrol.core;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.nmwco.mobility.client.sdk.service.MobilityClientService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.quaritor.executor.ExecutorService2;
import net.quaritor.executor.HandlerMainThreadPoster;
import net.quaritor.mobicontrol.threads.MiscTaskThread;
import net.quaritor.mobicontrol.inject.RcInputThread;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.appcontrol.AndroidApplicationStarter;
import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.scheduler.CoreTaskSchedulerImpl;
import net.quaritor.mobicontrol.location.MainThreadHandler;
import net.quaritor.mobicontrol.location.BackgroundHandler;
import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.agent.parcel.BundleHandler;
import net.quaritor.mobicontrol.agent.backup.ParcelableHandler;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.communication.message.MessageHandler;
import net.quaritor.mobicontrol.component.ComponentService;
import net.quaritor.mobicontrol.debug.report.DebugReportProvider;
import net.quaritor.mobicontrol.device.ScheduledTaskFactory;
import net.quaritor.mobicontrol.device.ScheduledTaskFactoryImpl;
import net.quaritor.mobicontrol.device.security.DeviceSecurityManager;
import net.quaritor.mobicontrol.deviceinfo.DeviceInfoProvider;
import net.quaritor.mobicontrol.deviceinfo.DeviceInfoProviderImpl;
import net.quaritor.mobicontrol.messages.MessageDispatcher;
import net.quaritor.mobicontrol.coordinator.FpCoordinator;
import net.quaritor.mobicontrol.coordinator.FpEventListener;
import net.quaritor.mobicontrol.orientation.OrientationMonitor;
import net.quaritor.mobicontrol.resources.ResourceStringProvider;
import net.quaritor.mobicontrol.resources.StringProvider;
import net.quaritor.mobicontrol.util.ContextBinding;
import net.quaritor.mobicontrol.util.ProviderBinding;
import net.quaritor.mobicontrol.util.ProviderBindingImpl;
import net.quaritor.mobicontrol.util.ContextProvider;
import net.quaritor.mobicontrol.util.AndroidPlatformInfo;
import net.quaritor.mobicontrol.util.PlatformInfo;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.UiRunner;
import net.quaritor.mobicontrol.util.MainScheduler;
import net.quaritor.mobicontrol.util.SchedulerProvider;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.redirect.HttpConnectionProvider;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.container.DeviceContainerManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionHandler;
import net.quaritor.mobicontrol.pendingaction.PendingActionNotifier;
import net.quaritor.mobicontrol.pendingaction.PendingActionStorage;
import net.quaritor.mobicontrol.pendingaction.PendingActionStore;
import net.quaritor.mobicontrol.packager.InstallCallbackImpl;
import net.quaritor.mobicontrol.packager.PackageStep;
import net.quaritor.mobicontrol.packager.PackageLoader;
import net.quaritor.mobicontrol.packager.InstallTaskRegistry;
import net.quaritor.mobicontrol.packager.PackageInstalledReceiver;
import net.quaritor.mobicontrol.packager.InstallCallback;
import net.quaritor.mobicontrol.packager.PackageStateStore;
import net.quaritor.mobicontrol.packager.PackageLoaderImpl;
import net.quaritor.mobicontrol.packager.PackageStepImpl;
import net.quaritor.mobicontrol.script.command.MessageRepository;
import net.quaritor.mobicontrol.startup.StartupTask;
import net.quaritor.mobicontrol.verification.CallerVerifier;

public class AndroidCoreModule extends CoreModule {

    private final Context context;
    /**
     * Unannotated Handler supplied by the caller; UiRunner posts go to it as well.
     */
    private final Handler handler;
    /**
     * Handler of the Lbs-Task-Thread BackgroundHandler; configure binds it under
     * MainThreadHandler.
     */
    private final Handler locationHandler;
    private final Handler miscTaskHandler;
    private final Handler rcInputHandler;

    /**
     * Constructs a new Core module.
     *
     * @param context - the current Android context.
     * @param handler - the handler bound without annotation.
     */
    public AndroidCoreModule(final Context context, final Handler handler) {
        this.context = context;
        this.handler = handler;
        // Created in the constructor rather than in configure, so the same three handlers are
        // bound each time configure runs.
        this.locationHandler = new BackgroundHandler("Lbs-Task-Thread").getHandler();
        this.miscTaskHandler = new BackgroundHandler("Misc-Task-Thread").getHandler();
        this.rcInputHandler = new BackgroundHandler("Rc-Input-Thread").getHandler();
    }

    @Override
    protected void configure() {

        // CoreModule's bindings come first; Guice fails on duplicate keys, so a type bound there
        // cannot be bound again here.
        super.configure();

        // Instance bindings inject the very objects given to or made by the constructor. Handler
        // has four keys, told apart by annotation, so the unannotated binding and the three
        // annotated ones do not clash.
        bind(Context.class).toInstance(context);
        bind(Handler.class).toInstance(handler);
        bind(Handler.class).annotatedWith(MainThreadHandler.class).toInstance(locationHandler);
        bind(Handler.class).annotatedWith(MiscTaskThread.class).toInstance(miscTaskHandler);
        bind(Handler.class).annotatedWith(RcInputThread.class).toInstance(rcInputHandler);
        // The package name is read from the context once, when the module is configured.
        bind(String.class).annotatedWith(PackageNameBinding.class).toInstance(context.getPackageName());
        // ComponentName built from the context names DeviceAdminAdapter inside this app's package.
        bind(ComponentName.class).annotatedWith(Admin.class).toInstance(new ComponentName(context, DeviceAdminAdapter.class));

        // Singleton scope means one instance per injector, shared by every injection point.
        bind(CoreTaskScheduler.class).to(CoreTaskSchedulerImpl.class).in(Singleton.class);
        bind(DebugReportProvider.class).in(Singleton.class);

        bind(StartupTask.class).in(Singleton.class);
        bind(InstallCallback.class).to(InstallCallbackImpl.class).in(Singleton.class);
        bind(InstallTaskRegistry.class).in(Singleton.class);
        bind(PackageLoader.class).to(PackageLoaderImpl.class).in(Singleton.class);
        bind(MessageHandler.class).in(Singleton.class);
        // No scope is given for this and similar interface bindings, so each injection gets
        // whatever the implementation class's own scope yields.
        bind(ExecutorService2.class).to(HandlerMainThreadPoster.class);
        bind(SchedulerProvider.class).to(MainScheduler.class);
        bind(ContextBinding.class).to(ContextProvider.class);
        bind(StringProvider.class).to(ResourceStringProvider.class).in(Singleton.class);
        bind(OrientationMonitor.class).in(Singleton.class);
        bind(MessageDispatcher.class).in(Singleton.class);
        bind(MessageRepository.class).in(Singleton.class);
        bind(DeviceInfoProvider.class).to(DeviceInfoProviderImpl.class).in(Singleton.class);
        bind(ComponentService.class).in(Singleton.class);
        bind(ApplicationStarter.class).to(AndroidApplicationStarter.class);
        bind(PackageStep.class).to(PackageStepImpl.class);
        bind(PackageInstalledReceiver.class).in(Singleton.class);
        bind(PackageStateStore.class).in(Singleton.class);
        // Untargetted bindings such as this one and MobilityClientService register the concrete
        // class itself, so Guice checks it when the injector is created instead of on first use.
        bind(CallerVerifier.class);
        bind(FpCoordinator.class).in(Singleton.class);
        bind(FpEventListener.class).in(Singleton.class);
        bind(MobilityClientService.class);
        bind(DeviceSecurityManager.class).in(Singleton.class);
        bind(ScheduledTaskFactory.class).to(ScheduledTaskFactoryImpl.class);

        bind(ParcelableRegistry.class).in(Singleton.class);
        // MapBinder gathers Class-to-ParcelableHandler entries into one injectable Map; Bundle
        // maps to a singleton BundleHandler, and other modules may add entries with the same key
        // and value types. A second Bundle entry elsewhere makes injector creation fail unless
        // duplicates are permitted.
        MapBinder.newMapBinder(binder(), new TypeLiteral<Class<? extends Parcelable>>() {
                },
                TypeLiteral.get(ParcelableHandler.class)).addBinding(Bundle.class).to(BundleHandler.class).in(Singleton.class);
        bind(ProviderBinding.class).to(ProviderBindingImpl.class);
        // Platform services with one implementation, which no module bound.
        bind(LocalBroadcastManager.class).toInstance(LocalBroadcastManager.getInstance(context));
        // PlatformInfo and AppInfo both resolve to AndroidPlatformInfo, so one class answers both
        // interfaces.
        bind(PlatformInfo.class).to(AndroidPlatformInfo.class);
        bind(net.quaritor.mobicontrol.util.AppInfo.class).to(AndroidPlatformInfo.class);
        // Bound as a method reference, so each call reads Joda-Time's current default zone instead
        // of one captured at configure time.
        bind(net.quaritor.mobicontrol.util.TimeZoneProvider.class).toInstance(org.joda.time.DateTimeZone::getDefault);
        // UiRunner runs work by posting it to the unannotated handler from the constructor, which
        // queues it on that handler's looper.
        bind(UiRunner.class).toInstance(handler::post);
        bind(PreferencesFactory.class).to(StorageFactory.class);
        bind(StringRetriever.class).to(AndroidStringRetriever.class);
        bind(HttpClientFactory.class).to(HttpConnectionProvider.class);
        bind(ContainerManager.class).to(DeviceContainerManager.class);
        // Singleton scope gives the pending-action store and handler one instance each, shared by
        // all their users.
        bind(PendingActionStore.class).to(PendingActionStorage.class).in(Singleton.class);
        bind(PendingActionHandler.class).to(PendingActionNotifier.class).in(Singleton.class);

    }
}
