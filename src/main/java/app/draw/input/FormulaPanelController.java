/*
 * Coordinates a group of handwritten input views, each paired with a FormulaEntry, and ties
 * recognition, variable propagation and web display together. A pen-up starts recognition of that
 * view's ink on a background thread. The LaTeX that comes back is stored in the entry, whose
 * change notification reruns propagation across all entries. Every formula is then pushed to a
 * WebView through JavaScript. Slider values feed a second propagation path through recomputeAll.
 * Nothing is evaluated until enabled is set.
 */
package app.draw.input;

import app.screen.GridScreenUtils;
import app.ui2.ViewFactory;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvotro.nicev.DrawGroupView;
import com.zenvotro.nicev.DrawInputView;
import com.google.gson.Gson;

import galbetor.FormulaRecognizer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import algebra.expr.LatexUtil;

import svg.TextPathBuilder;

public class FormulaPanelController {

    /**
     * Looked up by the index groupView reports for a view, so its order must follow groupView's
     * input views.
     */
    private List entries = new ArrayList();
    /**
     * True while one recognition is in flight. At most one further request waits in pendingRedraw,
     * and a newer request overwrites an older one.
     */
    private boolean busy = false;
    private Runnable pendingRedraw = null;
    /**
     * Shared with GraphEditor and every VariableSlider created here; it is cleared and refilled in
     * place, never replaced, so those references stay current.
     */
    private Map variables = new HashMap();
    private FormulaRecognizer renderer;
    private ViewGroup container;
    private DrawGroupView groupView;
    /**
     * Base factor scaled by density in the constructor, e.g. 8 at density 2.0 becomes 16.
     */
    private int imageScale = 8;
    private TextPathBuilder context;
    private WebView webView;
    private GraphEditor sliderController;
    Gson gson = new Gson();
    public static String lightGray = "#F5F5F5";
    public static String darkGray = "#404040";
    public static String amber = "#FFC107";
    public static String teal = "#00796B";
    /**
     * While false, evaluateEntry and updateDependents return at once.
     */
    public boolean enabled = false;
    public String lastJson = "";
    boolean darkTheme;

    public FormulaPanelController(ViewGroup container, DrawGroupView drawGroup, FormulaRecognizer renderer, TextPathBuilder context, WebView webView) {
        this.container = container;
        this.groupView = drawGroup;
        this.renderer = renderer;
        this.context = context;
        this.webView = webView;
        this.context.setFillColor(teal);
        this.sliderController = new GraphEditor(container, this.variables);
        this.imageScale = (int) (((float)this.imageScale) * GridScreenUtils.getDisplayDensity());
        // Input views are 160 dp tall.
        drawGroup.setInputViewHeight((int) (160.0F * GridScreenUtils.getDisplayDensity()));
        drawGroup.setOnPenUpEvent((view, i) -> onPenUp(view, i));
        setDarkTheme(false);
    }

