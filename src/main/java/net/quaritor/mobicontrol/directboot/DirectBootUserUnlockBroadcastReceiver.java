/*
 * Handles the broadcast sent when the user unlocks the device. If DirectBootState requests a
 * rebuild, it clears the flag, resets the stored application state and reinitialises the
 * application. If the application context is not an EnterpriseApplication, it exits the process
 * instead. When the process is not exited, it unregisters itself, so each registered instance
 * handles one unlock.
 */
package net.quaritor.mobicontrol.directboot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.EnterpriseApplication;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectBootUserUnlockBroadcastReceiver
        extends BroadcastReceiverWrapper {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(DirectBootUserUnlockBroadcastReceiver.class);

    /**
     * Registers a new instance for ACTION_USER_UNLOCKED on the given context.
     */
    public static void registerReceiver(final Context context) {
        IntentFilter unlockedFilter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
        context.registerReceiver(new DirectBootUserUnlockBroadcastReceiver(), unlockedFilter);
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        if (DirectBootState.getRebuildInjections()) {
            LOGGER.debug("Rebuild Agent Injections");

            // Cleared before reinitialising, so a later delivery does not trigger a second
            // rebuild.
            DirectBootState.setRebuildInjections(false);
            Context appContext = context.getApplicationContext();

            if (appContext instanceof EnterpriseApplication) {
                ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
                ((EnterpriseApplication) appContext).initApplication();
            } else {
                LOGGER.debug("Something is wrong. Restart Agent");
                System.exit(0);
            }
        }

        // Runs whether or not a rebuild happened, so the receiver stops listening after its first
        // broadcast.
        context.unregisterReceiver(this);
    }
}
