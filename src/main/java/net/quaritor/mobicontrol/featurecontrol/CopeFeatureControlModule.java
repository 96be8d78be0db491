package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * The API 29 level of the COPE work profile's feature set. Its own features (Api29Feature, and
 * Api29ExtraFeature in place of the base module's extra feature) are not in this code base, so it
 * binds what FeatureControlAndroid28Module binds.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 29)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "feature-control")
public class CopeFeatureControlModule extends FeatureControlAndroid28Module {
}
