package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button drawn turned by 90 degrees like VerticalTextView: counter-clockwise when upright,
 * clockwise when not.
 */
public class VerticalButton extends AppCompatButton implements RotateView {
    private boolean upRight = true;

    public VerticalButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        RotateView.updateTextViewPaint(this);
        canvas.save();
        if (upRight) {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        } else {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        if (getLayout() != null) {
            getLayout().draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setUpright(final boolean upright) {
        this.upRight = upright;
        invalidate();
    }
}
