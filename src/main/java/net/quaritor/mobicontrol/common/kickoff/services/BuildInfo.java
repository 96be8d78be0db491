package net.quaritor.mobicontrol.common.kickoff.services;

/**
 * Build specific information for compile time dependent features.
 */
public final class BuildInfo {

    /**
     * Debug flag.
     */
    public static final boolean DEBUG_ENABLED = false;

    /**
     * Full package name of this module.
     */
    public static final String PACKAGE_NAME = "net.quaritor.mobicontrol.common.kickoff.services";

    /**
     * Build type of current build.
     */
    public static final String BUILD_TYPE = "release";

    public static final int INVALID_ID = -1;

    public static final String EMPTY_STRING = "";

}
