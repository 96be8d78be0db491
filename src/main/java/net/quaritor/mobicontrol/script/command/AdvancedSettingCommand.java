package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.advancedsettings.AdvancedSettingsHandler;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * "__setadvsetting &lt;name&gt; &lt;value&gt;": stores an advanced (logging) setting, e.g.
 * LogEnabled, LogVerbose, LogMaxsize, and reloads the advanced configuration.
 */
public class AdvancedSettingCommand implements ScriptCommand {

    static final String SECTION = "Logging";

    private final SettingsStore settingsStore;
    private final AdvancedSettingsHandler settingsHandler;

    @Inject
    public AdvancedSettingCommand(final SettingsStore settingsStore, final AdvancedSettingsHandler settingsHandler) {
        this.settingsStore = settingsStore;
        this.settingsHandler = settingsHandler;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 2) {
            return ScriptResult.FAILED_RESULT;
        }
        if (!settingsStore.updateEntry(Key2.of(SECTION, args[0]), SettingValue.of(args[1]))) {
            return ScriptResult.FAILED_RESULT;
        }
        settingsHandler.loadConfiguration();
        return ScriptResult.OK_RESULT;
    }
}
