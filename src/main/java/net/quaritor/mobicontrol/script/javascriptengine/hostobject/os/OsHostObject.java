package net.quaritor.mobicontrol.script.javascriptengine.hostobject.os;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import android.os.Build;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.os namespace: the Android version of the device.
 */
public class OsHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "os";

    @Inject
    public OsHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }

    @JavaScriptGetter
    public String getVersion() {
        return Build.VERSION.RELEASE;
    }

    @JavaScriptGetter
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
