package net.quaritor.mobicontrol.appcontrol;

/**
 * An installed application as the agent reports it.
 */
public class ApplicationInfo {
    private final String packageName;
    private final String name;
    private final String version;
    private final long versionCode;
    private final boolean systemApp;

    public ApplicationInfo(final String packageName, final String name, final String version, final long versionCode, final boolean systemApp) {
        this.packageName = packageName;
        this.name = name;
        this.version = version;
        this.versionCode = versionCode;
        this.systemApp = systemApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" + packageName + ", " + name + ", " + version + '}';
    }
}
