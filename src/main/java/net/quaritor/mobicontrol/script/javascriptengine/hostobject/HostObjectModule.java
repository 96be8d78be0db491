package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import com.google.inject.Singleton;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.executor.SchedulerQualifier;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.javascriptengine.JavaScriptEngine;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.agent.AgentHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.appcontrol.ApplicationHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.battery.BatteryHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.cellular.CellularHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.device.DeviceHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.featurecontrol.FeatureControlHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.internationalization.InternationalizationHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.io.IoHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.lockdown.LockDownHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.log.LogHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.memory.MemoryHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.MessageHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.network.NetworkHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.os.OsHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.packages.PackagesHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.storage.StorageHostObject;

/**
 * The JavaScript engine, the executor of its callbacks' clean-up and the mobicontrol.* namespaces,
 * each bound under its JavaScript name.
 */
@ModuleFlags(enabled = true)
@ModuleName("javascript-host-objects")
public class HostObjectModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(JavaScriptEngine.class).in(Singleton.class);
        // Runs the clean-up work of finished script callbacks.
        bind(ScheduledExecutorService.class).annotatedWith(SchedulerQualifier.class)
                .toInstance(Executors.newSingleThreadScheduledExecutor());
        getJavaScriptHostObjectBinder().addBinding(AgentHostObject.JAVASCRIPT_CLASS_NAME).to(AgentHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(ApplicationHostObject.JAVASCRIPT_CLASS_NAME).to(ApplicationHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(BatteryHostObject.JAVASCRIPT_CLASS_NAME).to(BatteryHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(CellularHostObject.JAVASCRIPT_CLASS_NAME).to(CellularHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(DeviceHostObject.JAVASCRIPT_CLASS_NAME).to(DeviceHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(FeatureControlHostObject.JAVASCRIPT_CLASS_NAME).to(FeatureControlHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(InternationalizationHostObject.JAVASCRIPT_CLASS_NAME).to(InternationalizationHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(IoHostObject.JAVASCRIPT_CLASS_NAME).to(IoHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(LockDownHostObject.JAVASCRIPT_CLASS_NAME).to(LockDownHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(LogHostObject.JAVASCRIPT_CLASS_NAME).to(LogHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(MemoryHostObject.JAVASCRIPT_CLASS_NAME).to(MemoryHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(MessageHostObject.JAVASCRIPT_CLASS_NAME).to(MessageHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(NetworkHostObject.JAVASCRIPT_CLASS_NAME).to(NetworkHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(OsHostObject.JAVASCRIPT_CLASS_NAME).to(OsHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(PackagesHostObject.JAVASCRIPT_CLASS_NAME).to(PackagesHostObject.class);
        getJavaScriptHostObjectBinder().addBinding(StorageHostObject.JAVASCRIPT_CLASS_NAME).to(StorageHostObject.class);
    }
}
