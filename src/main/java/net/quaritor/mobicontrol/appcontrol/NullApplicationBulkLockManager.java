package net.quaritor.mobicontrol.appcontrol;

/**
 * The bulk lock manager of devices without bulk locking: it does nothing.
 */
public class NullApplicationBulkLockManager implements ApplicationBulkLockManager {
}
