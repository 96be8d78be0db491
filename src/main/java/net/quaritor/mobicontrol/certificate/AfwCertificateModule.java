package net.quaritor.mobicontrol.certificate;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Android Enterprise: the installed certificates (the work Exchange account's certificate
 * resolver reads them) are listed from the platform's key stores.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_COPE_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("certificate")
public class AfwCertificateModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(CertificateProvider.class).to(CertificateListProvider.class).in(Singleton.class);
    }
}
