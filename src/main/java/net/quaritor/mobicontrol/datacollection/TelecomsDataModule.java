/*
 * Collector module that binds AppUsageMapper to SystemAwareUsageMapper. The class annotations
 * attach a vendor requirement, a minor version and a device feature to the module.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.datacollection.item.traffic.mapper.AppUsageMapper;
import net.quaritor.mobicontrol.datacollection.item.traffic.mapper.SystemAwareUsageMapper;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ComponentVersionAnnotation(minor = 26)
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_DEVICE)
@ModuleName("telecoms_data")
public class TelecomsDataModule extends AbstractCollectorModule {

    @Override
    protected void configureBindings() {

        // Singleton scope makes every injection within one injector receive the same mapper
        // instance.
        bind(AppUsageMapper.class).to(SystemAwareUsageMapper.class).in(Singleton.class);

    }

}
