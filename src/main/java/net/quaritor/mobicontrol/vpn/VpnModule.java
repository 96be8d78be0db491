/*
 * Guice module, enabled for the four LG MDM features and the LG vendor requirement, that adds to
 * the base VPN bindings by wiring VPN profile management to LgVpnSettingsManager and registering
 * the PPTP and L2TP settings readers.
 */
package net.quaritor.mobicontrol.vpn;

import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM1;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM2;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM23;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM31;
import static net.quaritor.mobicontrol.mdm.Vendor.LG;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.vpn.reader.L2tpSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.PptpSettingsReader;

/**
 * Module that instantiates all dependencies for LG VPN management.
 */
@ComponentModulesAnnotation(
features = {LG_MDM1, LG_MDM2, LG_MDM23, LG_MDM31})
@ComponentVersionAnnotation(patch = 23)
@ComponentSpecAnnotation(requirements = LG)
@ModuleName(value = "vpn")
public class VpnModule extends BaseVpnModule {

    @Override
    protected void configure() {
        super.configure();

        // Singleton scope makes the VpnProfileManager binding and both policy bindings below
        // resolve to one instance, so its constructor registers the result receiver only once.
        bind(LgVpnSettingsManager.class).in(Singleton.class);
        bind(VpnProfileManager.class).to(LgVpnSettingsManager.class).in(Singleton.class);
        getVpnPolicyManagerBinder().addBinding(VpnPolicyKeys.create("D", "P")).to(LgVpnSettingsManager.class);
        getVpnPolicyManagerBinder().addBinding(VpnPolicyKeys.create("D", "L")).to(LgVpnSettingsManager.class);
        // Reader keys mirror the second part of the policy keys above.
        getVpnProtocolSettingsReaderBinder().addBinding("P").to(PptpSettingsReader.class).in(Singleton.class);
        // Key "L" matches L2tpSettings.TYPE_CODE.
        getVpnProtocolSettingsReaderBinder().addBinding("L").to(L2tpSettingsReader.class).in(Singleton.class);

    }

}
