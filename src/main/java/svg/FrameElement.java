/*
 * Models a frame as an axis-aligned rectangle built from the style's x, y, width and height. That
 * rectangle is its path, and its own drawing step only resets the shared paint.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class FrameElement extends SvgElement {
    public FrameElement(ElementRegistry document, Element element, SvgElement parent, int zIndex) {
        super(document, element, parent, zIndex);
        this.tagName = "frame";
    }

    @Override
    public void renderContent(Canvas canvas, Paint fill) {
        // A group passes one Paint to each of its children in turn, so reset clears whatever an
        // earlier element left on it.
        fill.reset();
        fill.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public RectF getBounds() {
        return new RectF(style.x, style.y, style.x + style.width, style.y + style.height);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addRect(getBounds(), Path.Direction.CCW);
        return path;
    }
}
