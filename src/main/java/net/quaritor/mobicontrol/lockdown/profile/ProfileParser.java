package net.quaritor.mobicontrol.lockdown.profile;

import net.quaritor.mobicontrol.lockdown.LockdownProfile;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;

/**
 * Reads a kiosk profile from its template page.
 */
public interface ProfileParser {
    LockdownProfile parse(String name, String templatePath) throws LockdownException;
}
