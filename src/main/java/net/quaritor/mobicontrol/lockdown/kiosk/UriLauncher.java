package net.quaritor.mobicontrol.lockdown.kiosk;

import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * Opens the kiosk links of one type (the part before "://").
 */
public interface UriLauncher {
    void launch(KioskUri uri) throws LauncherException;
}
