package net.quaritor.mobicontrol.enrollment;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.common.enrollment.handler.DefaultEnrollmentFlow;
import net.quaritor.mobicontrol.common.enrollment.handler.EnrollmentFlow;
import net.quaritor.mobicontrol.common.kickoff.services.DefaultKickoffService;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffController;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffManager;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffService;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds the kickoff and enrollment-flow services. DefaultKickoffService is a singleton, and
 * KickoffService and KickoffController both link to it, so every injection of either shares one
 * instance.
 */
@ModuleName("enrollment")
@ModuleFlags(enabled = true)
public class EnrollmentModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(KickoffManager.class).in(Singleton.class);
        bind(DefaultKickoffService.class).in(Singleton.class);
        // Unscoped, so each injection gets a new DefaultEnrollmentFlow.
        bind(EnrollmentFlow.class).to(DefaultEnrollmentFlow.class);
        bind(KickoffService.class).to(DefaultKickoffService.class);
        bind(KickoffController.class).to(DefaultKickoffService.class);
    }
}
