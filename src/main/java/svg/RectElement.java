package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

/**
 * A <rect>: the frame geometry of FrameElement with rounded corners (ry defaults to rx and rx to
 * ry), filled and stroked through drawShape.
 */
public class RectElement extends FrameElement {

    public RectElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        this.tagName = "rect";
    }

    @Override
    public void renderContent(Canvas canvas, Paint paint) {
        drawShape(canvas, paint);
    }

    @Override
    public Path createPath() {
        float rx = style.rx > 0 ? style.rx : style.ry;
        float ry = style.ry > 0 ? style.ry : style.rx;
        Path path = new Path();
        path.addRoundRect(getBounds(), rx, ry, Path.Direction.CCW);
        return path;
    }
}
