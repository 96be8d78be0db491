/*
 * Maps each provisioning stage to the integer code that AfwPreferences stores, plus a readable
 * description; fromInt turns a stored code back into a stage.
 */
package net.quaritor.mobicontrol.afw;

import com.google.common.base.Optional;

public enum ProvisionStage {
    /**
     * The codes do not follow declaration order: COMPLETED_PROVISION is 1 and
     * IN_PROGRESS_PROVISION is 2, so compare stages by getStage and not by ordinal.
     */
    FAILED_PROVISION(-1, "MDM provision failed"),
    NOT_PROVISION(0, "MDM not provisioned"),
    IN_PROGRESS_PROVISION(2, "MDM provision in progress"),
    COMPLETED_PROVISION(1, "MDM provisioned"),
    OUTSIDE_PROVISION(3, "MDM provisioned, original App");

    private final int stage;
    private final String description;

    ProvisionStage(final int stage, final String description) {
        this.stage = stage;
        this.description = description;
    }

    public int getStage() { return stage; }

    public String getDescription() {
        return description;
    }

    public static Optional<ProvisionStage> fromInt(final int stage) {
        // Linear search over all stages; because the codes are distinct, at most one can match.
        // For example, 3 gives OUTSIDE_PROVISION and 5 gives absent.
        for (final ProvisionStage provisionStage: ProvisionStage.values()) {
            if (provisionStage.getStage() == stage) {
                return Optional.of(provisionStage);
            }
        }
        return Optional.absent();
    }
}
