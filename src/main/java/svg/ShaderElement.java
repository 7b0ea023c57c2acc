package svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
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

    /** The stops' colours, in the target's computed style. */
    protected static int[] stopColors(List<SvgElement> stops, SvgElement target) {
        int[] colors = new int[stops.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = ((GradientStop) stops.get(i)).toColor(target.computedStyle);
        return colors;
    }

    /**
     * The stops' offsets. The first and last offsets are forced to 0 and 1. Three stops give 0, the
     * middle stop's offset, then 1.
     */
    protected static float[] stopOffsets(List<SvgElement> stops) {
        int colorCount = stops.size();
        float[] offsets = new float[colorCount];
        for (int i = 0; i < colorCount; i++) {
            offsets[i] = (i == 0 ? 0 : (i == colorCount - 1 ? 1 : ((GradientStop) stops.get(i)).style.offset));
        }
        return offsets;
    }

    /** Places the shader in the target's transform; preConcat makes the gradient matrix apply before it. */
    protected Shader placeShader(Shader shader, SvgElement target) {
        final Matrix target_g_matrix = new Matrix();
        Matrix targetMatrix = target.computedStyle.transform;
        if (targetMatrix != null) target_g_matrix.postConcat(targetMatrix);
        if (style.gradientMatrix != null) target_g_matrix.preConcat(style.gradientMatrix);
        shader.setLocalMatrix(target_g_matrix);
        return shader;
    }
}
