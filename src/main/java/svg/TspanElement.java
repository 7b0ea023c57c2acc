package svg;

import org.w3c.dom.Element;

/**
 * A <tspan> text run inside a <text>. Without its own x or y it starts at its parent's; dx and dy
 * shift it from there. Fill, font and transform come from the parent through the computed style.
 */
public class TspanElement extends TextElement {

    public TspanElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "tspan";
    }

    @Override
    protected float textX() {
        float x = style.rawAttributes.containsKey("x") || parent == null ? style.x : parent.style.x;
        return x + style.dx;
    }

    @Override
    protected float textY() {
        float y = style.rawAttributes.containsKey("y") || parent == null ? style.y : parent.style.y;
        return y + style.dy;
    }
}
