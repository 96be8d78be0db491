package net.quaritor.mobicontrol.featurecontrol;

/**
 * Feature that reads its own policy and knows how to undo it: rollback and wipe both undo the
 * policy when {@link #isRollbackNeeded()} says it is in force.
 */
public abstract class RollbackFeature implements ManagedFeature {

    /** Undoes the policy on the device. */
    protected abstract void rollbackInternal() throws FeatureException;

    @Override
    public void rollback() throws FeatureException {
        if (isRollbackNeeded()) {
            rollbackInternal();
        }
    }

    @Override
    public void wipe() throws FeatureException {
        rollback();
    }

    @Override
    public boolean isWipeNeeded() throws FeatureException {
        return isRollbackNeeded();
    }

    /** The policy counts as enabled while there is something to roll back. */
    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isRollbackNeeded();
    }
}
