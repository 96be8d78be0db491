package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.cope.AffiliationEnrollmentRepository;
import net.quaritor.mobicontrol.newenrollment.cope.EnrollmentRepository;

/**
 * What the new enrollment keeps on the device: the COPE affiliation.
 */
@ModuleName("new-enrollment-storage")
@ModuleFlags(enabled = true)
public class NewEnrollmentStorageModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(EnrollmentRepository.class).to(AffiliationEnrollmentRepository.class);
    }
}
