package net.quaritor.mobicontrol.afw.certified;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the profile's account listener to the platform once the agent has started, and takes it
 * back when the agent shuts down.
 */
@AutoRegistered
public class ProfileAccountLifecycle {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileAccountLifecycle.class);

    private final AccountManager accountManager;
    private final OnAccountsUpdateListener listener;
    private final Handler handler;
    private boolean registered;

    @Inject
    public ProfileAccountLifecycle(final AccountManager accountManager, final OnAccountsUpdateListener listener, final Handler handler) {
        this.accountManager = accountManager;
        this.listener = listener;
        this.handler = handler;
    }

    @EventHandler(event = @EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized void onPostStartup() {
        if (!registered) {
            LOGGER.debug("Watching the profile accounts");
            accountManager.addOnAccountsUpdatedListener(listener, handler, false);
            registered = true;
        }
    }

    @EventHandler(event = @EventName("net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public synchronized void onShutdown() {
        if (registered) {
            accountManager.removeOnAccountsUpdatedListener(listener);
            registered = false;
        }
    }
}
