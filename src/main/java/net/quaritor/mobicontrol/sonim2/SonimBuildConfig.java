/*
 * Fixed release-build constants for one package: debug off, its application id, build type, plus
 * empty-string and no-version defaults.
 */
package net.quaritor.mobicontrol.sonim2;

public final class SonimBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APP_ID = "net.quaritor.mobicontrol.sonim";
    public static final String BUILD_TYPE = "release";

    public static final String EMPTY = "";
    public static final int NO_VERSION = -1;
}
