/*
 * Guice bindings for the Amazon MDM feature. The module receives a Context through its own
 * constructor. configure uses that Context to create an AmazonPolicyManager right away and binds
 * that object. It then registers two device proxy script commands in a map binder qualified by
 * ScriptCommands, keyed by each command's COMMAND_NAME constant.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.amazonproxy.RemoveDeviceProxyCommand;
import net.quaritor.mobicontrol.amazonproxy.SetDeviceProxyCommand;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommands;

/**
 * Amazon Guice  Module.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AMAZON_MDM1})
@ComponentSpecAnnotation(requirements = { Vendor.AMAZON})
@ModuleName(value = "amazon-core")
public class AmazonMdmModule extends AbstractModule {
    // Needed only at configure time, to create the policy manager.
    private final Context context;

    @Inject
    public AmazonMdmModule(Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // toInstance binds the object created here, while the module is configured. Every
        // injection of AmazonPolicyManager gets this same object, and creation failures surface
        // during injector creation.
        bind(AmazonPolicyManager.class).toInstance(AmazonPolicyManager.newInstance(context));
        // The device proxy script commands, applied through that manager.
        final MapBinder<String, ScriptCommand> scriptCommands =
                MapBinder.newMapBinder(binder(), String.class, ScriptCommand.class, ScriptCommands.class);
        // The two COMMAND_NAME constants must differ, or the map binder reports a duplicate key.
        // Neither entry has a scope.
        scriptCommands.addBinding(SetDeviceProxyCommand.COMMAND_NAME).to(SetDeviceProxyCommand.class);
        scriptCommands.addBinding(RemoveDeviceProxyCommand.COMMAND_NAME).to(RemoveDeviceProxyCommand.class);
    }

}
