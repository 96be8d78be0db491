package net.quaritor.mobicontrol.script.javascriptengine.hostobject.memory;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import android.app.ActivityManager;
import android.content.Context;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.memory namespace: the RAM of the device in bytes.
 */
public class MemoryHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "memory";

    private final ActivityManager activityManager;

    @Inject
    public MemoryHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap, final Context context) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @JavaScriptGetter
    public double getTotalRam() {
        return readMemoryInfo().totalMem;
    }

    @JavaScriptGetter
    public double getAvailableRam() {
        return readMemoryInfo().availMem;
    }

    private ActivityManager.MemoryInfo readMemoryInfo() {
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }
}
