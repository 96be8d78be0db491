package net.quaritor.mobiscan.ui.camera;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * A view drawn turned by 90 degrees, one way when upright and the other way when upside down.
 */
public interface RotateView {

    void setUpright(boolean upright);

    /**
     * Gives the text paint the view's current text colour and state, which a text view drawing its
     * layout by hand does not get from the framework.
     */
    static void updateTextViewPaint(final TextView view) {
        final TextPaint paint = view.getPaint();
        paint.setColor(view.getCurrentTextColor());
        paint.drawableState = view.getDrawableState();
    }
}
