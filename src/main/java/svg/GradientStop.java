package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

/**
 * A gradient <stop>. Its offset is kept as a 0..1 fraction ("40%" gives 0.4). Not drawn.
 */
public class GradientStop extends SvgElement {

    public GradientStop(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "stop";
        hidden = true;
        visible = false;
        if (style.isPercent("offset")) style.offset /= 100f;
    }

    /**
     * The stop colour with its stop-opacity; "currentColor" takes the target's fill, and an unset
     * stop-color is black, as in SVG.
     */
    public int toColor(SvgStyle target) {
        SvgStyle s = style.copy();
        if (!SvgStyle.isSet(s.stopColor)) s.stopColor = "black";
        if (s.stopColor.equals("currentColor") && target != null) s.stopColor = target.fill;
        return s.resolveColor(s.stopColor, s.stopOpacity);
    }

    @Override
    public void renderContent(Canvas c, Paint paint) {
    }

    @Override
    public Path createPath() {
        return new Path();
    }
}
