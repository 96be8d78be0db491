package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Bitmap loading from resources and files.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The drawable resource as a bitmap; non-bitmap drawables (vectors, shapes) are drawn at their
     * intrinsic size (1x1 when they have none).
     */
    public static Bitmap loadBitmap(final Context context, final int resId) {
        final Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image file scaled to the given width in dp (height keeps the aspect ratio); null when the
     * file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(final String path, final float widthDp, final Context context) {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() == 0) {
            return null;
        }
        final float density = context.getResources().getDisplayMetrics().density;
        final int width = Math.max(1, Math.round(widthDp * density));
        final int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A screen resolution in pixels.
     */
    public static final class ResolutionSetting {
        private final int width;
        private final int height;

        public ResolutionSetting(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
