/*
 * Builds one tappable answer row from SVG markup and changes its look as the round goes on. The
 * constructor inflates the SVG into a full-width view, adds it to the parent and writes the option
 * letter. A tap reports the row's index to the GameListener. The other public methods rewrite
 * elements in the SVG document, looked up by id: background gradient, answer text, audience
 * percentage badge. Each of those methods then calls refresh so the change is drawn.
 */
package app.millionaire2;

import svg.SvgElement;
import svg.TextElement;

import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.SpeechUtils;

import app.game.GameListener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvotro.svggraphics.SVGView;

import java.util.List;

/**
 * The index is zero-based. It is what onAnswerSelected receives, and it also picks the displayed
 * letter.
 */
public class AnswerButton {
    GameListener listener;
    public SVGView view = null;
    boolean selected = true;
    public int index;

    /**
     * The svgText must contain elements with the ids "option", "text", "back_grad", "oval_shape"
     * and "percentage". The methods below cast those lookups without checking them.
     */
    public AnswerButton(GameListener l, ViewGroup parent, int i, String svgText) {
        this.listener = l;
        this.index = i;

        view = new SVGView(parent.getContext());
        int width = CommonUtils.getScreenWidth();
        // Each row is 80dp tall with a 4dp gap above it. The width is the full screen width.
        int height = (int) SpeechUtils.dpToPx(80, parent.getContext());
        int margin = (int) SpeechUtils.dpToPx(4, parent.getContext());

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, height);

        params.setMargins(0, margin, 0, 0);

        view.loadSvg(svgText);
        view.setPanEnabled(false);
        view.setScaleEnabled(false);
        view.setConsumeTouch(true);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnswerButton.handleClick(AnswerButton.this);
            }
        });

        // The view is added to the parent before LayoutScaler runs, so the scaler sees it already
        // placed in the layout.
        parent.addView(view, params);
        view.setLayoutParams(params);
        LayoutScaler.scaleView(view, false);
        this.setLetter();

    }

    static void handleClick(AnswerButton button) {
        button.select();
    }

    private void select() {
        listener.onAnswerSelected(index);
    }

    /**
     * The letter comes from the character code offset from 'A'. Index 0 gives "A:" and index 2
     * gives "C:".
     */
    private void setLetter() {
        char letter = (char) (65 + index);
        String text = Character.toString(letter) + ":";
        TextElement te = (TextElement) this.view.getDocument().registry.getElementById("option");
        te.text = text;
    }

    /**
     * Shows or hides the percentage badge and sets its text. The first ellipse in the badge is
     * filled amber with black text when mySolution is true, otherwise blue with white text.
     */
    public void setResult(boolean shouldShow, String text, boolean mySolution) {
        SvgElement shape = this.view.getDocument().registry.getElementById("oval_shape");
        shape.setDisplayed(shouldShow);
        TextElement te = (TextElement) this.view.getDocument().registry.getElementById("percentage");
        te.text = text;
        List shapes = shape.findByTagName("ellipse");

        SvgElement main = (SvgElement) shapes.get(0);
        String color = "";

        if (mySolution) {
            color = "#FFC107";
            main.setAttribute("fill", color);
            te.setAttribute("fill", "#000000");
        } else {
            color = "#2E66C5";
            main.setAttribute("fill", color);
            te.setAttribute("fill", "#ffffff");
        }
        this.view.refresh();
    }

    /**
     * Swaps the row background to another gradient, referenced by id within the SVG.
     * highlightSelected and highlightPending do the same with their own gradients.
     */
    public void highlightCorrect() {
        SvgElement node = (SvgElement) this.view.getDocument().registry.getElementById("back_grad");
        String color = "url(#SVGID_GREEN)";
        node.setAttribute("fill", color);
        this.view.refresh();
    }

    public void setSelected(boolean state) {
        this.selected = state;
    }

    public void highlightSelected() {
        SvgElement node = (SvgElement) this.view.getDocument().registry.getElementById("back_grad");
        String color = "url(#SVGID_1_)";
        node.setAttribute("fill", color);
        this.view.refresh();
    }

    public void setText(String text) {
        TextElement node = (TextElement) this.view.getDocument().registry.getElementById("text");
        node.text = text;
        this.view.refresh();
    }

    /**
     * INVISIBLE is used rather than GONE, so a hidden row keeps its space and the rows below do
     * not shift.
     */
    public void setVisible(boolean show) {
        this.view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        this.view.refresh();
    }

    public void highlightPending() {
        SvgElement node = (SvgElement)  this.view.getDocument().registry.getElementById("back_grad");
        String color = "url(#SVGID_ORANGE)";
        node.setAttribute("fill", color);
        this.view.refresh();
    }
}
