/*
 * Builds the root object that scripts see as "mobicontrol", with one sub-object per service plus
 * the API version and level. Each public field is marked so that HostObjectAnnotations can read
 * it. @JavaScriptNamespace fields become properties named by the field type's
 * JAVASCRIPT_CLASS_NAME constant, and the @JavaScriptClass field yields a class name through
 * parseClass. ScriptScopeInitializer gets an instance from its provider, calls initJavaScriptApi
 * and stores it in the scope under "mobicontrol". The "upcomingJsApiVersion" toggle decides
 * whether io and network are present and which version constants the two getters return.
 */
package net.quaritor.mobicontrol.script.javascriptengine.context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.BuildConfigConstants;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptClass;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptNamespace;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.agent.AgentHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.appcontrol.ApplicationHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.battery.BatteryHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.cellular.CellularHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.device.DeviceHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.error.ErrorPrototypeHostObject;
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

public class MobicontrolHostObject extends BaseInjectableHostObject {
    /**
     * getJavaScriptClassName reads this reflectively through getField and casts it to String, so
     * it must stay a public String constant. ScriptScopeInitializer stores the object under its
     * own ROOT_NAMESPACE with the same text, so the two must change together.
     */
    public static final String JAVASCRIPT_CLASS_NAME = "mobicontrol";

    /**
     * For a namespace field, parseProperty takes the JavaScript name from the field type's
     * constant, not from the field name. It builds a PropertySpec with attributes 0 and the
     * namespace flag set.
     */
    @JavaScriptNamespace
    public AgentHostObject agent;

    @JavaScriptNamespace
    public ApplicationHostObject app;

    @JavaScriptNamespace
    public BatteryHostObject battery;

    @JavaScriptNamespace
    public CellularHostObject cellular;

    @JavaScriptNamespace
    public DeviceHostObject device;

    @JavaScriptClass
    public ErrorPrototypeHostObject errorClass;

    @JavaScriptNamespace
    public FeatureControlHostObject featureControl;

    @JavaScriptNamespace
    public InternationalizationHostObject internationalization;

    /**
     * With toggleOn set, isEnabled asks the ToggleRouter. When the toggle is off, parseProperty
     * returns absent and the scanner never registers this field.
     */
    @JavaScriptNamespace(toggleOn = "upcomingJsApiVersion")
    public IoHostObject io;

    @JavaScriptNamespace
    public LockDownHostObject lockdown;

    @JavaScriptNamespace
    public LogHostObject log;

    @JavaScriptNamespace
    public MemoryHostObject memory;

    @JavaScriptNamespace
    public MessageHostObject message;

    /**
     * Gated by the same toggle as io, so the two namespaces appear or disappear together with the
     * upcoming version values from the getters.
     */
    @JavaScriptNamespace(toggleOn = "upcomingJsApiVersion")
    public NetworkHostObject network;

    @JavaScriptNamespace
    public OsHostObject os;

    @JavaScriptNamespace
    public PackagesHostObject packages;

    @JavaScriptNamespace
    public StorageHostObject storage;

    /**
     * This field and toggleRouter carry no JavaScript annotation, so parseProperty returns absent
     * and they stay hidden from scripts.
     */
    private final BuildConfigConstants buildConfigConstants;
    private final ToggleRouter toggleRouter;

    @Inject
    public MobicontrolHostObject(@HostObjects Map<String, Provider<BaseInjectableHostObject>> providers,
                                 BuildConfigConstants buildConfigConstants,
                                 ToggleRouter toggleRouter) {
        // The map is keyed by strings and holds the providers bound under @HostObjects; it goes to
        // BaseInjectableHostObject with the class name.
        super(JAVASCRIPT_CLASS_NAME, providers);
        this.buildConfigConstants = buildConfigConstants;
        this.toggleRouter = toggleRouter;
    }

    /**
     * When the annotation gives no name, parseGetter strips "get" and passes "ApiVersion" through
     * StringUtils2.toPropertyName.
     */
    @JavaScriptGetter
    public String getApiVersion() {
        // The toggle is checked on each read, not cached. If it is enabled, scripts get the
        // upcoming version; if not, the current one.
        if (toggleRouter.isToggleEnabled("upcomingJsApiVersion")) {
            return buildConfigConstants.getUpcomingApiVersion();
        } else {
            return buildConfigConstants.getApiVersion();
        }
    }

    @JavaScriptGetter
    public int getApiLevel() {
        // Uses the same toggle as getApiVersion, so the version string and the level come from the
        // same set of constants at any one read.
        if (toggleRouter.isToggleEnabled("upcomingJsApiVersion")) {
            return buildConfigConstants.getUpcomingApiLevel();
        } else {
            return buildConfigConstants.getApiLevel();
        }
    }
}
