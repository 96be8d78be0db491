package net.quaritor.mobicontrol.lockdown;

/**
 * The kiosk features of a lockdown. Handed to the lockdown processors; no caller shows its
 * members, so it has none.
 */
public class KioskFeatureManager {
}
