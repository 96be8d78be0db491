package net.quaritor.mobicontrol.lockdown.kiosk;

/**
 * State of the kiosk screen kept across its restarts. Bound as a singleton; no caller shows its members.
 */
public class KioskStateHolder {
}
