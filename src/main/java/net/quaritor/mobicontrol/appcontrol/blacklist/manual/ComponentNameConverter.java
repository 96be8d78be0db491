package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;

import net.quaritor.mobicontrol.appcontrol.ForegroundComponent;

/**
 * Turns a foreground activity name into the component name the blacklist checks.
 */
public class ComponentNameConverter {

    public ComponentName convert(final ForegroundComponent.ActivityName activityName) {
        return new ComponentName(activityName.getPackageName(), activityName.getClassName());
    }
}
