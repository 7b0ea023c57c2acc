package app.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import app.core.BitmapUtil;

/** BitmapUtil under the names the chart, draw and report code call. */
public abstract class BitmapUtils extends BitmapUtil {

    public static String toDataUri(Bitmap bitmap, boolean addPrefix) {
        return bitmapToDataUri(bitmap, addPrefix);
    }

    public static Bitmap loadTintedIcon(Context context, int resourceId, int color) {
        return createTintedResourceBitmap(context, resourceId, color);
    }

    public static int contrastColor(int background) {
        return contrastingTextColor(background);
    }

    /** Blends the colour toward black by the given fraction (0 keeps it, 1 gives black). */
    public static int darken(int color, double fraction) {
        return ColorUtils.blendARGB(color, Color.BLACK, (float) fraction);
    }

    /** Blends the colour toward white by the given fraction (0 keeps it, 1 gives white). */
    public static int lighten(int color, double fraction) {
        return ColorUtils.blendARGB(color, Color.WHITE, (float) fraction);
    }

    public static Drawable applyTint(Drawable drawable, int color) {
        return tintDrawable(null, drawable, color);
    }
}
