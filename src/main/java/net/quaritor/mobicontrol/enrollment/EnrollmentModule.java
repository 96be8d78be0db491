package net.quaritor.mobicontrol.enrollment;

import com.google.inject.Singleton;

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
        // Unscoped, so each injection gets a new DefaultEnrollmentFlow.
        bind(EnrollmentFlow.class).to(DefaultEnrollmentFlow.class);
        bind(KickoffServiceBase.class).to(ServerKickoffService.class);
        bind(net.quaritor.mobicontrol.common.kickoff.services.ActivityLauncher.class)
                .to(net.quaritor.mobicontrol.common.kickoff.services.MainActivityLauncher.class);
    }
}
