package net.quaritor.mobicontrol.platform;

/**
 * Android releases the agent tells apart, with their API levels.
 */
public enum AndroidVersion {
    JELLY_BEAN(16),
    LOLLIPOP(21),
    OREO(26);

    private final int apiLevel;

    AndroidVersion(final int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public int getVersion() {
        return apiLevel;
    }
}
