package net.quaritor.mobicontrol.lockdown.kiosk;

import android.os.Bundle;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherHandler;
import net.quaritor.mobicontrol.ui.TouchableWebView;

/**
 * The kiosk's web page: the template page and the pages its links open. Without a web view (the
 * error screen) every call does nothing.
 */
public class KioskWebView {
    private final Optional<TouchableWebView> webView;
    private final LauncherHandler launcherHandler;
    private final AdminModeManager adminModeManager;

    KioskWebView(final Optional<TouchableWebView> webView, final LauncherHandler launcherHandler,
                 final AdminModeManager adminModeManager) {
        this.webView = webView;
        this.launcherHandler = launcherHandler;
        this.adminModeManager = adminModeManager;
    }

    public LauncherHandler getLauncherHandler() {
        return launcherHandler;
    }

    /**
     * Shows the template page of the profile; without a profile nothing is loaded.
     */
    public void loadTemplate(final String homeUrl, final String templateName) {
        if (homeUrl != null) {
            navigate(homeUrl);
        }
    }

    public void navigate(final String url) {
        if (webView.isPresent()) {
            webView.get().onResume();
            webView.get().loadUrl(url);
        }
    }

    /**
     * Stops the page's media and timers before another page comes.
     */
    public void pauseWebView() {
        if (webView.isPresent()) {
            webView.get().onPause();
        }
    }

    public boolean canGoBack() {
        return webView.isPresent() && webView.get().canGoBack();
    }

    public void goBack() {
        if (webView.isPresent()) {
            webView.get().goBack();
        }
    }

    public void clearHistory() {
        if (webView.isPresent()) {
            webView.get().clearHistory();
        }
    }

    public void saveState(final Bundle state) {
        if (webView.isPresent()) {
            webView.get().saveState(state);
        }
    }

    public void restoreState(final Bundle state) {
        if (webView.isPresent()) {
            webView.get().restoreState(state);
        }
    }

    /**
     * Asks for the admin password to leave the kiosk.
     */
    public void showAdminMode() {
        adminModeManager.attemptAdminMode();
    }
}
