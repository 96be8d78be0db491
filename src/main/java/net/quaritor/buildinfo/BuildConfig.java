package net.quaritor.buildinfo;

public final class BuildConfig {

    public static final boolean DEBUG_ENABLED = false;

    public static final String LOGGER_NAME = "net.quaritor.android.slf4j";

    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0.8";
}
