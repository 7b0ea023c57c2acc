package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class ShaderElement extends SvgElement {

    public ShaderElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        // Hidden and not visible, so the element is not painted as a shape; it is used through
        // createShader.
        hidden = true;
        visible = false;
    }

    public abstract Shader createShader(RectF boxRect, SvgElement target);

    @Override
    public void renderContent(Canvas canvas, Paint fillPaint) {}

    @Override
    public Path createPath() {
        // An empty path, so gradients add no geometry.
        return new Path();
    }

    /**
     * The stops to use, merging in those of the gradient that href names.
     */
    protected List<SvgElement> mergeReferencedStops() {
        List<SvgElement> currentStops = new ArrayList<>();

        if (!SvgUtils.isNullOrEmpty(style.href)) {
            // merge the stops and attributes of the referenced gradient
            SvgElement referenced = registry.getElementById(style.href.substring(1));
            // The referenced gradient's stops come first, then this element's own.
            currentStops.addAll(referenced.children);
            currentStops.addAll(children);
            SvgStyle newStyle = referenced.style.copy();
            newStyle.inheritAttributes(style);
            // This element's style is replaced by the merged copy, so later calls start from the
            // merged attributes.
            style = newStyle;
        } else {
            currentStops = children;
        }
        return currentStops;
    }
}
