/*
 * Node for a defs tag, which holds definitions without drawing them. It is marked invisible and
 * yields an empty path.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class DefsElement extends SvgElement {

    public DefsElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "defs";
        // draw returns before renderContent when visible is false, and combinePaths and hitTest
        // skip invisible nodes.
        visible = false;
    }

    @Override
    public void renderContent(Canvas c, Paint inPaint) {
        // do nothing
    }

    @Override
    public Path createPath() {
        return new Path();
    }
}
