/*
 * Ellipse shape: createPath builds an oval from the style's center and radii, and renderContent
 * fills and strokes it through the shared drawShape routine.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class EllipseElement extends SvgElement {

    public EllipseElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        this.tagName = "ellipse";
    }

    @Override
    public void renderContent(Canvas c, Paint paint) {
        drawShape(c, paint);
    }

    @Override
    public Path createPath() {
        Path p = new Path();
        // The box runs from center minus radius to center plus radius; e.g. cx 10 and rx 4 give
        // left 6 and right 14.
        float x = style.cx - style.rx;
        float y = style.cy - style.ry;
        float w = 2 * style.rx;
        float h = 2 * style.ry;
        RectF r = new RectF(x, y, x + w, y + h);
        p.addOval(r, Path.Direction.CCW);
        return p;
    }
}
