/*
 * Debug-report module variant for COPE managed devices. It swaps in the COPE device sender and
 * adds one COPE device item to the unqualified item set on top of the default extras.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.debugreport.item.CopeDeviceItem;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "debug-report")
public class DebugReportAfwCopeDeviceModule extends DebugReportModule {
  @Override
  void bindReportSender() {
    bind(DebugReportSender.class).to(DebugReportCopeDeviceSender.class).in(Singleton.class);
  }

  @Override
  void bindExtraItems(Multibinder<DebugReportItem> multibinder) {
    // Calling super first keeps every default extra item, so the COPE item is added alongside them
    // rather than replacing them.
    super.bindExtraItems(multibinder);

    multibinder.addBinding().to(CopeDeviceItem.class);
  }
}
