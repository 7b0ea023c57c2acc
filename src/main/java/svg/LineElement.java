/*
 * A line is one open path segment from the style's (x1, y1) to (x2, y2). Drawing is delegated to
 * the base class's drawShape.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class LineElement extends SvgElement {

    public LineElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        this.tagName = "line";
    }

    @Override
    public void renderContent(Canvas canvas, Paint fill) {
        drawShape(canvas, fill);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.moveTo(style.x1, style.y1);
        path.lineTo(style.x2, style.y2);
        return path;
    }
}
