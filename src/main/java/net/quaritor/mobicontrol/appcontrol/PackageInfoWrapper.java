package net.quaritor.mobicontrol.appcontrol;

/**
 * Name and application flags of an installed package.
 */
public class PackageInfoWrapper {
    private final String name;
    private final int flags;

    public PackageInfoWrapper(final String name, final int flags) {
        this.name = name;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }
}
