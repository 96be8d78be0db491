/*
 * Guice module for ZEBRA_MX321 devices with the ZEBRA requirement, named "cert-keystore". It binds
 * KeyStoreManager to MotorolaKeyStoreManager in singleton scope, so one key store manager is
 * shared. The ZEBRA_EMDK keystore modules extend it and either reuse or repeat this binding.
 */
package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_MX321;
import static net.quaritor.mobicontrol.mdm.Vendor.ZEBRA;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.MotorolaKeyStoreManager;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = ZEBRA_MX321)
@ComponentSpecAnnotation(requirements = ZEBRA)
@ModuleName(value = "cert-keystore")
public class ZebraMx321KeystoreModule extends AbstractModule {
    @Override
    protected void configure() {
        // ZebraEmdkKeystoreLegacyModule inherits this binding unchanged. Zebra devices keep the
        // Motorola Solutions credential storage.
        bind(KeyStoreManager.class).to(MotorolaKeyStoreManager.class).in(Singleton.class);
    }
}
