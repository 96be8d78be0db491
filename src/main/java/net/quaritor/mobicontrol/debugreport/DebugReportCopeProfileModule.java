/*
 * Debug-report module variant for COPE managed profiles. It keeps the default item sets and only
 * replaces the sender with the profile sender.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "debug-report")
public class DebugReportCopeProfileModule extends DebugReportModule {

  @Override
  void bindReportSender() {
    // Singleton scope means every injection point shares one sender instance.
    bind(DebugReportSender.class).to(DebugReportCopeProfileSender.class).in(Singleton.class);
  }

}
