package net.quaritor.mobicontrol.script.javascriptengine.hostobject.network;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.network namespace (behind the upcomingJsApiVersion toggle).
 */
public class NetworkHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "network";

    @Inject
    public NetworkHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
