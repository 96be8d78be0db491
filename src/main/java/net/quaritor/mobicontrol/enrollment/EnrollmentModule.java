/*
 * Wires the agent's kickoff services: the enrollment flow, the activity launcher, the
 * configuration tasks keyed by step, and the kickoff request handler. The handler binding goes
 * through a provider that decides at injection time between the installer configuration and the
 * agent's own configuration processor, based on the resolved bundle identity. The task map lets a
 * consumer look up the task for a ConfigurationKey from one injected Map instead of injecting each
 * task separately.
 */
package net.quaritor.mobicontrol.enrollment;

import com.google.inject.Provider;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationTask;
import net.quaritor.mobicontrol.common.kickoff.services.AgentEnrollmentConfig;
import net.quaritor.mobicontrol.common.kickoff.services.AgentEnrollmentTask;
import net.quaritor.mobicontrol.common.kickoff.services.AgentStartTask;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentConfigProcessor;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffRequestHandler;

import net.quaritor.mobicontrol.common.enrollment.handler.DefaultEnrollmentFlow;
import net.quaritor.mobicontrol.common.enrollment.handler.EnrollmentFlow;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffServiceBase;
import net.quaritor.mobicontrol.common.kickoff.services.ServerKickoffService;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds the kickoff and enrollment-flow services. ServerKickoffService is a singleton and
 * KickoffServiceBase links to it, so every injection shares one instance.
 */
@ModuleName("enrollment")
@ModuleFlags(enabled = true)
public class EnrollmentModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(ServerKickoffService.class).in(Singleton.class);
        bind(EnrollmentFlow.class).to(DefaultEnrollmentFlow.class);
        bind(KickoffServiceBase.class).to(ServerKickoffService.class);
        bind(net.quaritor.mobicontrol.common.kickoff.services.ActivityLauncher.class)
                .to(net.quaritor.mobicontrol.common.kickoff.services.MainActivityLauncher.class);
        // The tasks doing the enrollment configuration steps this agent has.
        final MapBinder<ConfigurationKey, ConfigurationTask> tasks =
                MapBinder.newMapBinder(binder(), ConfigurationKey.class, ConfigurationTask.class);
        // Each addBinding contributes one entry to the injectable Map<ConfigurationKey,
        // ConfigurationTask>; registering the same key again, here or in another module, makes
        // Guice fail because this binder does not permit duplicates.
        tasks.addBinding(ConfigurationKey.AGENT_ENROLLMENT).to(AgentEnrollmentTask.class);
        tasks.addBinding(ConfigurationKey.AGENT_START).to(AgentStartTask.class);
        // Bound to a provider class rather than a fixed target, and with no scope, so the choice
        // in get() runs again on every injection of KickoffRequestHandler.
        bind(KickoffRequestHandler.class).toProvider(KickoffRequestHandlerProvider.class);
    }

    /**
     * An installer build also downloads and installs the agent; this agent enrolls and starts itself.
     */
    static final class KickoffRequestHandlerProvider implements Provider<KickoffRequestHandler> {
        private final BundleIdResolver bundleIdResolver;
        /**
         * Both are held as providers so that only the implementation chosen in get() is ever
         * constructed, and the other side's dependencies are never resolved.
         */
        private final Provider<AgentEnrollmentConfig> installerConfig;
        private final Provider<EnrollmentConfigProcessor> agentConfig;

        @Inject
        KickoffRequestHandlerProvider(final BundleIdResolver bundleIdResolver,
                                      final Provider<AgentEnrollmentConfig> installerConfig,
                                      final Provider<EnrollmentConfigProcessor> agentConfig) {
            this.bundleIdResolver = bundleIdResolver;
            this.installerConfig = installerConfig;
            this.agentConfig = agentConfig;
        }

        @Override
        public KickoffRequestHandler get() {
            // Both results must be KickoffRequestHandler subtypes for this to compile; each call
            // asks the resolver again and takes whatever instance the chosen provider returns
            // under its own scope.
            return bundleIdResolver.isInstaller() ? installerConfig.get() : agentConfig.get();
        }
    }
}
