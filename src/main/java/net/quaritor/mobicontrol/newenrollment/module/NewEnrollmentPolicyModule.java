package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.domain.CertificateRepository;
import net.quaritor.mobicontrol.newenrollment.domain.TrustedCertificateRepository;

/**
 * The new enrollment's trust decisions: which server certificate with errors a page may use.
 */
@ModuleName("new-enrollment-policy")
@ModuleFlags(enabled = true)
public class NewEnrollmentPolicyModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(CertificateRepository.class).to(TrustedCertificateRepository.class);
    }
}
