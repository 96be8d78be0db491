package net.quaritor.mobicontrol.lockdown.kiosk;

/**
 * Starts the kiosk activity; the lockdown module binds it to DefaultKioskActivityLauncher. No caller
 * shows its members.
 */
public interface KioskActivityLauncher {
}
