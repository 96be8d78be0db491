/*
 * Guice module annotated for the listed Android for Work device models with a Google vendor
 * requirement; it keeps the base store binding and overrides both hooks to bind the real
 * attestation provider, the remote client, an Integer-keyed job scheduler and the event handler,
 * all as singletons.
 */
package net.quaritor.mobicontrol.safetynet;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import net.quaritor.mobicontrol.scheduler.core.JobScheduler;
import net.quaritor.mobicontrol.scheduler.core.ScheduledJobScheduler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.safetynet.internal.SafetyNetAttestationProvider;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.RemoteAttestationClient;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.RemoteAttestationClientImpl;

@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_PROFILE, DeviceModel.AFW_COPE_MANAGED_DEVICE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "safety-net")
public class SafetyNetModule extends SafetyNetBaseModule {
    @Override
    protected void bindEnrollment() {
        bind(AttestationProvider.class).to(SafetyNetAttestationProvider.class).in(Singleton.class);
    }

    @Override
    protected void bindExtras() {
        bind(RemoteAttestationClient.class).to(RemoteAttestationClientImpl.class).in(Singleton.class);
        // An anonymous TypeLiteral subclass keeps the Integer type argument, which a plain class
        // literal loses to erasure, so the handler's JobScheduler<Integer> parameter can be
        // injected.
        bind(new TypeLiteral<JobScheduler<Integer>>() { }).to(ScheduledJobScheduler.class).in(Singleton.class);
        // A singleton, so one handler instance serves every event.
        bind(SafetyNetEventHandler.class)
                .in(Singleton.class);
    }
}
