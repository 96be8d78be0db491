package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_EMDK;
import static net.quaritor.mobicontrol.mdm.Vendor.GOOGLE;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.ZebraEmdkKeyStoreManager;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = ZEBRA_EMDK)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = GOOGLE)
@ModuleName(value = "cert-keystore")
public class ZebraEmdkKeystoreModule extends ZebraEmdkKeystoreLegacyModule {

    @Override
    protected void configure() {
        // This replaces the binding inherited through ZebraEmdkKeystoreLegacyModule from
        // ZebraMx321KeystoreModule. The minor 26 component therefore gets ZebraEmdkKeyStoreManager
        // instead of the MX321 manager.
        bind(KeyStoreManager.class).to(ZebraEmdkKeyStoreManager.class).in(Singleton.class);
    }
}
