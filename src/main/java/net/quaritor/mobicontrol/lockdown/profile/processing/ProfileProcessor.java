package net.quaritor.mobicontrol.lockdown.profile.processing;

/**
 * Works on the kiosk profile for the lockdown module. No caller shows its members.
 */
public class ProfileProcessor {
}
