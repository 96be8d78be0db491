/*
 * Maps stored integer policy values to policy types. Values 0 to 3 cover default, automatic,
 * windowed and postpone. fromMcType scans every constant and returns TYPE_UNKNOWN for any other
 * value, for example 5.
 */
package net.quaritor.mobicontrol.systemupdate;

/**
 * Mapping between {@link android.app.admin.SystemUpdatePolicy} types and MobiControl policy type values.
 */
public enum SystemUpdatePolicyType {
    TYPE_UNKNOWN(-100),
    TYPE_DEFAULT(0),
    TYPE_INSTALL_AUTOMATIC(1),
    TYPE_INSTALL_WINDOWED(2),
    TYPE_POSTPONE(3);

    private final int mcPolicyType;

    SystemUpdatePolicyType(int mcPolicyType) {
        this.mcPolicyType = mcPolicyType;
    }

    public static SystemUpdatePolicyType fromMcType(int mcType) {
        for (SystemUpdatePolicyType type : values()) {
            if (type.mcPolicyType == mcType) {
                return type;
            }
        }
        return TYPE_UNKNOWN;
    }

    public int getMcPolicyType() {
        return mcPolicyType;
    }
}
