/*
 * Static helpers that turn assets, resources, drawables and views into ARGB_8888 bitmaps, then
 * scale, tint, badge, save or encode them. Loading paths end in drawableToBitmap, which renders a
 * drawable at its intrinsic size. tintBitmap and createLabeledCircleBitmap build on that output,
 * and the badge text is laid out through drawCenteredText. Encoding goes from bitmap to PNG bytes
 * to Base64, with an optional data-URI header. The class holds no fields, so the methods can be
 * called in any order.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.iafsawii.qualera.AppController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtil {



    /**
     * Passes white as the choice for dark backgrounds and black for light ones, so dark
     * backgrounds get white text and light backgrounds get black text.
     */
    public static int contrastingTextColor(int background) {
        return pickContrastColor(background, Color.WHITE, Color.BLACK);
    }

    // Choose between two colors based on perceived brightness
    public static int pickContrastColor(int background, int darkColor, int lightColor) {
        // Weighted sum of the RGB channels scaled to 0..1. The weights add up to 1, so white gives
        // 1.0 and black gives 0.0. Alpha is ignored.
        double brightness = (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255;
        double LUMINANCE_THRESHOLD = 0.45;
        // lightColor is returned only when brightness is above 0.55. Yellow (255,255,0) gives
        // 0.886, and 1 - 0.886 = 0.114 < 0.45, so lightColor. Gray (128,128,128) gives 0.502, and
        // 0.498 is not below 0.45, so darkColor.
        return 1 - brightness < LUMINANCE_THRESHOLD ? lightColor : darkColor; // light background -> dark text
    }

    /**
     * Returns null when the asset cannot be opened. BitmapFactory also yields null for data it
     * cannot decode, so callers must check for null in both cases.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assets = context.getAssets();
        InputStream is;

        try {
            is = assets.open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as loadAssetBitmap, but takes the application context from the app singleton, so
     * callers need no Context of their own.
     */
    public static Bitmap loadAppAssetBitmap(String assetPath) {

        Context _context = AppController.getInstance().getApplicationContext();
        return BitmapUtil.loadAssetBitmap(_context, assetPath);
    }


    public static Bitmap getResourceBitmap(Context context,int resourceId)
    {
        return  BitmapUtil.loadResourceBitmap(context,resourceId) ;
    }

    /**
     * The bitmap takes the view's current width and height, so the view must already have a
     * non-zero size. Bitmap.createBitmap throws for zero dimensions.
     */
    public static Bitmap viewToBitmap(View view) {
        // Create a bitmap with the same dimensions as the view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Lay out the view at its measured size
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Draw background if present
        Drawable background = view.getBackground();
        // With no background the canvas is first filled white, so transparent parts of the view
        // come out white rather than transparent.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // Draw the view content
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a null source. With keepAspectRatio, one requested dimension is kept and
     * the other derived: landscape sources keep newWidth, while portrait and square sources keep
     * newHeight.
     */
    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight, boolean keepAspectRatio) {
        if (source == null) return null;

        if (keepAspectRatio) {
            int width = source.getWidth();
            int height = source.getHeight();
            float aspectRatio = (float) width / height;

            // Example: a 400x200 source asked for 100x100 has ratio 2, so it becomes 100x50. A
            // 200x400 source has ratio 0.5, so it becomes 50x100.
            if (width > height) {
                newHeight = (int) (newWidth / aspectRatio);
            } else {
                newWidth = (int) (newHeight * aspectRatio);
            }
        }

        Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect destRect = new Rect(0, 0, newWidth, newHeight);
        // The whole source rectangle is stretched into the destination, so without keepAspectRatio
        // the image is distorted to fit.
        canvas.drawBitmap(source, srcRect, destRect, null);
        return result;
    }

    /**
     * Replaces any existing file. Returns false on any exception, such as an unwritable path. The
     * quality value 100 has no effect because PNG is lossless.
     */
    public static boolean saveBitmapPng(Bitmap bitmap, File fileToSave)
    {
        if (fileToSave.exists()) fileToSave.delete();
        try (FileOutputStream out = new FileOutputStream(fileToSave)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return  true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Tints the drawable with labelTextColor and, for a non-empty label, paints a circleColor disc
     * in the top-right corner with the label centered in textCircleColor. A null or empty label
     * returns the tinted icon with no badge.
     */
    public static  Bitmap createLabeledCircleBitmap(Drawable drawable,  String label, int labelTextColor,int textCircleColor,int circleColor, float textSize)
    {
        Bitmap bmp1 = drawableToBitmap(drawable);

        Bitmap tintedBmp1 = tintBitmap(bmp1, labelTextColor);

        Bitmap resultBitmap = tintedBmp1;
        if (label==null || label.length()==0) return resultBitmap;

        Canvas canvas = new Canvas(resultBitmap);

        // Draw the circle background at the top right
        float width = resultBitmap.getWidth();
        float height = resultBitmap.getHeight();
        // Square of side width/2 in the top-right corner. For a 96px-wide icon it spans
        // (48,0)-(96,48), so the circle has center (72,24) and radius 24. Both sides come from the
        // width, so the badge stays round on non-square icons.
        RectF circleRect = new RectF(width/ 2, 0, width, width/2);



        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);

        //Background circle of label
        paint.setColor(circleColor);

        paint.setStyle(Paint.Style.FILL);
        // The circle must be drawn first: drawCenteredText overwrites this same paint's color,
        // typeface and size.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.width() / 2, paint);

        // Draw the text in the center of the circle
        drawCenteredText(canvas, paint, circleRect, label, textSize, textCircleColor, Gravity.CENTER);


        return  resultBitmap;
    }

    /**
     * Renders the resource drawable at its intrinsic size. The size rule in drawableToBitmap
     * applies.
     */
    public static Bitmap loadResourceBitmap(Context context, int resourceId)
    {
        Drawable drawable= ContextCompat.getDrawable(context,resourceId) ;
        return  drawableToBitmap(drawable);
    }


    /**
     * The result is a silhouette of the resource image in tintColor.
     */
    public static Bitmap createTintedResourceBitmap(Context context, int resourceId, int tintColor)
    {
      return  BitmapUtil.tintBitmap(BitmapUtil.getResourceBitmap(context,resourceId),tintColor);
    }


    /**
     * Returns a new bitmap of the same size and leaves the original unchanged. SRC_IN keeps each
     * pixel's alpha and replaces its color with tintColor, so shape and antialiased edges survive
     * but all color detail is lost.
     */
    public static Bitmap tintBitmap(Bitmap original, int tintColor)
    {
        // Create a Paint object with a color filter
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

        // Create a new bitmap from the original
        Bitmap tintedBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        canvas.drawBitmap(original, 0, 0, paint);
        return  tintedBitmap ;
    }

    public static  Drawable tintDrawable(Context context,Drawable drawable, int color)
    {
        // mutate() gives the wrapped drawable its own state, so the color filter does not spread
        // to other drawables loaded from the same resource.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        wrappedDrawable.invalidateSelf();
        return  wrappedDrawable ;
    }

    /**
     * Base64.DEFAULT wraps the output into lines and ends it with a newline, and that text is
     * carried into bitmapToDataUri.
     */
    public static String bitmapToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return   Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    /**
     * With addPrefix, a PNG data-URI header is put before the Base64 text. Otherwise the result is
     * the same as bitmapToBase64.
     */
    public static String bitmapToDataUri(Bitmap bitmap, boolean addPrefix)
    {
        String base64=  BitmapUtil.bitmapToBase64(bitmap) ;

        if (addPrefix)
            return   "data:image/png;charset=utf-8;base64,"+base64 ;
        else
            return  base64 ;
    }

    /**
     * Wraps the text to the bounds' width and centers it vertically within the bounds. px sets the
     * text size and gravity chooses the horizontal alignment. The given paint is changed: its
     * typeface, size and color stay set afterwards. Null or empty text draws nothing.
     */
    public static  void drawCenteredText(Canvas canvas, TextPaint paint, RectF bounds, String text, float px, int color, int gravity)
    {
        if (text == null || text.length() == 0) return;

        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        paint.setTextSize(px);
        paint.setColor(color);

        // Create a StaticLayout to wrap the text
        int width = (int) bounds.width();
        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
        layoutBuilder.setLineSpacing(0, 1);
        Layout.Alignment horizontal= Layout.Alignment.ALIGN_CENTER ;

        // LEFT maps to ALIGN_NORMAL and RIGHT to ALIGN_OPPOSITE. Every other gravity, including
        // CENTER, keeps the lines centered.
        if (gravity==Gravity.LEFT)
            horizontal= Layout.Alignment.ALIGN_NORMAL  ;
        else if (gravity==Gravity.RIGHT)
            horizontal= Layout.Alignment.ALIGN_OPPOSITE ;

        layoutBuilder.setAlignment(horizontal);
        // Leaving out the font's extra padding means the measured height covers only the text
        // lines, which is what the vertical centering below uses.
        layoutBuilder.setIncludePad(false);

        // Measure and draw the text
        StaticLayout staticLayout = layoutBuilder.build();
        int textHeight = staticLayout.getHeight();

        float tx = bounds.left;
        // Example: bounds 48 tall and layout 20 tall give a top offset of 14. Text taller than the
        // bounds gets a negative offset and spills out equally above and below.
        float ty = bounds.top + (bounds.height() - textHeight) / 2;

        // save/restore undoes the translate, so the caller's canvas transform is the same
        // afterwards.
        canvas.save();
        canvas.translate(tx, ty);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * The drawable needs a positive intrinsic size. Drawables without one report -1, and
     * createBitmap throws for non-positive dimensions. setBounds overwrites whatever bounds the
     * drawable had.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
