/*
 * Turns an SVG icon inside an existing layout into one of the five lifeline buttons. A tap is
 * routed by the button's Lifeline type to a matching method on the MillionaireFragment. setEnabled
 * both blocks those taps and greys out the icon. The enabled flag is the only state a button
 * keeps, and callers set it; tapping does not change it.
 */
package app.millionaire2;

import svg.SvgElement;

import app.core.AssetUtils;

import android.view.View;

import com.zenvotro.svggraphics.SVGView;

import java.util.Iterator;
import java.util.List;

public class LifelineButton {
    public SVGView view;
    MillionaireFragment game;
    public Lifeline type;
    private boolean enabled = true;

    public enum Lifeline
    {
        FIFTY_FIFTY,
        AUDIENCE,
        CALL,
        CHANGE,
        WALK
    }

    /**
     * viewId must name an SVGView inside container. The icon SVG is read from the app assets at
     * iconAsset.
     */
    public LifelineButton(MillionaireFragment g, int viewId, View container, Lifeline item, String iconAsset) {
        this.view = container.findViewById(viewId);
        this.type = item;
        this.game = g;

        SVGView v = this.view;
        v.setPanEnabled(false);
        v.setScaleEnabled(false);
        v.setGestureEnabled(false);
        v.setConsumeTouch(true);
        v.loadSvg(AssetUtils.loadAsset(v.getContext(), iconAsset));
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LifelineButton.handleClick(LifelineButton.this);
            }
        });
        v.refresh();
    }

    static void handleClick(LifelineButton button) {
        button.useLifeline();
    }

    /**
     * A disabled button drops the tap before any fragment call is made. Each Lifeline value maps
     * to exactly one fragment method.
     */
    private void useLifeline() {
        if (!enabled) {
            return;
        }
        switch (type) {
            case CALL:
                game.showCallResult();
                break;
            case CHANGE:
                game.applyAudienceHelp();
                break;
            case AUDIENCE:
                game.showAnswerDistribution();
                break;
            case FIFTY_FIFTY:
                game.showFiftyFiftyResult();
                break;
            case WALK:
                game.restartGame();
                break;
        }
    }

    /**
     * Disabled means grey fill at 0.7 opacity. Enabled means white fill at full opacity.
     */
    public void setEnabled(boolean enabledFlag) {
        this.enabled = enabledFlag;
        String fillColor = "";
        float opacity = 0;

        if (!enabled) {
            fillColor = "#757575";
            opacity = 0.7f;
        } else {
            fillColor = "#ffffff";
            opacity = 1f;
        }

        SvgElement root = this.view.getDocument().registry.rootElement;
        List paths = root.findByTagName("path");
        List texts = root.findByTagName("text");
        // The texts are appended to the same list that holds the paths, so one loop recolors both
        // kinds of element.
        paths.addAll(texts);
        Iterator i = paths.iterator();
        while (i.hasNext()) {
            SvgElement e = (SvgElement) i.next();
            e.setAttribute("fill", fillColor);
        }

        // opacity goes to the paths and texts as well as the ellipses
        paths.addAll(root.findByTagName("ellipse"));
        // The list now also holds the ellipses, so this pass sets opacity on paths, texts and
        // ellipses. Ellipse fill is left unchanged.
        i = paths.iterator();
        while (i.hasNext()) {
            SvgElement element = (SvgElement) i.next();
            element.setAttribute("opacity", opacity);
        }
        this.view.refresh();
    }
}
