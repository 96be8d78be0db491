// Stand-in for the Amazon Fire OS policy metadata (vendor SDK, not served): bundles of values, each under
// an action key.
package com.amazon.policy;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PolicyMetadata {

    private final Map<String, Bundle> values = new LinkedHashMap<>();

    private PolicyMetadata() {
    }

    public static PolicyMetadata newMetadata() {
        return new PolicyMetadata();
    }

    public PolicyMetadata addValue(String key, Bundle value) {
        values.put(key, new Bundle(value));
        return this;
    }

    Bundle getValue(String key) {
        return values.get(key);
    }

    PolicyMetadata copy() {
        PolicyMetadata copy = new PolicyMetadata();
        for (Map.Entry<String, Bundle> entry : values.entrySet()) {
            copy.values.put(entry.getKey(), new Bundle(entry.getValue()));
        }
        return copy;
    }
}
