/*
 * Button built on SVGView that expects the loaded SvgDocument to contain a text element and a
 * background element, found by their ids. setText rewrites and recenters the label. applyGradient
 * replaces any earlier gradient that has the fixed id with a new three-stop vertical gradient and
 * points the background's fill at it. Both act only once document is non-null, and then call
 * refresh.
 */
package com.zenvotro.nicev;

import svg.Alignment;
import svg.ColorParser;
import svg.SvgDocument;
import svg.SvgElement;
import svg.TextElement;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvotro.svggraphics.SVGView;

public class SVGButtonView extends SVGView {

    String text = "";

    public String textElementId = "text";

    public String backgroundElementId = "background";

    private String fillGradientId = "btn_fill_grad_021";

    private float gradientOffset = 0.5f;

    public SVGButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resetDefaults();

    }

    /**
     * Builds a top-to-bottom linearGradient (x fixed at 50%) whose end stops use the given color
     * and whose middle stop uses a brightness-adjusted version from ColorParser; %% escapes the
     * percent signs for String.format.
     */
    private String buildGradientSvg(String color, float offset) {

        String midColor = ColorParser.adjustBrightness(color, offset);
        String midColorHex = ColorParser.toHexString(midColor);

        String[] colors = new String[]{
                color, midColorHex, color
        };

        String gradientSvg =
                "<linearGradient id=\"%s\" gradientUnits=\"userSpaceOnUse\" x1=\"50%%\" y1=\"0%%\" x2=\"50%%\" y2=\"100%%\">\n" +
                        "\t\t<stop  offset=\"0\" stop-color=\"%s\"/>\n" +
                        "\t\t<stop  offset=\"0.5\" stop-color=\"%s\" />\n" +
                        "\t\t<stop  offset=\"1\" stop-color=\"%s\" />\n" +
                        "\t</linearGradient>";

        return String.format(gradientSvg, fillGradientId, colors[0], colors[1], colors[2]);
    }

    public void resetDefaults() {
        this.scaleEnabled = false;
        this.panEnabled = false;
        this.consumeTouch = true;
        this.gestureEnabled = false;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        // The value is stored even without a document; the element with textElementId must be a
        // TextElement, or the cast throws ClassCastException.
        this.text = value;

        if (document != null) {

            SvgElement temp = document.findElement(textElementId);

            if (temp == null)
                return;

            TextElement textElement = (TextElement) temp;
            textElement.text = value;
            textElement.alignInRoot(Alignment.MiddleCenter);

            refresh();
        }
    }

    public void applyGradientDefault(String color){
        applyGradient(color, gradientOffset);
    }

    public void applyGradient(String color, float offset) {

        SvgDocument doc = document;

        if (doc == null)
            return;

        SvgElement backgroundElement = doc.findElement(backgroundElementId);

        if (backgroundElement == null)
            return;

        // Removing the old gradient first keeps a single element with fillGradientId, so repeated
        // calls replace the definition instead of piling up copies.
        SvgElement gradientElement = doc.findElement(fillGradientId);

        // exists
        if (gradientElement != null) {
            // - new color
            gradientElement.remove();
        }

        doc.getRoot().loadFromSvg(buildGradientSvg(color, offset));
        backgroundElement.setAttribute("fill", String.format("url(#%s)", fillGradientId));

        refresh();
    }
}
