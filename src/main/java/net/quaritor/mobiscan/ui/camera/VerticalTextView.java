/*
 * Text view that measures and paints its text layout turned a quarter turn, using the same spec
 * swap and canvas rotation as the image view, chosen by the upright flag. Before each draw it
 * calls RotateView.updateTextViewPaint on itself. It then paints the Layout directly rather than
 * going through the parent's onDraw.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class VerticalTextView extends AppCompatTextView implements RotateView {

    /**
     * Set to false in the only constructor.
     */
    final boolean topDown;
    @Inject
    private Logger2 logger;
    private boolean upRight = true;

    public VerticalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        topDown = false;
    }

    @SuppressWarnings({"checkstyle:designforextension", "DesignForExtensionInspection"})
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RotateView.updateTextViewPaint(this);
        final int saveCount = canvas.save();
        try {
            if (upRight) {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            } else {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }
            // This offset uses compound padding, which includes any compound drawables, and
            // extended top padding, so the text clears them in the rotated frame.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
        } catch (Exception e) {
            logger.e(e.toString());
        } finally {
            // Restoring to the count returned by save() also pops any extra saves left behind if
            // drawing threw partway through.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setUpright(final boolean upRight) {
        this.upRight = upRight;
    }
}
