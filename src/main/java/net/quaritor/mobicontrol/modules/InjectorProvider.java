/*
 * Builds the application's Guice injector from stored agent configuration. It reads the API and
 * remote control configuration and configures logging from them. It then picks a remote control
 * module: the forced one when an RC+ variant is stored, otherwise one selected by API. All feature
 * modules, that choice included, go into one aggregate module built with the subclass's binding
 * hooks and passed to Guice. Subclasses supply the forced RC module, the API selector and the
 * hooks.
 */
package net.quaritor.mobicontrol.modules;

import android.app.Application;

import com.google.common.base.Optional;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Stage;

import java.util.List;

import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfigurationManager2;
import net.quaritor.mobicontrol.mdm.AgentConfigurationSource;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.LoggerConfiguration;
import net.quaritor.mobicontrol.mdm.RcConfiguration;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.toggle.ToggleRouterModule;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.log.LoggingModule;
import net.quaritor.mobicontrol.permission.PermissionsChecker;
import net.quaritor.mobicontrol.remotecontrol.EnterpriseApplicationInfoModule;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlApiSelector;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlDetector;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.util.StreamResourceAccessor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InjectorProvider extends AgentConfigurationBase implements Provider<Injector> {
  private static final Logger LOGGER = LoggerFactory.getLogger(InjectorProvider.class);
  /**
   * Configured in get before any module is built, and the same provider is then handed to
   * LoggingModule.
   */
  private final Provider<net.quaritor.mobicontrol.log.Logger2> loggerProvider;

  protected InjectorProvider(final Application application,
                             final ServerVersionStore serverVersionStore,
                             final PreferencesFactory preferencesFactory,
                             final Provider<Logger2> loggerProvider,
                             final ToggleRouter toggleRouter,
                             final StreamResourceAccessor streamResourceAccessor,
                             final PermissionsChecker permissionsChecker) {

    super(application, serverVersionStore, preferencesFactory, toggleRouter, streamResourceAccessor, permissionsChecker);
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Injector get() {
    // context is inherited from AgentConfigurationBase, which receives the application.
    final StorageFactory storageFactory = new StorageFactory(context);

    final RemoteControlDetector remoteControlDetector = new RemoteControlDetector(storageFactory);
    // The detector counter is raised before the injector is built and reset only after
    // Guice.createInjector returns. An exception during creation therefore leaves the raised count
    // in place.
    if (remoteControlDetector.shouldAttempt()) {
      remoteControlDetector.incrementCounter();
    }

    // The configuration source gets its own StorageFactory over the same context.
    final AgentConfigurationSource agentConfigurationSource =
            new AgentConfigurationSource(new StorageFactory(context));
    final AgentConfigurationManager2 agentConfigurationManager =
            createAgentConfigurationManager(agentConfigurationSource);

    final ApiConfiguration apiConfiguration = agentConfigurationManager.getApiConfiguration();
    // Not final, because it is rebuilt below for a stored RC+ variant or when the chosen module
    // installs no remote control.
    RcConfiguration rcConfiguration = agentConfigurationManager.createRcConfiguration(apiConfiguration, remoteControlDetector);

    final LoggerConfiguration loggerConfiguration = new LoggerConfiguration(apiConfiguration);
    // Logging settings come from the API configuration and are applied before any feature module
    // is created.
    loggerProvider.get().configure(loggerConfiguration.getSettings());

    final com.google.inject.Module rc;

    Optional<RcPlusVariant> rcPlusVariant = agentConfigurationSource.getRcPlusVariant();
    if (rcPlusVariant.isPresent()) {
      // A stored RC+ variant replaces the variant but keeps the API from the stored configuration,
      // and the forced module receives this rebuilt configuration.
      rcConfiguration = new RcConfiguration(rcPlusVariant.get(), rcConfiguration.getRcApi(), remoteControlDetector);
      rc = enforceRcModule(rcConfiguration, apiConfiguration);
    } else {
      rc = createRcModuleFactory().selectApi(rcConfiguration.getRcApi(), apiConfiguration);
    }

    // When the chosen module installs no remote control, the variant is recorded as NONE so the logged and
    // bound configuration matches what was installed.
    if (rc instanceof NoOpModule || rc instanceof EnterpriseApplicationInfoModule) {
      rcConfiguration = new RcConfiguration(RcPlusVariant.NONE, rcConfiguration.getRcApi(), remoteControlDetector);
    }

    final AgentConfiguration agentConfiguration = new AgentConfiguration(apiConfiguration, rcConfiguration);
    LOGGER.info("agent configuration: {}", agentConfiguration);

    LOGGER.info("package: {}", context.getPackageName());
    // The logged version is the literal triple written here, not a value read from the package.
    LOGGER.info("version: {}.{}.{}", Integer.valueOf(14), Integer.valueOf(33),
            Integer.valueOf(1038));

    final AggregateModule agentFeatureModules = new AggregateModule(createModuleVisitors());

    agentFeatureModules.addFeatureModule(new InstanceBindingModule(agentConfigurationManager, agentConfiguration));
    agentFeatureModules.addFeatureModule(new LoggingModule(loggerProvider));
    agentFeatureModules.addFeatureModule(new ToggleRouterModule(toggleRouter));
    // Which management modules are added depends on the API configuration.
    agentFeatureModules.addFeatureModules(createManagementModules(agentConfiguration.getApiConfiguration()));
    // The remote control module is added after all other feature modules.
    agentFeatureModules.addFeatureModule(rc);

    // Stage.PRODUCTION makes Guice create singletons eagerly, so binding and construction errors
    // surface in this call instead of on first use.
    final Injector injector = Guice.createInjector(Stage.PRODUCTION, agentFeatureModules);

    if (remoteControlDetector.shouldAttempt()) {
      // Reached only when the injector was created without an exception.
      remoteControlDetector.reset();
    }

    return injector;
  }

  // Provides the remote control module when an RC+ variant is configured.
  protected abstract com.google.inject.Module enforceRcModule(RcConfiguration rcConfiguration, ApiConfiguration apiConfiguration);

  /**
   * Supplies the selector used to pick an RC module by API when no RC+ variant is stored.
   */
  protected abstract RemoteControlApiSelector createRcModuleFactory();

  /**
   * Hooks passed to the aggregate module that wraps every feature module.
   */
  protected abstract List<BindingHook> createModuleVisitors();
}
