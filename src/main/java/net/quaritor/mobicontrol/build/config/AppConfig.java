/*
 * Fixed build settings held as compile-time constants, with -1 marking an invalid id and an empty
 * default text.
 */
package net.quaritor.mobicontrol.build.config;

public final class AppConfig {

    public static final String PACKAGE_NAME = "net.quaritor.mobicontrol.m3.mdm10";
    public static final boolean DEBUG_BUILD = false;
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_ID = -1;
    public static final String EMPTY = "";
}
