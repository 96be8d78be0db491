/*
 * Compile-time build constants for this package: a debug flag, configuration package name, build
 * type, version code and an empty value.
 */
package net.quaritor.mobicontrol.guice.conf;

public final class AppConfigGuice {
    public static final boolean debugEnabled = false;
    public static final String configPackageName = "net.quaritor.mobicontrol.guice.conf";
    public static final String buildType = "release";
    public static final int versionCode = -1;
    public static final String emptyValue = "";
}
