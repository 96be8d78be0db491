package net.quaritor.mobicontrol.lockdown.launcher;

import java.util.Locale;
import java.util.Map;

import net.quaritor.mobicontrol.lockdown.kiosk.UriLauncher;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * Hands a kiosk link to the launcher bound to its type.
 */
public class LauncherHandler {
    private final Map<String, UriLauncher> launchers;

    public LauncherHandler(final Map<String, UriLauncher> launchers) {
        this.launchers = launchers;
    }

    /**
     * @return true when a launcher took the link; false when the link is an ordinary page.
     */
    public boolean launch(final String url) throws LauncherException {
        if (url == null) {
            return false;
        }
        final KioskUri uri = new KioskUri(url, false);
        final UriLauncher launcher = launchers.get(uri.getType().toLowerCase(Locale.ENGLISH));
        if (launcher == null) {
            return false;
        }
        launcher.launch(uri);
        return true;
    }
}
