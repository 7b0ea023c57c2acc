package svg;

import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A <radialGradient>. cx, cy and r default to 50%; with objectBoundingBox units (the default) plain
 * numbers are fractions of the target's box, with userSpaceOnUse they are user units. The focus
 * (fx, fy) is not modelled: Android's RadialGradient has one centre.
 */
public class RadialGradientElement extends ShaderElement {

    public RadialGradientElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        tagName = "radialGradient";
    }

    private float coordinate(String name, float value, float origin, float size, boolean userSpace) {
        if (!style.rawAttributes.containsKey(name)) return origin + size / 2f;
        if (style.isPercent(name)) return origin + size * value / 100f;
        return userSpace ? value : origin + size * value;
    }

    @Override
    public Shader createShader(RectF boxRect, SvgElement target) {
        List<SvgElement> currentStops = mergeReferencedStops();
        boolean userSpace = "userSpaceOnUse".equals(style.gradientUnits);
        RectF box = userSpace ? boxRect : target.getLocalBounds();
        float cx = coordinate("cx", style.cx, box.left, box.width(), userSpace);
        float cy = coordinate("cy", style.cy, box.top, box.height(), userSpace);
        // A percentage radius is taken of the box's mean side.
        float side = (box.width() + box.height()) / 2f;
        float r = coordinate("r", style.radius, 0, side, userSpace);

        int colorCount = currentStops.size();
        int[] colors = new int[colorCount];
        float[] offsets = new float[colorCount];
        for (int i = 0; i < colorCount; i++) {
            GradientStop stop = (GradientStop) currentStops.get(i);
            colors[i] = stop.toColor(target.computedStyle);
            offsets[i] = (i == 0 ? 0 : (i == colorCount - 1 ? 1 : stop.style.offset));
        }

        Shader shader = new RadialGradient(cx, cy, Math.max(r, 0.001f), colors, offsets, style.getSpreadMethod());
        Matrix matrix = new Matrix();
        if (target.computedStyle.transform != null) matrix.postConcat(target.computedStyle.transform);
        if (style.gradientMatrix != null) matrix.preConcat(style.gradientMatrix);
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
