package net.quaritor.mobicontrol.script.javascriptengine.reflect;

/**
 * A property found on a host object: its JavaScript name, Rhino attributes and whether it holds a
 * nested namespace. Specs are equal by name.
 */
public class PropertySpec {
    private final String name;
    private final int attributes;
    private final boolean namespace;

    public PropertySpec(final String name, final int attributes, final boolean namespace) {
        this.name = name;
        this.attributes = attributes;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public int getAttributes() {
        return attributes;
    }

    public boolean isNamespace() {
        return namespace;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof PropertySpec && name.equals(((PropertySpec) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
