package net.quaritor.mobicontrol.util;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BuildInfo;

/**
 * Injectable build constants: the agent version and the version of the script (JavaScript) API it
 * offers, current and upcoming (the upcoming one is exposed under the upcomingJsApiVersion toggle).
 */
public class BuildConfigConstants {

    /** Script API version; the build sets these, the snapshot carries no value for them. */
    static final String API_VERSION = "1.0";
    static final int API_LEVEL = 1;
    static final String UPCOMING_API_VERSION = "1.1";
    static final int UPCOMING_API_LEVEL = 2;

    @Inject
    public BuildConfigConstants() {
    }

    public int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    public String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public String getApiVersion() {
        return API_VERSION;
    }

    public int getApiLevel() {
        return API_LEVEL;
    }

    public String getUpcomingApiVersion() {
        return UPCOMING_API_VERSION;
    }

    public int getUpcomingApiLevel() {
        return UPCOMING_API_LEVEL;
    }
}
