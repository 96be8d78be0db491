/*
 * Compile-time constants for this build: release type, non-debug, the chainway flavor with its
 * package name, and the version code and name.
 */
package net.quaritor.mobicontrol;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "net.quaritor.mobicontrol.chainway";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "chainway";
    public static final int VERSION_CODE = 143301038;
    public static final String VERSION_NAME = "14.3.3 Build 1038";
}
