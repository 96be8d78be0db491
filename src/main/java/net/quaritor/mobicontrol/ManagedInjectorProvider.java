/*
 * Builds the Guice injector for managed mode. It first computes an MDM API configuration with
 * no-op preferences, no-op server version callbacks and empty resource streams. Then it logs the
 * module configurator summary, combines a base script command module, the direct boot module and
 * the feature modules chosen for that configuration, and creates the injector in the PRODUCTION
 * stage. createModulesRegistry lists the module classes registered as candidates. As a Provider,
 * each get() builds a new injector.
 */
package net.quaritor.mobicontrol;

import android.app.Application;
import android.os.Build;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Stage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.Android50DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.admin.Android90DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.admin.DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfigurationSource;
import net.quaritor.mobicontrol.mdm.AgentConfigurator;
import net.quaritor.mobicontrol.mdm.MdmConfig;
import net.quaritor.mobicontrol.mdm.ModuleConfigurator;
import net.quaritor.mobicontrol.mdm.StreamConfigurationReader;
import net.quaritor.mobicontrol.auth.Afw80ManagedDeviceDirectBootResetPasscodeServiceModule;
import net.quaritor.mobicontrol.auth.GenericDirectBootResetPasscodeServiceModule;
import net.quaritor.mobicontrol.device.DeviceAdminModule;
import net.quaritor.mobicontrol.device.DeviceCompatibilityModule;
import net.quaritor.mobicontrol.device.DeviceFeatureModule;
import net.quaritor.mobicontrol.device.DeviceRestrictionsModule;
import net.quaritor.mobicontrol.device.DeviceWipeModule;
import net.quaritor.mobicontrol.device.DirectBootFactoryResetManagerModule;
import net.quaritor.mobicontrol.device.DirectBootFactoryResetModule;
import net.quaritor.mobicontrol.device.DirectBootFactoryResetModule2;
import net.quaritor.mobicontrol.modules.AggregateModule;
import net.quaritor.mobicontrol.modules.BindingHook;
import net.quaritor.mobicontrol.modules.ContextModuleBase;
import net.quaritor.mobicontrol.modules.ModuleRegistry2;
import net.quaritor.mobicontrol.modules.ScriptCommandBinderModule;
import net.quaritor.mobicontrol.directboot.DirectBootCommandsModule;
import net.quaritor.mobicontrol.directboot.DirectBootModule;
import net.quaritor.mobicontrol.messagebus.MessageBusModule;
import net.quaritor.mobicontrol.signature.PackageInfoSource;
import net.quaritor.mobicontrol.signature.SignatureDetector;
import net.quaritor.mobicontrol.fcm.FcmModule;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;
import net.quaritor.mobicontrol.util.NoOpPreferences;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.StreamResourceAccessor;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.mdm.detection.MdmSupportProvider;
import net.quaritor.mobicontrol.permission.PermissionChecker;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;

public class ManagedInjectorProvider extends ContextModuleBase implements Provider<Injector> {

    /**
     * A provider, not a logger, so the logger is resolved when createInjector runs.
     */
    private final Provider<Logger2> loggerProvider;

    @Override
    public Injector get() {
        // No caching: every call configures and creates a separate injector.
        return createInjector();
    }

    protected ManagedInjectorProvider(final Application application,
                                      final Provider<Logger2> logger,
                                      final ToggleRouter toggleRouter) {
        super(application, toggleRouter);
        this.loggerProvider = logger;
    }

    public Injector createInjector() {

        // build MDM injector and run the bootstrapping
        ApiConfiguration apiConfiguration = createMdmConfig().getApiConfiguration();
        AggregateModule injectorModules = new AggregateModule(createBaseModules());

        ModuleConfigurator moduleConfigurator = new ModuleConfigurator(apiConfiguration);
        // The summary is logged before any module is configured, so it appears even if injector
        // creation fails.
        loggerProvider.get().log(moduleConfigurator.getSummary());

        // Added directly as a feature module, so the configuration-based selection on the next
        // line does not decide its inclusion.
        injectorModules.addFeatureModule(new DirectBootModule(context, loggerProvider));
        // createManagementModules is inherited from ContextModuleBase and receives the API
        // configuration computed above.
        injectorModules.addFeatureModules(createManagementModules(apiConfiguration));

        // In PRODUCTION stage Guice creates singletons eagerly, so constructor failures in any
        // bound singleton surface here, not at first use.
        return Guice.createInjector(Stage.PRODUCTION, injectorModules);

    }

