/*
 * Draws an SVG polygon: the flat coordinate list in the element's style is paired into points, and
 * createPath joins them with straight lines into one closed subpath; renderContent delegates to
 * the inherited drawShape.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import org.w3c.dom.Element;

public class PolygonElement extends SvgElement {
	public PolygonElement(ElementRegistry registry, Element node, SvgElement parent, int index) {
		super(registry, node, parent, index);
		tagName = "polygon";
	}

	@Override
	public void renderContent(Canvas canvas, Paint paint) {
		drawShape(canvas, paint);
	}

	public PointF[] getPoints() {
		// Integer division gives the point count, so six numbers make three points.
		PointF[] points = new PointF[(style.points.length) / 2];
		int i = 0;
		// A trailing unpaired coordinate is ignored.
		for (int j = 0; j < points.length * 2; j += 2) {
			points[i] = new PointF(style.points[j], style.points[j + 1]);
			++i;
		}
		return points;
	}

	@Override
	public Path createPath() {
		Path path = new Path();
		PointF[] points = getPoints();
		// With no points, an empty path is returned instead of reading points[0].
		if (points.length == 0) return path;

		PointF first = points[0];
		path.moveTo(first.x, first.y);
		for (int i = 1; i < points.length; ++i) {
			PointF point = points[i];
			path.lineTo(point.x, point.y);
		}
		// close() adds the edge from the last point back to the first, so three points make a
		// triangle.
		path.close();
		return path;
	}
}
