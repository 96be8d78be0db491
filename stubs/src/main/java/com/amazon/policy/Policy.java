// Stand-in for the Amazon Fire OS policy object (vendor SDK, not served): a named policy holding metadata
// values and attributes.
package com.amazon.policy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Policy {

    private final String name;
    private final List<PolicyMetadata> metadata = new ArrayList<>();
    private final Map<String, PolicyAttribute> attributes = new LinkedHashMap<>();

    private Policy(String name) {
        this.name = name;
    }

    public static Policy newPolicy(String name) {
        return new Policy(name);
    }

    public Policy addMetadata(PolicyMetadata value) {
        metadata.add(value);
        return this;
    }

    public Policy addAttribute(PolicyAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
        return this;
    }

    /**
     * The attribute added under that name, or null.
     */
    public PolicyAttribute getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    String getName() {
        return name;
    }

    List<PolicyMetadata> getMetadata() {
        return metadata;
    }

    Policy copy() {
        Policy copy = new Policy(name);
        for (PolicyMetadata value : metadata) {
            copy.metadata.add(value.copy());
        }
        copy.attributes.putAll(attributes);
        return copy;
    }
}
