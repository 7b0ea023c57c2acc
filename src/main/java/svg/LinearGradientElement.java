package svg;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import org.w3c.dom.Element;

public class LinearGradientElement extends ShaderElement {

    public LinearGradientElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        tagName = "linearGradient";
    }

    @Override
    public Shader createShader(RectF boxRect, SvgElement target) {
        // By default, coordinates are relative to the target's own local bounds.
        RectF boundingBox = target.getLocalBounds();
        RectF gradientBoundingBox = boundingBox;
        List<SvgElement> currentStops = mergeReferencedStops();

        if (!SvgUtils.isNullOrEmpty(style.gradientUnits) && style.gradientUnits.equals("userSpaceOnUse")) {
            // userSpaceOnUse measures coordinates in the box passed in instead.
            gradientBoundingBox = boxRect;
        }

        // Percentages scale with the box, and every value is offset by its corner. An x1 of 50% on
        // a box at left 10 with width 200 gives 110.
        float fromX = gradientBoundingBox.left + (style.isPercent("x1") ? (gradientBoundingBox.width() * style.x1 / 100f) : style.x1);
        float fromY = gradientBoundingBox.top + (style.isPercent("y1") ? (gradientBoundingBox.height() * style.y1 / 100f) : style.y1);
        float toX = gradientBoundingBox.left + (style.isPercent("x2") ? (gradientBoundingBox.width() * style.x2 / 100F) : style.x2);
        float toY = gradientBoundingBox.top + (style.isPercent("y2") ? (gradientBoundingBox.height() * style.y2 / 100F) : style.y2);

        int colorCount = currentStops.size();
        int[] colors = new int[colorCount];
        float[] offsets = new float[colorCount];

        for (int i = 0; i < colorCount; i++) {
            GradientStop stop = (GradientStop) currentStops.get(i);
            colors[i] = stop.toColor(target.computedStyle);
            // The first and last offsets are forced to 0 and 1. Three stops give 0, the middle
            // stop's offset, then 1.
            offsets[i] = (i == 0 ? 0 : (i == colorCount - 1 ? 1 : stop.style.offset));
        }

        // LinearGradient needs at least two colors.
        final Shader shader = new LinearGradient(fromX, fromY, toX, toY, colors, offsets, style.getSpreadMethod());
        final Matrix target_g_matrix = new Matrix();
        Matrix targetMatrix = target.computedStyle.transform;
        if (targetMatrix != null) target_g_matrix.postConcat(targetMatrix);
        // preConcat makes the gradient matrix apply before the target's transform.
        if (style.gradientMatrix != null) target_g_matrix.preConcat(style.gradientMatrix);
        shader.setLocalMatrix(target_g_matrix);

        return shader;
    }
}
