package net.quaritor.mobicontrol.lockdown.kiosk;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.locale.ChangeLocaleCommand;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * {@code setlocale://code} (for example setlocale://fr-CA): switches the device language, as the
 * script command of the same name does.
 */
public class KioskLocaleLauncher implements UriLauncher {
    private final ChangeLocaleCommand changeLocaleCommand;

    @Inject
    public KioskLocaleLauncher(final ChangeLocaleCommand changeLocaleCommand) {
        this.changeLocaleCommand = changeLocaleCommand;
    }

    @Override
    public void launch(final KioskUri uri) throws LauncherException {
        if (changeLocaleCommand.execute(new String[]{uri.getTarget()}) != ScriptResult.OK_RESULT) {
            throw new LauncherException("Could not change the locale to " + uri.getTarget());
        }
    }
}
