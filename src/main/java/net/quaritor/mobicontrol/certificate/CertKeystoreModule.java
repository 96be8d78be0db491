/*
 * Guice module, named "cert-keystore" and flagged enabled, that binds KeyStoreManager to the
 * Motorola implementation. Its annotations list five Motorola MX device models and name Motorola
 * and Google as vendor requirements.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.MotorolaKeyStoreManager;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = {DeviceModel.MOTOROLA_MX10, DeviceModel.MOTOROLA_MX11, DeviceModel.MOTOROLA_MX12, DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@ComponentSpecAnnotation(requirements = {Vendor.MOTOROLA, Vendor.GOOGLE})
@ModuleName("cert-keystore")
@ModuleFlags(enabled = true)
public class CertKeystoreModule extends AbstractModule {
    @Override
    protected void configure() {
        // MotorolaCertificateStorage gets this singleton to read the storage state and to unlock
        // it.
        bind(KeyStoreManager.class).to(MotorolaKeyStoreManager.class).in(Singleton.class);
    }
}
