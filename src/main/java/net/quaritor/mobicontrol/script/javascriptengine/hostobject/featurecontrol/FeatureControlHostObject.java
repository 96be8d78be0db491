package net.quaritor.mobicontrol.script.javascriptengine.hostobject.featurecontrol;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.featurecontrol.FeatureSettings;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptFunction;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.featureControl namespace: reads and sets device features by key through FeatureSettings.
 */
public class FeatureControlHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "featureControl";

    private final FeatureSettings featureSettings;

    @Inject
    public FeatureControlHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap, final FeatureSettings featureSettings) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.featureSettings = featureSettings;
    }

    /** The stored value of the feature, or "" for a feature this device does not have. */
    @JavaScriptFunction(minimumArguments = 1)
    public String getFeatureValue(final String feature) {
        return featureSettings.getFeatureValue(feature);
    }

    /** Stores the value of a known feature and applies it; false when the feature is unknown or fails. */
    @JavaScriptFunction(minimumArguments = 3)
    public boolean setFeature(final String feature, final String value, final boolean enforce) {
        return featureSettings.setFeature(feature, value, enforce);
    }
}
