package net.quaritor.mobicontrol.script.javascriptengine.hostobject.appcontrol;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.app namespace.
 */
public class ApplicationHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "app";

    @Inject
    public ApplicationHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
