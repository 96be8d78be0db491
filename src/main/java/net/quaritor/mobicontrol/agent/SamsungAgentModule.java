package net.quaritor.mobicontrol.agent;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Used only for the listed Samsung MDM models, and only when the vendor is Samsung.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55,
        DeviceModel.SAMSUNG_MDM57
})
@ComponentSpecAnnotation(requirements = { Vendor.SAMSUNG })
@ModuleName(value = "agent")
public class SamsungAgentModule extends AgentBaseModule{

    @Override
    protected void configure() {
        super.configure();
        // Bound after super.configure. One AgentVersion per injector, from AgentVersionProvider2.
        bind(AgentVersion.class).toProvider(AgentVersionProvider2.class).in(Singleton.class);
    }
}
