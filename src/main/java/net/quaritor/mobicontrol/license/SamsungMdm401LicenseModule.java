package net.quaritor.mobicontrol.license;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.SAMSUNG_MDM401)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName(value = "license")
public class SamsungMdm401LicenseModule extends SamsungLicenseModule {

    /**
     * On SAMSUNG_MDM401 devices the base processor type resolves to the MDM 4.01 subclass, one
     * shared singleton instance.
     */
    @Override
    protected void bindSamsungLicenseStateProcessor() {
        bind(SamsungLicenseStateProcessor.class).to(SamsungMdm401LicenseStateProcessor.class).in(Singleton.class);
    }
}
