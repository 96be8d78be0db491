package net.quaritor.mobicontrol.script.javascriptengine.hostobject.lockdown;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.lockdown namespace.
 */
public class LockDownHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "lockdown";

    @Inject
    public LockDownHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
