/*
 * Guice module that wires the managed application control feature: its storage, services,
 * installation infrastructure, uninstall blocking, the never-block list and the script commands
 * that expose them by name. configure binds the shared pieces as singletons and then calls three
 * protected hooks. Subclasses can override those hooks to replace the processors, the bulk lock
 * manager or the agent uninstall service without redefining the rest.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.comm.executor.ExecutorQualifier;

import net.quaritor.mobicontrol.appcontrol.command.ApplicationControlCommand;
import net.quaritor.mobicontrol.appcontrol.command.ApplicationUninstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.BaseUninstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.IdentifyActivityCommand;
import net.quaritor.mobicontrol.appcontrol.command.KillApplicationCommand;
import net.quaritor.mobicontrol.appcontrol.command.ManagedAppsListCommand;
import net.quaritor.mobicontrol.appcontrol.command.NeverBlockListCommand;
import net.quaritor.mobicontrol.appcontrol.command.ReadActivitiesCommand;
import net.quaritor.mobicontrol.appcontrol.command.WipeApplicationCommand;
import net.quaritor.mobicontrol.download.DownloaderFactory;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogStateChangeListener;
import net.quaritor.mobicontrol.ui.appcatalog.CatalogProcessor;
import net.quaritor.mobicontrol.util.ApplicationStorage;
import net.quaritor.mobicontrol.util.PackageInfoRetriever;

public abstract class BaseManagedApplicationControlModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(ApplicationControlSettingsStorage.class).in(Singleton.class);
        bind(ApplicationWhitelistSettingsStorage.class).in(Singleton.class);
        bind(ApplicationService.class).in(Singleton.class);
        bind(ApplicationInstallationService.class).in(Singleton.class);
        // The installation managers check packages through the package manager and run their
        // sessions on one installation thread.
        bind(PackageInfoRetriever.class).to(ApplicationStorage.class);
        // The executor is created once, while the module is configured, and bound as an instance.
        // Every injection of the qualified ExecutorService therefore gets the same single thread,
        // and its tasks run one at a time in submission order.
        bind(ExecutorService.class).annotatedWith(ExecutorQualifier.class)
                .toInstance(Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "app-installation")));
        bind(ApplicationInstallationInfoService.class).in(Singleton.class);
        bind(DownloaderFactory.class).in(Singleton.class);
        bind(CatalogProcessor.class).in(Singleton.class);
        bind(AppCatalogStateChangeListener.class).in(Singleton.class);

        configureApplicationProcessors();
        configureApplicationBulkLockManager();
        configureAgentUninstallService();

        //app uninstall block
        bind(ApplicationUninstallBlockService.class).in(Singleton.class);
        bind(UninstallBlockedPreference.class).in(Singleton.class);
        bind(UninstallBlockedPermanentPreference.class).in(Singleton.class);
        bind(WhiteListPackageStateChangedListener.class).in(Singleton.class);

        // Each string is the keyword a script uses to invoke the command. Each command is bound in
        // singleton scope, so one instance serves every invocation of its keyword.
        getScriptCommandBinder().addBinding("__list_managed_apps").to(ManagedAppsListCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("appcontrol").to(ApplicationControlCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("wipeapplication").to(WipeApplicationCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(BaseUninstallCommand.NAME).to(ApplicationUninstallCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("identify_activity").to(IdentifyActivityCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("kill_application").to(KillApplicationCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("read_activities").to(ReadActivitiesCommand.class).in(Singleton.class);

        bind(BaseNeverBlockListManager.class).in(Singleton.class);
        // Linking the interface to the singleton-scoped class makes both types inject the same
        // instance.
        bind(NeverBlockListManager.class).to(BaseNeverBlockListManager.class);
        // Unlike the commands above, this binding has no scope, so Guice creates a new
        // NeverBlockListCommand for each injection.
        getScriptCommandBinder().addBinding("never_block_list").to(NeverBlockListCommand.class);
    }

    protected void configureApplicationProcessors() {
        bind(ApplicationBlacklistProcessor.class).in(Singleton.class);
        bind(ApplicationWhitelistProcessor.class).in(Singleton.class);
        bind(ReportingAppControlProcessor.class).in(Singleton.class);
    }

    protected void configureApplicationBulkLockManager() {
        // The default binds NullApplicationBulkLockManager, and subclasses override this hook to
        // supply another manager.
        bind(ApplicationBulkLockManager.class).to(NullApplicationBulkLockManager.class).in(Singleton.class);
    }

    protected void configureAgentUninstallService() {
        bind(AgentUninstallService.class).in(Singleton.class);
    }
}
