package svg;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.w3c.dom.Element;

/**
 * A <symbol>: a group that is drawn only through a <use>. UseElement swaps its own style in while
 * it draws the symbol, so the symbol draws whenever its style is not the one it was built with.
 */
public class SymbolElement extends GroupElement {

    private final SvgStyle ownStyle;

    public SymbolElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "symbol";
        hidden = true;
        ownStyle = style;
    }

    @Override
    public void draw(Canvas c, Paint paint) {
        if (style == ownStyle) return;
        super.draw(c, paint);
    }
}
