/*
 * Image view that lays out and paints its drawable turned a quarter turn. Measuring swaps the
 * width and height specs before the parent measures, then swaps the measured result back. Drawing
 * rotates the canvas by -90 or +90 degrees, depending on the upright flag set through setUpright.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class VerticalImageView extends AppCompatImageView implements RotateView {
    @Inject
    private Logger2 logger;
    private boolean upRight = true;

    public VerticalImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"checkstyle:designforextension", "DesignForExtensionInspection"})
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent measures against the swapped specs, and the next line turns its result back,
        // so a 200x50 result becomes 50x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @SuppressWarnings({"checkstyle:designforextension", "DesignForExtensionInspection"})
    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();
        try {
            if (upRight) {
                // Moving the origin to the bottom-left and rotating -90 makes the content's x axis
                // point up the view.
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            } else {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }
            canvas.translate(getPaddingLeft(), getPaddingTop());
            getDrawable().draw(canvas);
        } catch (Exception e) {
            // Any exception while drawing, such as one from a missing drawable, is only logged.
            // The finally block still restores the canvas.
            logger.e(e.toString());
        } finally {
            canvas.restore();
        }

    }

    @Override
    public void setUpright(boolean upRight) {
        this.upRight = upRight;
    }
}
