/*
 * Restriction message module for the COPE managed profile model, at version minor 26 and with the
 * Google vendor requirement. It binds RestrictionMessageManager to AdminRestrictionFeature, so
 * adding or removing restrictions also sets support messages through the device policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("restriction-message")
public class RestrictionMessageModule extends BaseRestrictionMessageModule {

    @Override
    void bindRestrictionMessage() {
        bind(RestrictionMessageManager.class).to(AdminRestrictionFeature.class);
    }

}
