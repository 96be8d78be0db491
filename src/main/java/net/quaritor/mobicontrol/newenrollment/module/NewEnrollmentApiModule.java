package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.googleplay.EnrollmentManager;
import net.quaritor.mobicontrol.newenrollment.googleplay.GooglePlayServicesEnrollmentManager;

/**
 * The outside services the new enrollment asks: Google Play services readiness.
 */
@ModuleName("new-enrollment-api")
@ModuleFlags(enabled = true)
public class NewEnrollmentApiModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(EnrollmentManager.class).to(GooglePlayServicesEnrollmentManager.class);
    }
}
