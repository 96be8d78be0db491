/*
 * Configuration module for ZEBRA_EMDK devices at minor version 21 with the GOOGLE requirement,
 * enabled and named "cert-keystore". It adds nothing and inherits configure from
 * ZebraMx321KeystoreModule, so it binds KeyStoreManager to MotorolaKeyStoreManager as a singleton.
 */
package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_EMDK;
import static net.quaritor.mobicontrol.mdm.Vendor.GOOGLE;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = ZEBRA_EMDK)
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = GOOGLE)
@ModuleName(value = "cert-keystore")
public class ZebraEmdkKeystoreLegacyModule extends ZebraMx321KeystoreModule {

}
