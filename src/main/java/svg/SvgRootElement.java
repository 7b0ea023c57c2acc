package svg;

import android.graphics.Path;

import org.w3c.dom.Element;

/**
 * The document's <svg> element. Draws its children like a group. Its width and height are the
 * user-space extent the document renders into (the viewBox size when there is one), x and y the
 * viewBox origin; without a viewBox one is made from width and height.
 */
public class SvgRootElement extends GroupElement {

    public SvgRootElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        this.tagName = "svg";
        if (style.viewBox == null) {
            style.viewBox = new ViewBox("0 0 " + style.width + " " + style.height);
        }
        style.x = style.viewBox.minX;
        style.y = style.viewBox.minY;
        style.width = style.viewBox.width;
        style.height = style.viewBox.height;
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addRect(style.x, style.y, style.x + style.width, style.y + style.height, Path.Direction.CCW);
        return path;
    }
}
