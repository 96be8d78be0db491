package net.quaritor.mobicontrol.common.configuration;

/**
 * Steps of the enrollment configuration shown on the kickoff screen. A long-running step reports
 * its progress.
 */
public enum ConfigurationKey {
    AGENT_ENROLLMENT(1, false),
    AGENT_DOWNLOADING(2, true),
    AGENT_INSTALLING(3, false),
    AGENT_START(4, false),
    WIFI_ON_OFF(5, false);

    private final int code;
    private final boolean longRunning;

    ConfigurationKey(final int code, final boolean longRunning) {
        this.code = code;
        this.longRunning = longRunning;
    }

    public int getCode() {
        return code;
    }

    public boolean isLongRunning() {
        return longRunning;
    }
}
