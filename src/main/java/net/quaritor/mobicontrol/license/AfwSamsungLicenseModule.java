/*
 * Guice module registered as "license" for the Samsung ELM device profile. It replaces the parent
 * module's license state processor binding with the AfW variant, so the processor can be injected
 * by its base type or by its own type.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentProfilesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("license")
@ComponentProfilesAnnotation(profiles = {DeviceModel.SAMSUNG_ELM})
@ModuleFlags(enabled = true)
public class AfwSamsungLicenseModule extends SamsungLicenseModule {
    @Override
    protected void bindSamsungLicenseStateProcessor() {
        bind(SamsungLicenseStateProcessor.class).to(AfwSamsungLicenseStateProcessor.class).in(Singleton.class);
        bind(AfwSamsungLicenseStateProcessor.class).in(Singleton.class);
    }
}
