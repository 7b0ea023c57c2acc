/*
 * Draws an embedded image into the rectangle given by the style's x, y, width and height.
 * getBitmap decodes the style's source as Base64 on first use and caches the result. renderContent
 * scales that bitmap to fill the rectangle, moves it into place, applies the computed transform,
 * and draws it with the element's opacity.
 */
package svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class ImageElement extends SvgElement {

    /**
     * Decoded image cache. It stays null until a decode succeeds or setBitmap supplies one.
     */
    private Bitmap bitmap = null;

    public ImageElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        tagName = "image";
    }

    @Override
    public void renderContent(Canvas canvas, Paint fillPaint) {
        fillPaint.reset();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Opacity from 0 to 1 maps to alpha 0 to 255, so 0.5 gives 127. A negative opacity keeps
        // the full alpha left by reset.
        if (computedStyle.opacity >= 0) fillPaint.setAlpha((int) (255 * computedStyle.opacity));
        RectF imageBounds = getBounds();

        Bitmap image = getBitmap();
        Matrix scale = new Matrix();
        // The matrix scales first, then translates, then applies the element transform. A 100x50
        // bitmap in bounds (10,20,210,120) is scaled by 2 in both directions, then shifted by 10
        // and 20.
        scale.postScale(imageBounds.width() / image.getWidth(), imageBounds.height() / image.getHeight());
        scale.postTranslate(imageBounds.left, imageBounds.top);
        scale.postConcat(computedStyle.getMatrix());
        canvas.drawBitmap(image, scale, fillPaint);
    }

    public Bitmap getBitmap() {
        if (bitmap != null) return bitmap;
        try {
            byte[] data = android.util.Base64.decode(style.source, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // BitmapFactory returns null for undecodable data. Throwing here sends that case to
            // the same fallback as a Base64 error.
            if (bitmap == null) throw new IllegalArgumentException("image data could not be decoded");
        } catch (Exception e) {
            // blank placeholder of the image's size; not cached
            RectF b = getBounds();
            return Bitmap.createBitmap((int) b.width(), (int) b.height(), Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public RectF getBounds() {
        return new RectF(style.x, style.y, style.x + style.width, style.y + style.height);
    }

    /**
     * Replaces the cached bitmap, so later getBitmap calls return it without decoding anything.
     */
    public void setBitmap(Bitmap image) {
        this.bitmap = image;
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addRect(getBounds(), Path.Direction.CCW);
        return path;
    }
}
