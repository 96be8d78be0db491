/*
 * Guice module that wires the debug report feature: it binds the sender and fills the two item
 * sets that BaseDebugReportSender receives. The set qualified with DebugReportItems holds a base
 * item plus log, settings, database and keys items. The unqualified set holds device, feature,
 * app, file list, policy, script, network and storage items. Three package-private hooks let
 * device-specific subclasses swap the sender, the base item or the extra items.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.debugreport.item.AgentDatabaseItem;
import net.quaritor.mobicontrol.debugreport.item.AgentKeysItem;
import net.quaritor.mobicontrol.debugreport.item.AgentLogItem;
import net.quaritor.mobicontrol.debugreport.item.AgentSettingsItem;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.debugreport.item.DeviceFeaturesItem;
import net.quaritor.mobicontrol.debugreport.item.DeviceInfoItem;
import net.quaritor.mobicontrol.debugreport.item.GenericDeviceItem;
import net.quaritor.mobicontrol.debugreport.item.InstalledAppsItem;
import net.quaritor.mobicontrol.debugreport.item.NetworkItem;
import net.quaritor.mobicontrol.debugreport.item.PolicyItem;
import net.quaritor.mobicontrol.debugreport.item.ScriptItem;
import net.quaritor.mobicontrol.debugreport.item.StorageItem;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "debug-report")
public class DebugReportModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bindReportSender();

        // The DebugReportItems annotation gives this set its own Guice key, separate from the
        // unqualified set bound below.
        Multibinder<DebugReportItem> multibinder = Multibinder.newSetBinder(binder(), DebugReportItem.class, DebugReportItems.class);
        bindBaseItems(multibinder);
        multibinder.addBinding().to(AgentLogItem.class);
        multibinder.addBinding().to(AgentSettingsItem.class);
        multibinder.addBinding().to(AgentDatabaseItem.class);
        multibinder.addBinding().to(AgentKeysItem.class);

        // Unqualified set; Guice merges contributions to it from other modules, such as the plugin
        // module's MDM item.
        Multibinder<DebugReportItem> extraItems = Multibinder.newSetBinder(binder(), DebugReportItem.class);
        bindExtraItems(extraItems);
    }

    void bindExtraItems(Multibinder<DebugReportItem> extraItems) {
        extraItems.addBinding().to(DeviceInfoItem.class);
        extraItems.addBinding().to(DeviceFeaturesItem.class);
        extraItems.addBinding().to(InstalledAppsItem.class);
        extraItems.addBinding().to(FileListItem.class);
        extraItems.addBinding().to(PolicyItem.class);
        extraItems.addBinding().to(ScriptItem.class);
        extraItems.addBinding().to(NetworkItem.class);
        extraItems.addBinding().to(StorageItem.class);
    }

    /**
     * Overridden by the SOTI module to replace the generic device item.
     */
    void bindBaseItems(Multibinder<DebugReportItem> multibinder) {
        multibinder.addBinding().to(GenericDeviceItem.class);
    }

    void bindReportSender() {
        bind(DebugReportSender.class).to(BaseDebugReportSender.class).in(Singleton.class);
    }
}
