package net.quaritor.mobicontrol.appcontrol;

/**
 * Options of an uninstall, as bit flags: keep the application's data, and uninstall even a
 * system application.
 */
public final class ApplicationUninstallationOptions {
    public static final int DELETE_KEEP_DATA = 0x1;
    public static final int FORCE_UNINSTALL = 0x2;

    private ApplicationUninstallationOptions() {
    }

    public static int addDeleteKeepData(final int options) {
        return options | DELETE_KEEP_DATA;
    }

    public static int addForceUninstallOption(final int options) {
        return options | FORCE_UNINSTALL;
    }

    public static boolean hasDeleteKeepData(final int options) {
        return (options & DELETE_KEEP_DATA) != 0;
    }

    public static boolean hasForceUninstallOption(final int options) {
        return (options & FORCE_UNINSTALL) != 0;
    }
}
