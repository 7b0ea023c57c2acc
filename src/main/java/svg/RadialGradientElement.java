package svg;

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

        Shader shader = new RadialGradient(cx, cy, Math.max(r, 0.001f), stopColors(currentStops, target), stopOffsets(currentStops), style.getSpreadMethod());
        return placeShader(shader, target);
    }
}
