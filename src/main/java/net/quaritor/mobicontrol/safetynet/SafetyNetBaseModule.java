/*
 * Guice module that binds the local attestation store as a singleton, then runs two hooks in fixed
 * order: bindEnrollment binds the provider to the no-op version and bindExtras binds nothing here.
 */
package net.quaritor.mobicontrol.safetynet;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.safetynet.internal.data.local.LocalAttestationStore;
import net.quaritor.mobicontrol.safetynet.internal.data.local.LocalAttestationStoreImpl;

@ModuleName(value = "safety-net")
public class SafetyNetBaseModule extends AbstractModule {

    @Override
    protected final void configure() {
        bind(LocalAttestationStore.class).to(LocalAttestationStoreImpl.class).in(Singleton.class);
        bindEnrollment();
        bindExtras();
    }

    protected void bindEnrollment() {
        bind(AttestationProvider.class).to(NoOpAttestationProvider.class).in(Singleton.class);
    }

    protected void bindExtras() {

    }
}
