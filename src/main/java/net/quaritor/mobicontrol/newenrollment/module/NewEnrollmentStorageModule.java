package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered with the new enrollment modules under this name. Nothing of the new enrollment is
 * left for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ModuleName("new-enrollment-storage")
public class NewEnrollmentStorageModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
