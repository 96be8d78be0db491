package net.quaritor.mobicontrol.appcontrol;

/**
 * Locks and unlocks applications in bulk, where the device offers it (BaseManagedApplicationControlModule
 * binds {@link NullApplicationBulkLockManager} by default). No member of it is called in this code base.
 */
public interface ApplicationBulkLockManager {
}
