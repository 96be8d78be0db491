/*
 * Guice module for the lg-core component, whose annotations list five LG MDM device models and the
 * LG vendor. It binds the LG MDM manager, fetched once when configure runs.
 */
package net.quaritor.mobicontrol;

import com.google.inject.AbstractModule;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23,
        DeviceModel.LG_MDM31, DeviceModel.LG_MDM621})
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("lg-core")
public class LgMdmModule extends AbstractModule {

    @Override
    protected void configure() {
        // toInstance shares this one manager object with every injection point.
        bind(LGMDMManager.class).toInstance(com.lge.mdm.LGMDMManager.getInstance());
    }
}
