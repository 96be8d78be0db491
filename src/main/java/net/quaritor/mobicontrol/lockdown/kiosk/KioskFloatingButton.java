package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.lockdown.kiosk.position.KioskPosition;

/**
 * The kiosk's floating admin button. A tap and a long press go to the delegate; a drag moves the
 * button through the delegate.
 */
public class KioskFloatingButton extends ImageButton {

    private FloatingButtonDelegate delegate;
    private final int touchSlop;
    private float downX;
    private float downY;
    private KioskPosition downPosition;
    private boolean dragging;

    public KioskFloatingButton(final Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(R.drawable.ic_settings);
        setOnClickListener(view -> {
            if (delegate != null) {
                delegate.onClick();
            }
        });
        setOnLongClickListener(view -> {
            if (delegate != null && !dragging) {
                delegate.onLongClick();
                return true;
            }
            return false;
        });
    }

    public void setFloatingButtonDelegate(final FloatingButtonDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (delegate == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downPosition = delegate.getPosition();
                dragging = false;
                delegate.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getRawX() - downX;
                final float dy = event.getRawY() - downY;
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    cancelLongPress();
                    // The y of a position grows upward, the screen's downward.
                    delegate.moveTo(new KioskPosition(downPosition.x + (int) dx, downPosition.y - (int) dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    delegate.onMoveDone();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
