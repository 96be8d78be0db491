package net.quaritor.mobicontrol.container;

/**
 * A space applications live in: the device itself (the default container) or a secure container
 * such as a work profile, known by its id.
 */
public final class Container {
    private static final String DEFAULT_ID = "";
    private static final Container DEFAULT = new Container(DEFAULT_ID);

    private final String id;

    private Container(final String id) {
        this.id = id;
    }

    public static Container getDefault() {
        return DEFAULT;
    }

    public static Container defaultContainer() {
        return DEFAULT;
    }

    /**
     * A null or empty id gives the default container.
     */
    public static Container forId(final String id) {
        return id == null || DEFAULT_ID.equals(id) ? DEFAULT : new Container(id);
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return DEFAULT_ID.equals(id);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Container && id.equals(((Container) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Container{id='" + id + "'}";
    }
}
