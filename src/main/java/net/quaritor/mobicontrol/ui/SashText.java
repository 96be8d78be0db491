package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.google.inject.Inject;

/**
 * Draws the word on a corner sash (the band across a list row's top-right corner): white bold text
 * turned 45 degrees on a transparent square.
 */
public class SashText {
    private static final int SASH_SIZE_DP = 48;
    private static final int TEXT_SIZE_SP = 9;
    private static final float ANGLE = 45f;

    private final Context context;

    @Inject
    public SashText(final Context context) {
        this.context = context;
    }

    public Bitmap getBitmap(final String text) {
        final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SASH_SIZE_DP,
                context.getResources().getDisplayMetrics());
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        // The sash runs from the top edge to the right edge; its middle line is at a quarter of
        // the diagonal from the corner.
        final float center = size / 2f;
        canvas.rotate(ANGLE, center, center);
        final float baseline = center - size / (2f * (float) Math.sqrt(2)) - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, center, baseline, paint);
        return bitmap;
    }
}