    private static List<BindingHook> createBaseModules() {
        // The base list holds one module, the script command binder, which the other modules'
        // command bindings add to.
        List<BindingHook> modules = new ArrayList<>();
        modules.add(new ScriptCommandBinderModule());
        return modules;
    }

    /**
     * Creates the MDM configuration using no-op storage, callbacks and resource loading.
     */
    protected MdmConfig createMdmConfig() {
        // MDM support detectors come from the inherited getMdmDetectors.
        List<MdmSupportProvider> mdmSupportProviders = getMdmDetectors();

        // Backed by NoOpStorageFactory, so every preferences object it gets is a NoOpPreferences.
        AgentConfigurationSource configurationSource = new AgentConfigurationSource(new NoOpStorageFactory());
        PackageInfoSource packageInfoSource = new PackageInfoSource(context.getPackageManager());
        SignatureDetector signatureDetector = new SignatureDetector(context.getPackageName(), packageInfoSource,
                new PermissionChecker(context));
        // Scanned before being handed to the configurator.
        signatureDetector.scan();

        // Built with no-op callbacks and storage, an empty resource reader, and the device's SDK
        // level and screen width and height in pixels.
        AgentConfigurator agentConfigurator = new AgentConfigurator(context,
                new NoOpCallbacks(),
                new NoOpStorageFactory(),
                new StreamConfigurationReader(new EmptyResourceLoader()),
                mdmSupportProviders,
                signatureDetector,
                configurationSource,
                applicationMetaDataReader,
                Build.VERSION.SDK_INT,
                DisplayMetricsHelper.getWidthPixels(),
                DisplayMetricsHelper.getHeightPixels());


        return new MdmConfig(agentConfigurator);
    }

    @Override
    protected ModuleRegistry2 createModulesRegistry() {
        // Registers classes only; which ones are instantiated is decided elsewhere.
        ModuleRegistry2 modulesRegistry = new ModuleRegistry2();
        modulesRegistry.register(FcmModule.class);
        modulesRegistry.register(MessageBusModule.class);
        modulesRegistry.register(DirectBootCommandsModule.class);
        modulesRegistry.register(DevicePolicyManagerHandlerModule.class);
        modulesRegistry.register(Android50DevicePolicyManagerHandlerModule.class);
        modulesRegistry.register(Android90DevicePolicyManagerHandlerModule.class);
        modulesRegistry.register(DirectBootFactoryResetModule.class);
        modulesRegistry.register(DeviceAdminModule.class);
        modulesRegistry.register(DeviceWipeModule.class);
        modulesRegistry.register(DirectBootFactoryResetModule2.class);
        modulesRegistry.register(DirectBootFactoryResetManagerModule.class);
        modulesRegistry.register(DeviceCompatibilityModule.class);
        modulesRegistry.register(DeviceFeatureModule.class);
        modulesRegistry.register(DeviceRestrictionsModule.class);
        modulesRegistry.register(Afw80ManagedDeviceDirectBootResetPasscodeServiceModule.class);
        modulesRegistry.register(GenericDirectBootResetPasscodeServiceModule.class);

        return modulesRegistry;
    }

    /**
     * Returns a new NoOpPreferences for the default and for every name.
     */
    private static class NoOpStorageFactory implements PreferencesFactory {
        @Override
        public Preferences getDefaultPreferences() {
            return new NoOpPreferences();
        }

        @Override
        public Preferences getPreferences(String name) {
            return new NoOpPreferences();
        }
    }

    /**
     * Returns a zero-length stream for any name, so the configuration reader always receives empty
     * content.
     */
    private static class EmptyResourceLoader implements StreamResourceAccessor {
        @Override
        public InputStream openStream(String name) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * ServerVersionStore that keeps no state.
     */
    private static class NoOpCallbacks implements ServerVersionStore {

        @Override
        public String getServerVersion() {
            // Reports an empty version. setServerVersion and clearServerVersion discard their input, so this
            // value never changes.
            return "";
        }

        @Override
        public void setServerVersion(String version) {
            // do nothing
        }

        @Override
        public void clearServerVersion() {
            // do nothing
        }
    }
}
