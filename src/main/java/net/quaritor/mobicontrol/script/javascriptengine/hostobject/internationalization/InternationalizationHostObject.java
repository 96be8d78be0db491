package net.quaritor.mobicontrol.script.javascriptengine.hostobject.internationalization;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.internationalization namespace.
 */
public class InternationalizationHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "internationalization";

    @Inject
    public InternationalizationHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
    }
}