    private void evaluateEntry(DrawInputView drawView, int index) {
        if (!enabled) return;
        if (busy) {
            // The queued run goes back through evaluateEntry, so it re-reads enabled and busy when
            // it fires.
            pendingRedraw = () -> { runPending(drawView, index); };
            return;
        }

        busy = true;
        // The entry is fetched now, so the result is stored in the entry that matched index at
        // dispatch time.
        FormulaEntry entry = (FormulaEntry) entries.get(index);

        // Recognition runs on an io thread; both callbacks run on the Android main thread.
        Single
                .fromCallable(() -> renderLatex(drawView))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        latex -> onRendered(entry, (String)latex),
                        err -> onRenderError((Throwable)err)
                );
    }

    private void runPending(DrawInputView drawView, int index) {
        // The slot is emptied before re-evaluating so the rerun can queue a new request itself.
        pendingRedraw = null;
        evaluateEntry(drawView, index);
    }

    private String renderLatex(DrawInputView drawView) {
        // Returns "" when drawView.hasStrokes() is false; setFormula then clears the entry.
        if (!drawView.hasStrokes()) return "";
        // Renders white ink on black at imageScale for the recognizer.
        Bitmap b = drawView.renderIconBitmap("#FFFFFF", "#000000", drawView.getPenWidth(), imageScale);
        return this.renderer.recognize(b, false);
    }

    private void onRendered(FormulaEntry entry, String latex) {
        // fixCommonTypos is applied first, then fixDegrees on its output.
        String fixed = LatexUtil.fixDegrees(LatexUtil.fixCommonTypos(latex));
        // A changed formula notifies onEntryChanged, so dependent results are recomputed before
        // sendAllToWeb reads them.
        entry.setFormula(fixed);

        sendAllToWeb();

        // Cleared only after the state is updated; a queued request then starts the next
        // recognition, otherwise an open slider editor is redrawn.
        busy = false;
        if (pendingRedraw != null) pendingRedraw.run();
        else if (sliderController.isShowing()) sliderController.redraw();
    }

    private void onRenderError(Throwable t) {
        // busy is reset and a queued pendingRedraw runs, as after a successful recognition.
        busy = false;
        if (pendingRedraw != null) pendingRedraw.run();
    }

    private void onPenUp(DrawInputView drawView, int index) {
        evaluateEntry(drawView, index);
    }

    // ──── Public API ─────────

    public void addEntries(int index) {
        // Each new view gets its own entry, appended to entries, whose listener reruns
        // propagation.
        List<DrawInputView> drawViews = this.groupView.addInputViews(index);
        for (DrawInputView iv : drawViews) {
            FormulaEntry entry = new FormulaEntry(this.context, iv, x -> {
                onEntryChanged((FormulaEntry) x);
            });
            entries.add(entry);
        }
    }

    public void clearEntry(DrawInputView drawView) {
        // A negative index means groupView did not find the view, and nothing is cleared.
        int idx = this.groupView.clearAndIndexOf(drawView);
        if (idx < 0) return;
        ((FormulaEntry) entries.get(idx)).clear();
    }

    public void clearAll() {
        this.groupView.clearAllInputViews();

        // Each clear notifies only if its formula had variables, so propagation may run once per
        // such entry.
        for (Object entryObj : entries) {
            ((FormulaEntry) entryObj).clear();
        }
    }

    public void removeEntry(DrawInputView iv) {
        int idx = this.groupView.removeInputView(iv);
        if (idx < 0) return;

        FormulaEntry fe = (FormulaEntry) entries.get(idx);
        // The removed entry is passed to updateDependents as origin but is no longer in entries,
        // so no entry gets a forced redraw.
        entries.remove(fe);
        updateDependents(fe);
    }

    public void reset() {
        // Only the recognizer is closed; entries and views keep their state.
        this.renderer.close();
    }

    public void setDarkTheme(boolean dark) {
        // The theme flag later selects display colours in getDisplayText. Dark pairs teal fill
        // with black equations; light pairs amber with white.
        this.darkTheme = dark;

        String fill;
        if (dark) {
            fill = teal;
        } else {
            fill = amber;
        }

        this.context.setFillColor(fill);

        // Results already drawn are recoloured in place, since draw is not called here.
        for (DrawInputView iv : this.groupView.getDrawViews()) {
            iv.placeholderSvg.getRoot().setAttributeRecursive("fill", fill, true);
        }

        this.groupView.applyColorScheme(dark);

        String mathFill = this.groupView.getFillColor();
        // Equations are drawn black on dark and white on light, sent together with the group's
        // fill colour.
        String eqColor = dark ? "#000000" : "#FFFFFF";
        String script = String.format("SetTheme('%s', '%s');", mathFill, eqColor);
        this.webView.evaluateJavascript(script, null);

        // Reaches every slider through the static instances list, including ones not created by
        // this controller.
        for (VariableSlider vs : (List<VariableSlider>) VariableSlider.instances) {
            vs.setHighlighted(dark);
        }

        this.sliderController.setFillEnabled(dark);
    }

    public void onSelectionChanged(DrawInputView view) {
        // Uses the group's focused index rather than the view argument; nothing happens when no
        // view is focused.
        int selectedIndex = this.groupView.getFocusedIndex();

        if (selectedIndex < 0) return;

        FormulaEntry entry = (FormulaEntry) entries.get(selectedIndex);
        this.sliderController.toggleItem(entry);
        this.sliderController.setFillEnabled(this.darkTheme);
    }

    public void showSlider(DrawInputView view) {
        int i = this.groupView.indexOfInputView(view);

        if (i < 0) return;

        FormulaEntry entry = (FormulaEntry) entries.get(i);

        // Only a function equation can drive a slider; anything else shows a dialog and stops.
        if (!entry.expression.isFunctionEquation()) {
            ViewFactory.showSimpleDialog(
                    this.groupView.getContext(),
                    "Only variable written in this form \n'a = 2'\n can be varied using slider.",
                    "Variable Slider"
            );
            return;
        }

        // An entry already bound to a slider gets no second one.
        if (VariableSlider.getSeriesList().contains(entry)) return;

        VariableSlider sv = new VariableSlider(this.container, this.variables);
        // Moving the slider reruns propagation seeded with all slider values.
        sv.listener = changed -> recomputeAll((FormulaEntry)(changed));
        sv.setHighlighted(this.darkTheme);
        sv.bind((FormulaEntry) entries.get(i));
    }

    public void focusInput(DrawInputView view) {
        view.refresh();
    }

    /**
     * Seeds the map from every slider, skips entries bound to a slider, then repeats
     * apply-then-collect until a pass adds no new key. Only the key count is compared, so a pass
     * that only changes existing values ends the loop. Example: with slider a and an entry b = a +
     * 1, the first pass may add b (2 keys), and a second pass that adds nothing stops the loop.
     */
    private void recomputeAll(FormulaEntry changed) {
        this.variables.clear();
        List activeSeries = new ArrayList();

        for (Object ss : VariableSlider.instances) {
            VariableSlider sliderValue = (VariableSlider)ss;
            this.variables.put(sliderValue.getName(), sliderValue.getValue());
            activeSeries.add(sliderValue.getSeries());
        }

        for (Object o : entries) {
            FormulaEntry fe = (FormulaEntry) o;
            if (activeSeries.contains(fe)) continue;

            fe.clearResult();
        }

        while (true) {
            int prevCount = this.variables.size();

            for (Object o : entries) {
                FormulaEntry fe = (FormulaEntry) o;
                if (activeSeries.contains(fe)) continue;

                fe.applyVariables(this.variables);
            }

            for (Object o : entries) {
                FormulaEntry fe = (FormulaEntry) o;
                if (activeSeries.contains(fe)) continue;

                for (Object kk : fe.solver.variables.keySet()) {
                    String key = (String) kk;
                    this.variables.put(key, fe.solver.variables.get(key));
                }
            }

            // refresh(false) redraws only entries whose result text changed.
            if (prevCount == this.variables.size()) {
                for (Object o : entries) {
                    FormulaEntry fe = (FormulaEntry) o;
                    if (activeSeries.contains(fe)) continue;
                    fe.refresh(false);
                }

                if (this.sliderController.isShowing()) this.sliderController.redraw();
                return;
            }
        }
    }

    private void onEntryChanged(FormulaEntry origin) {
        updateDependents(origin);
    }

    /**
     * Unlike recomputeAll, this starts from an empty map with no slider values and collects before
     * applying. It loops until the key count stops growing.
     */
    private void updateDependents(FormulaEntry origin) {
        if (!enabled) return;

        for (Object o : entries) {
            FormulaEntry fe = (FormulaEntry) o;
            fe.clearResult();
        }

        this.variables.clear();

        while (true) {
            int prevCount = this.variables.size();

            for (Object o : entries) {
                FormulaEntry fe = (FormulaEntry) o;
                for (Object kk : fe.solver.variables.keySet()) {
                    String key = (String) kk;
                    this.variables.put(key, fe.solver.variables.get(key));
                }
            }

            if (prevCount == this.variables.size()) {
                for (Object o : entries) {
                    FormulaEntry fe = (FormulaEntry) o;
                    // The origin is forced to redraw because its formula changed even when its
                    // result text did not.
                    boolean asAssign = origin != null && fe == origin;
                    fe.refresh(asAssign);
                }
                return;
            }

            for (Object o : entries) {
                FormulaEntry fe = (FormulaEntry) o;
                fe.applyVariables(this.variables);
            }
        }
    }

    // Sends every non-empty formula with its result to the web view
    private void sendAllToWeb() {
        List expressions = new ArrayList();
        for (Object o : entries) {
            FormulaEntry fe = (FormulaEntry) o;
            // Empty slots are skipped, so the list sent can be shorter than entries.
            if (fe.formula == null || fe.formula.length() <= 0) continue;
            expressions.add(fe.getDisplayText(darkTheme));
        }

        String json = this.gson.toJson(expressions);

        try {
            // URL-encoding turns quotes and line breaks into percent escapes, so the JSON cannot
            // end the single-quoted JavaScript literal.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {}

        // The focused index is inserted unquoted as a number.
        String script = String.format("LoadAll('%s', %s);", json, this.groupView.getFocusedIndex());
        this.webView.evaluateJavascript(script, null);
    }
}
