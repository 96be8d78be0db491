package net.quaritor.mobicontrol.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Old side menu: a horizontal strip laid over the menu. Scrolled to its start, its first
 * (transparent) view uncovers the menu below; scrolled past it, the content covers the menu.
 */
public class SlidingMenuView extends HorizontalScrollView {

    private View menu;
    private View content;
    private LinearLayout strip;
    private boolean menuShown;

    public SlidingMenuView(final Context context) {
        super(context);
        init();
    }

    public SlidingMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The menu lying below the strip and the content view shown on it.
     */
    public void setViews(final View menu, final View content) {
        this.menu = menu;
        this.content = content;
    }

    /**
     * Puts the views on the strip; their sizes come from the callback once the strip is laid out,
     * and the menu starts hidden.
     */
    public void initViews(final List<View> children, final SizeCallback sizeCallback) {
        removeAllViews();
        strip = new LinearLayout(getContext());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        for (final View child : children) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            strip.addView(child);
        }
        addView(strip);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sizeCallback.onGlobalLayout();
                final int[] dims = new int[2];
                for (int i = 0; i < strip.getChildCount(); i++) {
                    sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
                    strip.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
                }
                post(() -> scrollTo(menuOffset(), 0));
            }
        });
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void showMenu() {
        menuShown = true;
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
        smoothScrollTo(0, 0);
    }

    public void hideMenu() {
        menuShown = false;
        smoothScrollTo(menuOffset(), 0);
    }

    public View getContent() {
        return content;
    }

    private int menuOffset() {
        return strip == null || strip.getChildCount() == 0 ? 0 : strip.getChildAt(0).getMeasuredWidth();
    }

    /**
     * The strip follows the menu state, not the finger.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return false;
    }

    /**
     * Sizes of the views on the strip.
     */
    public interface SizeCallback {
        /**
         * Called once the strip is laid out, before the sizes are asked.
         */
        void onGlobalLayout();

        /**
         * Writes width and height of the view at the index into dims.
         */
        void getViewSize(int idx, int width, int height, int[] dims);
    }
}
