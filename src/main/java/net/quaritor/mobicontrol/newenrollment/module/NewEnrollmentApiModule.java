package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.authentication.AuthenticationRepository;
import net.quaritor.mobicontrol.newenrollment.authentication.ServerAuthenticationRepository;
import net.quaritor.mobicontrol.newenrollment.googleplay.EnrollmentManager;
import net.quaritor.mobicontrol.newenrollment.googleplay.GooglePlayServicesEnrollmentManager;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.ServerEnrollmentService;

/**
 * The outside services the new enrollment asks: Google Play services readiness, the new-enrollment
 * server and its sign-in.
 */
@ModuleName("new-enrollment-api")
@ModuleFlags(enabled = true)
public class NewEnrollmentApiModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(EnrollmentManager.class).to(GooglePlayServicesEnrollmentManager.class);
        bind(EnrollmentService.class).to(ServerEnrollmentService.class);
        bind(AuthenticationRepository.class).to(ServerAuthenticationRepository.class);
    }
}
