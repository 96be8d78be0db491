package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an application's activity on behalf of the agent.
 */
public interface ApplicationStarter {

    /**
     * Returns whether the activity was started.
     */
    boolean startApplication(Context context, Intent intent);
}
