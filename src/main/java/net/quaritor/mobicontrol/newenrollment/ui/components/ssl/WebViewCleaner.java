/*
 * Tears down a WebView. clearWebView queues the release on the view's own message queue, and
 * releaseWebView then detaches the view and clears its page, history, caches, client, form data
 * and remembered SSL choices before destroying it.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.ssl;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public final class WebViewCleaner {

    private WebViewCleaner() {
    }

    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        // A null view is ignored; otherwise the teardown runs after work already queued on the
        // view.
        webView.post(() -> releaseWebView(webView));
    }

    private static void releaseWebView(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(webView);
        }
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.onPause();
        webView.clearHistory();
        webView.setTag(null);
        webView.clearView();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView.clearSslPreferences();
        webView.clearFormData();
        // destroy comes last because the WebView must not be used after it.
        webView.destroy();
    }
}
