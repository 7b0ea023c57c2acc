package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

/**
 * A <style> sheet. Its CSS becomes the registry's CssStyles, which the elements after it apply
 * through their class attribute. Not drawn.
 */
public class StyleElement extends SvgElement {

    public StyleElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "style";
        visible = false;
        if (element != null) registry.styles = new CssStyles(element.getTextContent());
    }

    @Override
    public void renderContent(Canvas c, Paint paint) {
    }

    @Override
    public Path createPath() {
        return new Path();
    }
}
