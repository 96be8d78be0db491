package net.quaritor.mobicontrol.lockdown.kiosk;

/**
 * The kiosk activity launcher the lockdown module binds. No caller shows its members; the kiosk is started through KioskLauncher.
 */
public class DefaultKioskActivityLauncher implements KioskActivityLauncher {
}
