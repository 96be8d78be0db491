/*
 * Holds app-wide constant values: a debug switch, a vendor package name, a build type label, an
 * invalid-value marker and an empty string.
 */
package net.quaritor.mobicontrol.config;

/**
 * The main application constants.
 */
public final class AppConstants {

    public static final boolean DEBUG_ENABLED = false;
    public static final String VENDOR_PACKAGE = "net.quaritor.mobicontrol.panasonic";
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_VALUE = -1;
    public static final String EMPTY = "";
}
