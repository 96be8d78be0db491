/*
 * Debug-report module for SOTI MDM device models. It keeps the default sender and extras but puts
 * the SOTI MDM device item in the qualified set.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.debugreport.item.SotiMdmDeviceItem;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = {DeviceModel.SOTI_MDM10, DeviceModel.SOTI_MDM118})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "debug-report")
public class DebugReportSotiModule extends DebugReportModule {
  @Override
  void bindBaseItems(Multibinder<DebugReportItem> multibinder) {
    // No super call, so GenericDeviceItem is not bound here and the SOTI item takes its place.
    multibinder.addBinding().to(SotiMdmDeviceItem.class);
  }

}
