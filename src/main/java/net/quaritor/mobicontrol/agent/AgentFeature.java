/*
 * Enumerates agent features with fixed integer codes and offers three preset feature sets, each
 * larger than the last: base, AE (which adds SAFETY_NET_V1) and AE with COPE. Each getter builds a
 * new array on every call, so a caller can change its copy without affecting other callers.
 */
package net.quaritor.mobicontrol.agent;

public enum AgentFeature {

    DEVICE_ID_CHANGE_AT_ENROLLMENT_V1(1),
    SAFETY_NET_V1(2),
    PAYLOAD_TYPE_ID(3),
    COPE(4);

    /**
     * The code is set explicitly and differs from the ordinal; for example, COPE has ordinal 3 but
     * code 4.
     */
    private final int code;

    private AgentFeature(final int featureCode) {
        code = featureCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * Gets supported features.
     *
     * @return supported features
     */
    public static AgentFeature[] getSupportedFeatures() {
        // The base set leaves out SAFETY_NET_V1 and COPE, so its codes are 1 and 3.
        return new AgentFeature[] {
                DEVICE_ID_CHANGE_AT_ENROLLMENT_V1,
                PAYLOAD_TYPE_ID
        };
    }

    /**
     * Gets AE supported features.
     *
     * @return supported features
     */
    public static AgentFeature[] getAESupportedFeatures() {
        return new AgentFeature[] {
                DEVICE_ID_CHANGE_AT_ENROLLMENT_V1,
                SAFETY_NET_V1,
                PAYLOAD_TYPE_ID
        };
    }

    /**
     * Gets AE supported features including COPE.
     *
     * @return supported features
     */
    public static AgentFeature[] getAECopeSupportedFeatures() {
        return new AgentFeature[] {
                DEVICE_ID_CHANGE_AT_ENROLLMENT_V1,
                SAFETY_NET_V1,
                PAYLOAD_TYPE_ID,
                AgentFeature.COPE
        };
    }
}
