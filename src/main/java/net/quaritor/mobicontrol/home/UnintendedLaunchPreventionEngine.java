package net.quaritor.mobicontrol.home;

/**
 * Keeps apps from being launched by accident while the device is locked down. Handed to the
 * lockdown processors; no caller shows its members, so it has none.
 */
public class UnintendedLaunchPreventionEngine {
}
