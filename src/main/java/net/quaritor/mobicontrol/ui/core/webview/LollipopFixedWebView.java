/*
 * Wraps WebView so that, on API 21 and 22 only, the view is built on a context made by
 * createConfigurationContext(new Configuration()); on any other API level the caller's context is
 * used unchanged.
 */
package net.quaritor.mobicontrol.ui.core.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that, on API 21 and 22, is created with a context built from an empty Configuration.
 */
public class LollipopFixedWebView extends WebView {
    /**
     * Every constructor sends its context through getFixedContext before WebView sees it, so each
     * way of creating the view gets the same treatment.
     */
    public LollipopFixedWebView(final Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(final Context context, final AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyleAttr, final boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * The range is LOLLIPOP inclusive to M exclusive. For example, SDK_INT 22 gets the derived
     * context, while 23 gets the original one.
     */
    private static Context getFixedContext(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? context.createConfigurationContext(new Configuration()) : context;
    }
}
