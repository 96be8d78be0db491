/*
 * Fixed compile-time build constants for this package, marking a non-debug release build that code
 * can branch on through DEBUG.
 */
package net.quaritor.mobicontrol.lg.mdm621;

public final class Mdm621BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "net.quaritor.mobicontrol.lg.mdm621";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
