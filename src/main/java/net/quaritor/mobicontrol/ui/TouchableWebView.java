/*
 * A web view that passes each touch to an optional extra listener before normal handling. When the
 * page is blank it reports the URL of the current history entry, and it reports every key event as
 * unhandled.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebHistoryItem;

import androidx.annotation.NonNull;

import net.quaritor.mobicontrol.ui.core.webview.LollipopFixedWebView;

/**
 * Webview class that supports touch event.
 */
public class TouchableWebView extends LollipopFixedWebView {

    public static final String BLANK_WEBPAGE = "about:blank";

    private View.OnTouchListener onTouchListener;

    public TouchableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        // The listener's return value is ignored, so it observes touches but cannot consume them.
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, event);
        }

        return super.onTouchEvent(event);
    }

    public void setTouchableTouchListener(final View.OnTouchListener touchListener) {
        this.onTouchListener = touchListener;
    }

    @Override
    public String getUrl() {
        // Example: if the view reports the blank page while the back/forward list has a current
        // item, that item's URL is returned instead. With no current item, the blank URL is
        // returned.
        final String currentUrl = super.getUrl();
        final WebHistoryItem item = copyBackForwardList().getCurrentItem();
        if (BLANK_WEBPAGE.equals(currentUrl) && item != null) {
            return item.getUrl();
        }
        return currentUrl;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Normal dispatch still runs, but callers always get false, as though no view handled the
        // key.
        super.dispatchKeyEvent(event);
        return false;
    }
}
