/*
 * Module flagged enabled that registers TimeoutTopMostPartialHostObject under the key Timeout in
 * the top-most partial host object map. No scope is given, so each injection builds a new
 * instance.
 */
package net.quaritor.mobicontrol.script;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TimeoutTopMostPartialHostObject;

@ModuleFlags(enabled = true)
@ModuleName(value = "TopMostPartialHostObject")
public class TimeoutHostObjectModule extends BinderHolderModule {

    @Override
    public void configure() {
        getTopMostPartialHostObjectBinder().addBinding("Timeout").to(TimeoutTopMostPartialHostObject.class);
    }
}
