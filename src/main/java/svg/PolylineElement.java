package svg;

import android.graphics.Path;
import android.graphics.PointF;

import org.w3c.dom.Element;

/**
 * A <polyline>: the points of a polygon without the closing edge.
 */
public class PolylineElement extends PolygonElement {

    public PolylineElement(ElementRegistry registry, Element node, SvgElement parent, int index) {
        super(registry, node, parent, index);
        tagName = "polyline";
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        PointF[] points = getPoints();
        for (int i = 0; i < points.length; ++i) {
            if (i == 0) path.moveTo(points[i].x, points[i].y);
            else path.lineTo(points[i].x, points[i].y);
        }
        return path;
    }
}
