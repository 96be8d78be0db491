package net.quaritor.mobicontrol.policyprovider;

/**
 * A rule under which policy objects are provided. Handlers may look at it to choose what they
 * give; the registry holds the rules in force.
 */
public final class PolicyRule {

    /** The rule in force on every device: policies apply to the device as a whole. */
    public static final PolicyRule DEFAULT = new PolicyRule("default");

    private final String name;

    public PolicyRule(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PolicyRule{" + name + '}';
    }
}
