/*
 * Binds PostDeviceWipeHelper to AgentWipePostDeviceWipeHelper. The annotations on the class carry
 * its selection data: the Vendor.GOOGLE requirement, the AFW_COPE_MANAGED_PROFILE model feature
 * and a minor component version of 26.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.postwipe.AgentWipePostDeviceWipeHelper;
import net.quaritor.mobicontrol.postwipe.PostDeviceWipeHelper;

@ComponentModulesAnnotation(
        features = {
                DeviceModel.AFW_COPE_MANAGED_PROFILE
        }
)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = {
        Vendor.GOOGLE,
})
@ModuleName(value = "post-device-wipe")
public class PostDeviceWipeModule extends PendingActionAndUriModule {

    @Override
    public void configure() {
        // Unscoped, so each injection gets a new AgentWipePostDeviceWipeHelper unless that class
        // declares its own scope.
        bind(PostDeviceWipeHelper.class).to(AgentWipePostDeviceWipeHelper.class);
    }
}
