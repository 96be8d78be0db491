/*
 * Registers the out of contact module for AFW COPE managed profiles on Google devices, from
 * component version 26. It binds the payload annotated with OutOfContactBinding to
 * OutOfContactPolicy, so any injection point asking for that payload receives the policy.
 */
package net.quaritor.mobicontrol.outofcontact;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.payload.Payload;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(major = 26)
@ComponentSpecAnnotation(requirements = {Vendor.GOOGLE})
@ModuleName("outofcontact_policy")
public class OutOfContactPolicyModule extends OutOfContactModule
{
    @Override
    protected void bindActionListener()
    {
        bind(Payload.class).annotatedWith(OutOfContactBinding.class).to(OutOfContactPolicy.class);
    }
}
