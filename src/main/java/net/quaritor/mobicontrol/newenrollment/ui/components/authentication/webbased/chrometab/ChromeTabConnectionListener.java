package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Interface used to listen to the startup and connection of Chrome Tabs.
 */
public interface ChromeTabConnectionListener {

    /**
     * Receives the bound client once the Custom Tabs service connects. onDisconnected follows a
     * lost connection.
     */
    void onConnected(CustomTabsClient client);

    void onDisconnected();
}
