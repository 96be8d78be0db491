package net.quaritor.mobicontrol.featurecontrol;

/**
 * Tri-state policy of a feature, stored as its int code. ENABLED means the thing itself is on
 * (radio on, ADB on, roaming on), DISABLED that it is kept off, NOT_IMPOSED that the agent leaves
 * it alone. UNKNOWN stands for a state that cannot be read or a code that is not known.
 */
public enum FeatureState {
    NOT_IMPOSED(0),
    ENABLED(1),
    DISABLED(2),
    UNKNOWN(-1);

    private final int code;

    FeatureState(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static FeatureState valueOf(final int code) {
        for (final FeatureState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
