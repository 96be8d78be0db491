package net.quaritor.mobicontrol.lockdown.kiosk;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * {@code script://path}: runs the script file in the background.
 */
public class ScriptUriLauncher implements UriLauncher {
    private final ScriptFileExecutor scriptFileExecutor;

    @Inject
    public ScriptUriLauncher(final ScriptFileExecutor scriptFileExecutor) {
        this.scriptFileExecutor = scriptFileExecutor;
    }

    @Override
    public void launch(final KioskUri uri) throws LauncherException {
        if (uri.getTarget().isEmpty()) {
            throw new LauncherException("No script in " + uri.getUri());
        }
        scriptFileExecutor.executeInBackground(uri.getTarget());
    }
}
