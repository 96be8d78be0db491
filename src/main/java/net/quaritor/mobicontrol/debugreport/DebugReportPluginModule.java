/*
 * Adds the MDM plugin item to the unqualified debug report item set on SOTI MDM device models.
 * Guice multibinding merges it with the main module's extras, so it is collected only for reports
 * that include that set.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.debugreport.item.MdmPluginItem;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ComponentModulesAnnotation(features = {DeviceModel.SOTI_MDM10, DeviceModel.SOTI_MDM118})
@ModuleName(value = "debug-report-plugin")
public class DebugReportPluginModule extends BinderHolderModule {
  @Override
  protected void configure() {
    Multibinder
        .newSetBinder(binder(), DebugReportItem.class)
        .addBinding()
        .to(MdmPluginItem.class);
  }
}
