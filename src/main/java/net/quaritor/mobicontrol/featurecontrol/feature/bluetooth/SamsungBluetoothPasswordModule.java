/*
 * Contributes RequireBtPasswordFeature to the shared set of managed features through a Guice
 * multibinder. Its annotations tag the module with the Samsung vendor requirement, the listed
 * Samsung MDM device models and the name 'bluetooth-require-password'.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.featurecontrol.FeatureModuleBase;
import net.quaritor.mobicontrol.featurecontrol.ManagedFeature;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.SamsungLegacy;

@SamsungLegacy
@ComponentModulesAnnotation(features = {
		DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401,
		DeviceModel.SAMSUNG_MDM5, DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName(value = "bluetooth-require-password")
public class SamsungBluetoothPasswordModule extends FeatureModuleBase {
	@Override
	protected void bindFeatures(Multibinder<ManagedFeature> multibinder) {
		// addBinding adds to the shared multibound set rather than replacing it, so features bound
		// by other modules stay in place.
		multibinder.addBinding().to(RequireBtPasswordFeature.class);
	}
}
