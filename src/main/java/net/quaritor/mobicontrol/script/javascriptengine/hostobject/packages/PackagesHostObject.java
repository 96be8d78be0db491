package net.quaritor.mobicontrol.script.javascriptengine.hostobject.packages;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.packages namespace.
 */
public class PackagesHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "packages";

    @Inject
    public PackagesHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
