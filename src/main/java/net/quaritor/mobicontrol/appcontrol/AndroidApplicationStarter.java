package net.quaritor.mobicontrol.appcontrol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts activities in a task of their own, as the agent starts them from outside an activity.
 */
public class AndroidApplicationStarter implements ApplicationStarter {
    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidApplicationStarter.class);

    @Override
    public boolean startApplication(final Context context, final Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LOGGER.error("Could not start {}", intent, e);
            return false;
        }
    }
}
