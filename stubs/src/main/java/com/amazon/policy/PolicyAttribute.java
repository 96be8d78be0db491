// Stand-in for the Amazon Fire OS policy attribute (vendor SDK, not served): a named boolean value.
package com.amazon.policy;

public final class PolicyAttribute {

    private final String name;
    private final boolean value;

    private PolicyAttribute(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public static PolicyAttribute newBoolAttribute(String name, boolean value) {
        return new PolicyAttribute(name, value);
    }

    public boolean getBoolean() {
        return value;
    }

    String getName() {
        return name;
    }
}
