/*
 * Minor-version-26 variant of the ZEBRA_EMDK "cert-keystore" module, keeping the GOOGLE
 * requirement and enabled flag and extending the minor-21 legacy module. Its configure replaces
 * the inherited one and binds the same KeyStoreManager target, so the resulting binding matches
 * the parent's.
 */
package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_EMDK;
import static net.quaritor.mobicontrol.mdm.Vendor.GOOGLE;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.MotorolaKeyStoreManager;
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

    /**
     * super.configure is not called, so anything added later to the parent's configure will not
     * reach this module.
     */
    @Override
    protected void configure() {
        // The minor 26 component binds the Motorola Solutions credential storage as well.
        bind(KeyStoreManager.class).to(MotorolaKeyStoreManager.class).in(Singleton.class);
    }
}
