package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * One feature set serves both managed-profile device models. The API 29 features it added to the
 * base set (Api29Feature, Api29ExtraFeature) are not in this code base.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentVersionAnnotation( minor = 29 )
@ComponentSpecAnnotation( requirements = Vendor.GOOGLE )
@ModuleName( value = "feature-control")
public class ManagedProfileFeatureControlModule extends BaseManagedProfileFeatureControlModule {
}
