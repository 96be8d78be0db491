/*
 * Module flagged enabled for the Zebra EMDK and MX321 feature groups. It adds the mxconfig script
 * command and binds the XML stage processor and the immortality listener.
 */
package net.quaritor.mobicontrol.script;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.xmlstage.MxConfigCommand;
import net.quaritor.mobicontrol.device.ImmortalityListener;
import net.quaritor.mobicontrol.xmlstage.XmlStageProcessor;

/**
 * Add commands to the script module.
 */
@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(
        features = {
                DeviceModel.ZEBRA_EMDK,
                DeviceModel.ZEBRA_MX321
        }
)
@ModuleName(value = "script-emdk")
public class ZebraEmdkModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // mxconfig has no scope, so a new MxConfigCommand is built for each injection.
        getScriptCommandBinder().addBinding("mxconfig").to(MxConfigCommand.class);
        // This uses javax.inject.Singleton, which Guice honours the same as its own annotation, so
        // one XmlStageProcessor serves the injector.
        bind(XmlStageProcessor.class).in(Singleton.class);
        // Agent immortality (MX persistence) follows the admin, upgrade, enrollment and wipe events.
        bind(ImmortalityListener.class).asEagerSingleton();
    }
}
