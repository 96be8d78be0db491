package net.quaritor.mobicontrol.home;

/**
 * Watches the device home screen for the lockdown module. Bound as a singleton; no caller shows its members.
 */
public class HomeScreenMonitor {
}
