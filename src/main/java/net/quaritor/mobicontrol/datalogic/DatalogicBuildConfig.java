/*
 * Compile-time constants for the Datalogic release build: debug flag off, application id, build
 * type and version fields.
 */
package net.quaritor.mobicontrol.datalogic;

public final class DatalogicBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.quaritor.mobicontrol.datalogic";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
