package net.quaritor.mobicontrol.script.javascriptengine.hostobject.io;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.io namespace (behind the upcomingJsApiVersion toggle).
 */
public class IoHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "io";

    @Inject
    public IoHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
