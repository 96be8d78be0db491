package net.quaritor.mobicontrol.lockdown;

/**
 * Handles lockdown messages of the bus for the lockdown module. Bound as a singleton; no caller shows its members.
 */
public class LockdownMessageHandler {
}
