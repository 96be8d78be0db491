package net.quaritor.mobicontrol.lockdown.locktask;

/**
 * Watches the lock-task state of the kiosk. Bound as a singleton; no caller shows its members.
 */
public class LockTaskWatcher {
}
