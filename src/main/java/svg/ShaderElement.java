package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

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
}
