package net.quaritor.mobicontrol.script.javascriptengine.hostobject.agent;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.agent namespace.
 */
public class AgentHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "agent";

    @Inject
    public AgentHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
