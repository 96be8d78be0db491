package net.quaritor.mobicontrol.packager;

/**
 * A package another package needs installed first, by name and, when given, version.
 */
public class PackageDependency {
    private final String name;
    private final String version;

    public PackageDependency(final String name, final String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Same name, and the same version unless this dependency names none.
     */
    public boolean isMetBy(final PackageDescriptor descriptor) {
        return name.equals(descriptor.getName()) && (version == null || version.isEmpty() || version.equals(descriptor.getVersion()));
    }

    @Override
    public String toString() {
        return name + (version == null ? "" : ":" + version);
    }
}
