package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view drawn turned by 180 degrees when not upright.
 */
public class HorizontalTextView extends AppCompatTextView implements RotateView {

    public HorizontalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUpright(final boolean upright) {
        setRotation(upright ? 0f : 180f);
    }
}
