/*
 * Renders an SVG use element by borrowing the element named in its href. Each override looks up
 * the target by the href without its first character. It then gives the target a combined style
 * for the moment, draws it or builds its path, and restores the target's own style so the target's
 * other appearances are unchanged.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class UseElement extends SvgElement {

    public UseElement(ElementRegistry registry, Element node, SvgElement parent, int depth){
        super(registry, node, parent, depth);
        this.tagName = "use";
    }

    @Override
    public void renderContent(Canvas canvas, Paint paint) {
        SvgElement refElement = registry.getElementById(style.href.substring(1));
        SvgStyle curStyle = getStyle();
        SvgStyle srcStyle = refElement.style;
        SvgStyle srcCompStyle = refElement.computedStyle;
        refElement.style = curStyle;
        // The draw pass sees the target's own style merged with this element's computed style;
        // both fields are restored after drawing.
        refElement.computedStyle = srcStyle.merge(computedStyle);
        refElement.draw(canvas, paint);
        refElement.style = srcStyle;
        refElement.computedStyle = srcCompStyle;
    }

    @Override
    public SvgStyle getStyle() {
        SvgElement refElement = registry.getElementById(style.href.substring(1));
        // The target's style is copied before this element's attributes are layered on, so the
        // target's own style object is not changed.
        SvgStyle ret = refElement.style.copy();
        ret.inheritAttributes(style);
        ret.href = "";
        return ret;
    }

    @Override
    public Path createPath() {
        SvgElement refElement = registry.getElementById(style.href.substring(1));
        SvgStyle curStyle = getStyle();
        SvgStyle srcStyle = refElement.style;
        refElement.style = curStyle;
        Path path = refElement.createPath();
        refElement.style = srcStyle;
        return path;
    }
}
