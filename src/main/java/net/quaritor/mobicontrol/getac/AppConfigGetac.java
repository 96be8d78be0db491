/*
 * Compile-time build constants for this package: a debug flag, package name, build type, version
 * code and an empty value.
 */
package net.quaritor.mobicontrol.getac;

public final class AppConfigGetac {
  public static final boolean debugEnabled = false;
  public static final String packageName = "net.quaritor.mobicontrol.getac";
  public static final String buildType = "release";
  public static final int versionCode = -1;
  public static final String emptyValue = "";
}
