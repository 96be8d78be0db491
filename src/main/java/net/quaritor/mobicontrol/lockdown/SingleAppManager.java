package net.quaritor.mobicontrol.lockdown;

/**
 * Single-app mode of a lockdown. Handed to the lockdown processors; no caller shows its members,
 * so it has none.
 */
public class SingleAppManager {
}
