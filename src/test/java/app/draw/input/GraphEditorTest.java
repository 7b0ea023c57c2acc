package app.draw.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import chart.Chart;
import chart.FunctionSeries;

import com.iafsawii.qualera.R;
import com.zenvotro.graph.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/** The graph panel plots an entered formula, with the values of the other entries' variables. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphEditorTest {

    @Test
    public void plotsAnEnteredFormulaWithTheKnownVariables() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Map variables = new HashMap();
        variables.put("a", 2.0);
        FormulaEntry entry = new FormulaEntry(null, null, null);
        entry.setFormula("y=a*x+1");

        GraphEditor editor = new GraphEditor(container, variables);
        editor.addItem(entry);
        assertTrue(editor.isShowing());
        Chart chart = ((GraphView) container.findViewById(R.id.view)).getGraphModel();
        assertEquals(1, chart.getElements().size());
        FunctionSeries series = (FunctionSeries) chart.getElements().get(0);
        assertEquals(7.0f, (Float) series.function.apply(3f), 1e-4);

        editor.removeItem(entry);
        assertFalse(editor.isShowing());
    }
}
