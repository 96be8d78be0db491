/*
 * Turns a policy type and install window bounds into an optional platform SystemUpdatePolicy, and
 * names validation error codes for logging. The default type produces no policy. The automatic,
 * windowed and postpone types each map to the matching platform factory method. Any other type,
 * including TYPE_UNKNOWN, is rejected. Platform argument errors are rewrapped, so callers handle
 * one checked exception type.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;

/**
 * Factory for creating {@link SystemUpdatePolicy} over the {@link SystemUpdatePolicyType} and window bounds time
 */
final class SystemUpdatePolicyFactory {
    private SystemUpdatePolicyFactory() {}

    static Optional<SystemUpdatePolicy> createPolicy(SystemUpdatePolicyType policyType, int startTimeInMinutes, int endTimeInMinutes)
            throws SystemUpdatePolicyException {
        Optional<SystemUpdatePolicy> policy = Optional.absent();
        switch (policyType) {
            case TYPE_DEFAULT:
                // No policy at all: callers pass the absent Optional on, and that clears any
                // policy on the device.
                break;
            case TYPE_INSTALL_AUTOMATIC:
                policy = Optional.fromNullable(SystemUpdatePolicy.createAutomaticInstallPolicy());
                break;
            case TYPE_INSTALL_WINDOWED:
                // Only this type uses the window bounds, so the -1 settings defaults matter only
                // here.
                policy = createWindowedPolicy(startTimeInMinutes, endTimeInMinutes);
                break;
            case TYPE_POSTPONE:
                policy = Optional.fromNullable(SystemUpdatePolicy.createPostponeInstallPolicy());
                break;
            default:
                // TYPE_UNKNOWN lands here; for example, a stored type of 7 maps to TYPE_UNKNOWN
                // and fails.
                throw new SystemUpdatePolicyException("Unknown system update policy type");
        }
        return policy;
    }

    private static Optional<SystemUpdatePolicy> createWindowedPolicy(int startTimeInMinutes, int endTimeInMinutes)
            throws SystemUpdatePolicyException {
        Optional<SystemUpdatePolicy> policy;
        try {
            // Bounds are minutes after midnight, so 120 and 240 give a 02:00 to 04:00 window; the
            // platform throws IllegalArgumentException for bounds it rejects.
            policy = Optional.fromNullable(SystemUpdatePolicy.createWindowedInstallPolicy(startTimeInMinutes, endTimeInMinutes));
        } catch (IllegalArgumentException e) {
            throw new SystemUpdatePolicyException(e);
        }
        return policy;
    }

    static String getErrorName(int errorCode) {

        switch (errorCode) {
            case SystemUpdatePolicy.ValidationFailedException.ERROR_COMBINED_FREEZE_PERIOD_TOO_CLOSE:
                return "ERROR_COMBINED_FREEZE_PERIOD_TOO_CLOSE";
            case SystemUpdatePolicy.ValidationFailedException.ERROR_COMBINED_FREEZE_PERIOD_TOO_LONG:
                return "ERROR_COMBINED_FREEZE_PERIOD_TOO_LONG";
            case SystemUpdatePolicy.ValidationFailedException.ERROR_DUPLICATE_OR_OVERLAP:
                return "ERROR_DUPLICATE_OR_OVERLAP";
            case SystemUpdatePolicy.ValidationFailedException.ERROR_NEW_FREEZE_PERIOD_TOO_CLOSE:
                return "ERROR_NEW_FREEZE_PERIOD_TOO_CLOSE";
            case SystemUpdatePolicy.ValidationFailedException.ERROR_NEW_FREEZE_PERIOD_TOO_LONG:
                return "ERROR_NEW_FREEZE_PERIOD_TOO_LONG";
            // Codes not listed above still get a name for the log line.
            default:
                return "ERROR_UNKNOWN";
        }
    }
}
