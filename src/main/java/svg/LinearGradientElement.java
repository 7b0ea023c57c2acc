/*
 * Builds an Android LinearGradient for a target element from this element's x1, y1, x2 and y2 and
 * its stops. It includes any stops merged in from a gradient named by href.
 */
package svg;

import android.graphics.LinearGradient;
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
        RectF boundingBox = target.getLocalBounds();
        RectF gradientBoundingBox = boundingBox;
        // This call comes before style is read because it may replace style with the referenced
        // gradient's attributes, overlaid with this element's own.
        List<SvgElement> currentStops = mergeReferencedStops();

        // Coordinates are relative to the target's local bounds, unless gradientUnits is
        // userSpaceOnUse, in which case the passed box is used.
        if (!SvgUtils.isNullOrEmpty(style.gradientUnits) && style.gradientUnits.equals("userSpaceOnUse")) {
            gradientBoundingBox = boxRect;
        }

        // Percent values scale with the box size, while plain values are added to its left or top.
        // With a box at left 10 and width 200, an x1 of 25 percent gives 10 + 50 = 60.
        float fromX = gradientBoundingBox.left + (style.isPercent("x1") ? (gradientBoundingBox.width() * style.x1 / 100f) : style.x1);
        float fromY = gradientBoundingBox.top + (style.isPercent("y1") ? (gradientBoundingBox.height() * style.y1 / 100f) : style.y1);
        float toX = gradientBoundingBox.left + (style.isPercent("x2") ? (gradientBoundingBox.width() * style.x2 / 100F) : style.x2);
        float toY = gradientBoundingBox.top + (style.isPercent("y2") ? (gradientBoundingBox.height() * style.y2 / 100F) : style.y2);

        // placeShader then puts the gradient in the target's transform, with the gradient matrix
        // applied first.
        final Shader shader = new LinearGradient(fromX, fromY, toX, toY, stopColors(currentStops, target), stopOffsets(currentStops), style.getSpreadMethod());
        return placeShader(shader, target);
    }
}
