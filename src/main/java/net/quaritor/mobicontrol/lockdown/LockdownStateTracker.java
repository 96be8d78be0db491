package net.quaritor.mobicontrol.lockdown;

/**
 * Follows whether the device is locked down. Bound as a singleton; nothing in the tree reads it yet.
 */
public class LockdownStateTracker {
}
