/*
 * Keeps the state of one handwritten formula slot: the recognized formula text, two parse trees
 * built from it, and the result text drawn beside the ink. setFormula stores and parses new text
 * into both trees and then notifies the listener. The owner then applies shared variables to
 * solver and calls refresh, which reads the result from solver and redraws through draw.
 * expression is left alone by variable passes, so it keeps serving structure checks such as terms
 * and variables.
 */
package app.draw.input;

import algebra.expr.Expression;

import android.graphics.RectF;

import app.screen.Callback;
import app.screen.GridScreenUtils;
import app.screen.TextUtils;

import com.zenvotro.nicev.DrawInputView;

import java.util.Map;

import svg.Alignment;
import svg.TextPathBuilder;

// ============================================================
// Formula Entry: one per draw input view, instantiable
// Owns: draw view, formula string, parse tree, computed result
// ============================================================
public class FormulaEntry {
    /**
     * Empty means no formula; setFormula with null or "" goes through clear instead of being
     * stored.
     */
    public String formula = "";
    public String resultText = "";
    /**
     * Parsed only in setFormula and emptied in clear; used to test whether terms or variables
     * exist.
     */
    public Expression expression = new Expression();
    /**
     * Receives variables through applyVariables and supplies the result; clearResult reparses it
     * to drop earlier applied values.
     */
    public Expression solver = new Expression();
    private DrawInputView drawView;
    private TextPathBuilder drawContext;
    private Callback listener;

    public FormulaEntry(TextPathBuilder drawContext, DrawInputView view, Callback listener) {
        this.drawView = view;
        this.drawContext = drawContext;
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.invoke(this);
        }
    }

    /**
     * Returns early when already empty, so repeated clears send no notifications.
     */
    public void clear() {
        if (formula == null || formula.length() == 0) return;
        formula = "";
        // Read before expression.clear(), which would empty the variables and lose this answer;
        // dependents are notified only when the cleared formula defined variables.
        boolean hadVariable = expression.variables.size() > 0;
        expression.clear();
        solver.clear();
        resultText = "";
        if (hadVariable) notifyChanged();
    }

    /**
     * Appends the result as a bold coloured LaTeX suffix after a thick space: teal when
     * darkTheme is set, amber otherwise. An empty formula yields "" even when a result
     * exists.
     */
    public String getDisplayText(boolean darkTheme) {
        if (TextUtils.isNullOrEmpty(formula)) return "";
        String text = formula;
        String color = darkTheme ? FormulaPanelController.teal : FormulaPanelController.amber;
        if (!TextUtils.isNullOrEmpty(resultText)) {
            text = text + String.format(" \\; \\textcolor{%s}{\\mathbf{%s}}", color, resultText);
        }
        return text;
    }

    public void draw() {
        // Skipped entirely while the view is rendering, so that call leaves the previous result on
        // screen.
        if (drawView.isRendering()) return;
        // Old result text is removed first, so an empty resultText still ends in a render that
        // shows nothing.
        drawView.placeholderSvg.getRoot().clearChildren();
        if (resultText != null && resultText.length() != 0) {
            // Takes a 60 dp strip at the right edge; below 50 dp it is widened leftward by 16 dp
            // per character and pinned between 4 dp and 40 dp. At density 2 with "12.5", left
            // becomes right minus 128 px, top 8 px, bottom 80 px.
            RectF bounds = this.drawView.getRightEdgeRect((int) (GridScreenUtils.getDisplayDensity() * 60.0F));
            if (bounds.width() < GridScreenUtils.getDisplayDensity() * 50.0F) {
                bounds.left = bounds.right - (float)(this.resultText.length() * 16) * GridScreenUtils.getDisplayDensity();
                bounds.top = 4.0F * GridScreenUtils.getDisplayDensity();
                bounds.bottom = 40.0F * GridScreenUtils.getDisplayDensity();
            }

            this.drawView.placeholderSvg.getRoot().refresh();
            // A 4 dp inset keeps the text off the strip's border.
            int paddingPx = (int)(4.0F * GridScreenUtils.getDisplayDensity());
            this.drawContext.createTextGroup("" + this.resultText, this.drawView.placeholderSvg, bounds, Alignment.MiddleLeft, paddingPx);
        }

        this.drawView.render(true);
    }

    /**
     * Rebuilds solver from the formula so no variable value from an earlier pass survives;
     * expression is left as it is.
     */
    public void clearResult() {
        if (this.formula != null && this.formula.length() != 0) {
            this.solver.parse(this.formula);
        } else {
            this.solver.clear();
        }
    }

    public void setFormula(String formula) {
        // The same text only forces a redraw: no reparse and no notification, so dependents are
        // not recomputed.
        if (this.formula.equals(formula)) {
            this.refresh(true);
        } else if (formula != null && formula.length() != 0) {
            this.formula = formula;
            this.expression.parse(formula);
            this.solver.parse(formula);
            this.notifyChanged();
        } else {
            this.clear();
        }
    }

    /**
     * Called once per pass by the controller's propagation loops, each time with the growing
     * shared map.
     */
    public void applyVariables(Map vars) {
        this.solver.setVariables(vars);
    }

    /**
     * A result is shown only for an assignment. The entry redraws when the text changed or
     * assumeChanged is set. With no formula or no terms it redraws only when forced or when
     * drawView.placeholderSvg.getRoot().children is non-empty.
     */
    public void refresh(boolean assumeChanged) {
        if (this.formula != null && this.formula.length() != 0 && this.expression.terms.size() != 0) {
            String previous = this.resultText;
            if (this.solver.isAssignment()) {
                this.resultText = this.solver.getLastText();
            } else {
                this.resultText = "";
            }

            // Comparing with the previous text avoids a redraw when a pass leaves the result
            // unchanged, unless the caller forces it.
            if (this.resultText.equals(previous)) {
                if (assumeChanged) {
                    this.draw();
                }
            } else {
                this.draw();
            }
        } else if (assumeChanged || this.drawView.placeholderSvg.getRoot().children.size() > 0) {
            this.draw();
        }

    }

    public DrawInputView getDrawView() {
        return this.drawView;
    }
}
