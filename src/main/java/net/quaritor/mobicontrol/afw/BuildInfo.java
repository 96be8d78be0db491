/*
 * Build-wide constants; AfwPreferences uses EMPTY_STRING as the default for its hash getters.
 */
package net.quaritor.mobicontrol.afw;

public final class BuildInfo {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "net.quaritor.mobicontrol.androidwork";
    public static final String BUILD_TYPE = "release";
    public static final int UNSET_VALUE = -1;
    public static final String EMPTY_STRING = "";
}
