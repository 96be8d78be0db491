package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.LinkedList;
import java.util.List;

/**
 * Manages Custom Tabs, and couples them with the used of Chrome Tabs Helper class.
 */
public class CustomTabsManager implements ChromeTabConnectionListener {

    /**
     * A non-null client means connected. The session is always cleared whenever the client is.
     */
    private CustomTabsClient client;
    private CustomTabsServiceConnection serviceConnection;
    private CustomTabsSession session;
    /**
     * Listeners must not be added or cleared from inside a callback, because the list is being
     * iterated at that moment.
     */
    private final List<TabEventListener> listeners = new LinkedList<>();

    /**
     * Faciklity to launch a fallback handler if the Custom Tabs framework is not available.
     */
    public interface FallbackLauncher {
        void launch(Activity activity, Uri uri);
    }

    /**
     * Callback interface
     */
    public interface TabEventListener {
        void onSessionReady();

        void onNavigationEvent(int i, Bundle bundle);

        void onSessionEnded();
    }

    public static void launchCustomTab(
            @NonNull Activity activity,
            @NonNull CustomTabsIntent intent,
            @NonNull Uri uri,
            @Nullable FallbackLauncher fallbackLauncher) {

        final String targetApplication = ChromeTabHelper.getCustomTabsPackage(activity);

        // Without a Custom Tabs package the URL goes to the fallback, or is not opened at all if
        // fallbackLauncher is null.
        if (targetApplication == null) {
            if (fallbackLauncher != null) {
                fallbackLauncher.launch(activity, uri);
            }
        } else {
            // Pinning the package makes the detected Custom Tabs provider open the URL, rather
            // than any other handler of it.
            intent.intent.setPackage(targetApplication);
            intent.launchUrl(activity, uri);
        }
    }

    /**
     * Disconnect from the Tab Service
     */
    public void disconnect(@NonNull Activity activity) {

        // Calling this before connect, or a second time, does nothing.
        if (serviceConnection == null) {
            return;
        }

        activity.unbindService(serviceConnection);
        client = null;
        session = null;
        serviceConnection = null;
    }

    /**
     * @return the current session, created on demand; null if there is no connection to CustomTabs.
     */
    @Nullable
    public CustomTabsSession getSession() {

        // One session is created lazily per connection and then reused. Its navigation events fan
        // out to every registered listener.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle extras) {
                    super.onNavigationEvent(navigationEvent, extras);
                    for (TabEventListener listener : listeners) {
                        listener.onNavigationEvent(navigationEvent, extras);
                    }
                }
            });
        }

        // ASSERT: if client is null, session must be null

        return session;
    }

    public void addListener(TabEventListener t) {
        listeners.add(t);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Connects to the Tab Service.
     *
     * @param activity used to look up the Custom Tabs package and to bind the service
     */
    public void connect(@NonNull Activity activity) {
        // no need to connect if we are already connected
        if (client != null) {
            return;
        }

        // A binding that is still pending or has dropped is released before binding again.
        disconnect(activity);

        final String packageName = ChromeTabHelper.getCustomTabsPackage(activity);
        // With no Custom Tabs package nothing is bound and client stays null, so getSession
        // returns null and mayLaunchUrl returns false.
        if (packageName == null) {
            return;
        }

        ChromeTabServiceConnection connection = new ChromeTabServiceConnection(this);
        serviceConnection = connection;
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);

        // will trigger onConnected() if the connection was successful.
    }

    /**
     * Gives potential hits for opening the url to improve performance and usability.
     *
     * @return See {@see androidx.browser.customtabs.CustomTabsSession#mayLaunchUrl(Uri, Bundle, List)}
     */
    public boolean mayLaunchUrl(@NonNull Uri url, @Nullable Bundle extras,
            @Nullable List<Bundle> otherLikelyBundles) {

        if (client == null) {
            return false;
        }

        CustomTabsSession session = getSession();
        if (session == null) {
            return false;
        }

        return session.mayLaunchUrl(url, extras, otherLikelyBundles);
    }

    /**
     * @see ChromeTabConnectionListener#onConnected(CustomTabsClient)
     */
    @Override
    public void onConnected(@NonNull CustomTabsClient client) {
        this.client = client;
        // The browser is warmed up as soon as the client arrives, before listeners hear that the
        // session is ready.
        client.warmup(0L);

        for (TabEventListener listener : listeners) {
            listener.onSessionReady();
        }
    }

    /**
     * @see ChromeTabConnectionListener#onDisconnected()
     */
    @Override
    public void onDisconnected() {

        // Dropping the session together with the client keeps any session from outliving its
        // connection. A reconnect creates a fresh one.
        client = null;
        session = null;

        for (TabEventListener listener : listeners) {
            listener.onSessionEnded();
        }
    }
}
