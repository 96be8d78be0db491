/*
 * Full-layout view that forwards its touch stream to AdminModeGestureDelegate. A touch-down sizes
 * the gesture boxes from the current display metrics, while moves and lift-off pass raw screen
 * coordinates.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminModeGestureView extends RelativeLayout {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdminModeGestureView.class);

    private final AdminModeGestureDelegate adminModeGestureDelegate;
    private final WindowManager windowManager;

    /**
     * Leaves the delegate null, so onTouchEvent only logs a warning and defers to RelativeLayout.
     */
    public AdminModeGestureView(Context context) {
        this(context, null);
        LOGGER.warn("Constructor that should not be called");
    }

    public AdminModeGestureView(Context context, AdminModeGestureDelegate adminModeGestureDelegate) {
        super(context);

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.adminModeGestureDelegate = adminModeGestureDelegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (adminModeGestureDelegate == null) {
            LOGGER.warn("Did you create with wrong constructor?");
            return super.onTouchEvent(motionEvent);
        }

        int action = motionEvent.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The boxes are rebuilt on every touch-down, so a display size change between
                // gestures is picked up.
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                adminModeGestureDelegate.initGestureValidation(dm.widthPixels, dm.heightPixels);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-relative, matching boxes sized from the whole display
                // rather than from this view's bounds.
                adminModeGestureDelegate.handleMoveEvent((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                adminModeGestureDelegate.handleUpEvent((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                break;
            default:
                LOGGER.debug("unknown MotionEvent: {}", motionEvent.toString());
        }

        // The delegate's work doesn't affect the return value, which is always whatever
        // RelativeLayout's default handling returns.
        return super.onTouchEvent(motionEvent);
    }
}
