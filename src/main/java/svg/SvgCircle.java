/*
 * Draws a circle element through drawShape and builds its outline from the style's cx, cy and
 * radius.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class SvgCircle extends SvgElement {

	public SvgCircle( ElementRegistry reg, Element e, SvgElement parent, int index ) {
		super(reg, e, parent, index);
		tagName = "circle";
	}

	@Override
	public void renderContent(Canvas canvas, Paint paint) {
		drawShape(canvas, paint);
	}

	@Override
	public Path createPath() {
		Path circle = new Path();
		// CCW sets the direction in which the outline is traced.
		circle.addCircle(style.cx, style.cy, style.radius, Path.Direction.CCW);
		return circle;
	}
}
