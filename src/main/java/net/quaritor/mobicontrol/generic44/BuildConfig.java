package net.quaritor.mobicontrol.generic44;

public final class BuildConfig {
    public BuildConfig() {}
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.quaritor.mobicontrol.generic44";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "";
    public static final int VERSION_CODE = -1;
}
