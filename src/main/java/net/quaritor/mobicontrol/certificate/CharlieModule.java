package net.quaritor.mobicontrol.certificate;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * LG devices: the installed certificates (the LG VPN profiles name theirs by issuer and serial
 * number) are the device key store's, by the ids the LG MDM knows them by.
 */
@ComponentModulesAnnotation(features = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23,
        DeviceModel.LG_MDM31, DeviceModel.LG_MDM621})
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("certificate")
public class CharlieModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(CertificateProvider.class).to(DeviceKeyStoreCertificates.class).in(Singleton.class);
    }
}
