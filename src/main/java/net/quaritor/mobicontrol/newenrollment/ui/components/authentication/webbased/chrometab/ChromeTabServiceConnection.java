package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Container for the Chrome Custom Tabs implementation. Takes off some work needed to maintain the connection to the
 * Chrome Tabs provider, and listen to events.
 */
public class ChromeTabServiceConnection extends CustomTabsServiceConnection {

    /**
     * Held weakly so the bound service connection does not keep the manager alive. Once the
     * manager is collected, service events are ignored.
     */
    private final WeakReference<ChromeTabConnectionListener> manager;

    ChromeTabServiceConnection(@NonNull ChromeTabConnectionListener manager) {
        this.manager = new WeakReference<>(manager);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ChromeTabConnectionListener manager = this.manager.get();
        if (manager != null) {
            manager.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ChromeTabConnectionListener manager = this.manager.get();
        if (manager != null) {
            manager.onDisconnected();
        }
    }
}
