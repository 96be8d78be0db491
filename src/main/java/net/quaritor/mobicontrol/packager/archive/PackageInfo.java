package net.quaritor.mobicontrol.packager.archive;

/**
 * Identity of a package and the device kind it is built for.
 */
public class PackageInfo {
    private final String id;
    private final String name;
    private final String version;
    private final String platform;
    private final String architecture;

    public PackageInfo(final String id, final String name, final String version, final String platform, final String architecture) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.platform = platform;
        this.architecture = architecture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getArchitecture() {
        return architecture;
    }

    @Override
    public String toString() {
        return "PackageInfo{id='" + id + "', name='" + name + "', version='" + version
                + "', platform='" + platform + "', architecture='" + architecture + "'}";
    }
}
