package net.quaritor.mobicontrol.device;

/**
 * Flags of the "reset" script command, given as "/" followed by the parameter name.
 */
public enum WipeFlag {
    WIPE_DEVICE("WIPE_DEVICE"),
    WIPE_DEVICE_AND_EXTERNAL_STORAGE("WIPE_DEVICE_AND_EXTERNAL_STORAGE"),
    BYPASS_FACTORY_DATA_RESET_PROTECTION("BYPASS_FACTORY_DATA_RESET_PROTECTION");

    private final String paramName;

    WipeFlag(final String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
