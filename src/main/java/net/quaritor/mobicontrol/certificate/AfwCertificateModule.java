package net.quaritor.mobicontrol.certificate;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Android Enterprise: the installed certificates (the work Exchange account's certificate
 * resolver reads them) are listed from the platform's key stores; "certimport" and "certdelete"
 * install and remove them through the device policy API.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_COPE_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("certificate")
public class AfwCertificateModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(CertificateProvider.class).to(CertificateListProvider.class).in(Singleton.class);
        bind(CredentialStorage.class).to(AfwCredentialStorage.class).in(Singleton.class);
        bind(CertificateCommand.class).to(AfwCertificateStorage.class).in(Singleton.class);
        bind(CertificateHandler.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
    }
}
