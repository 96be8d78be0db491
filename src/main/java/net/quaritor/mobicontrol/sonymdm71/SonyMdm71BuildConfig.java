/*
 * Build constants for one package: debug flag false, application id, release build type, and
 * empty-string and no-version placeholders.
 */
package net.quaritor.mobicontrol.sonymdm71;

public final class SonyMdm71BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APP_ID = "net.quaritor.mobicontrol.sony.mdm71";
    public static final String BUILD_TYPE = "release";

    public static final String EMPTY = "";
    public static final int NO_VERSION = -1;
}
