package net.quaritor.mobicontrol.script.command;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * "lockdownorientation &lt;portrait|landscape|unspecified&gt;": stores the screen orientation of the
 * kiosk (lockdown) screen and tells a showing kiosk to apply it ("change.lockdown.orientation").
 */
public class LockdownOrientationCommand implements ScriptCommand {

    public static final Key2 ORIENTATION_KEY = Key2.of("Lockdown", "Orientation");
    static final String CHANGE_ORIENTATION_ACTION = "change.lockdown.orientation";

    private final Context context;
    private final SettingsStore settingsStore;

    @Inject
    public LockdownOrientationCommand(final Context context, final SettingsStore settingsStore) {
        this.context = context;
        this.settingsStore = settingsStore;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        final String orientation = args[0].toLowerCase(Locale.ENGLISH);
        if (!"portrait".equals(orientation) && !"landscape".equals(orientation) && !"unspecified".equals(orientation)) {
            return ScriptResult.FAILED_RESULT;
        }
        settingsStore.updateEntry(ORIENTATION_KEY, SettingValue.of(orientation));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CHANGE_ORIENTATION_ACTION));
        return ScriptResult.OK_RESULT;
    }
}
