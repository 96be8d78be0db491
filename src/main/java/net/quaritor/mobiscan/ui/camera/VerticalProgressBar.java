package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar drawn turned by 90 degrees: filling upwards when upright, downwards
 * when not.
 */
public class VerticalProgressBar extends ProgressBar implements RotateView {
    private boolean upRight = true;

    public VerticalProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        canvas.save();
        if (upRight) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void setUpright(final boolean upright) {
        this.upRight = upright;
        invalidate();
    }
}
