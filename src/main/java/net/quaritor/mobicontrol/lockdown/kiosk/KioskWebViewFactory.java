package net.quaritor.mobicontrol.lockdown.kiosk;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherHandler;
import net.quaritor.mobicontrol.ui.TouchableWebView;

/**
 * Sets up the kiosk's web view: scripts on, the kiosk's client, links handed to the bound URI
 * launchers.
 */
public class KioskWebViewFactory {
    private final Map<String, UriLauncher> launchers;
    private final AdminModeManager adminModeManager;

    @Inject
    public KioskWebViewFactory(final Map<String, UriLauncher> launchers, final AdminModeManager adminModeManager) {
        this.launchers = launchers;
        this.adminModeManager = adminModeManager;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public KioskWebView create(final Optional<TouchableWebView> webView, final NavigationHandler navigationHandler,
                               final WebViewClient client) {
        if (webView.isPresent()) {
            final WebSettings settings = webView.get().getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.get().setWebViewClient(client);
        }
        return new KioskWebView(webView, new LauncherHandler(launchers), adminModeManager);
    }
}
