/*
 * Samples a function over the x-axis range at fixed steps and splits the results into polylines
 * wherever a sample is not finite or throws.
 */
package chart;

import app.screen.Transformer;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Function series element
 */

public class FunctionSeries extends Series {
    public Transformer function = null;
    public float step = 0.1f;

    @Override
    protected List samplePoints(AxisParams axisParams) {
        if (function == null) {
            return new ArrayList<>();
        }
        float range = axisParams.getMax() - axisParams.getMin();
        float min = axisParams.getMin();



        // There are at least 3 intervals: a range of 1 with step 0.1 gives 10 intervals and 11
        // samples from min to max inclusive, while a range of 0.1 still takes 3 steps, reaching
        // min + 0.3.
        int intervalCount = (int) Math.max(3, Math.ceil(range / step));

//      create polyline

        List polyLines = new ArrayList();
        polyLines.add(new ArrayList<PointF>());
//      create initial line

        for (int i = 0; i <= intervalCount; i++) {
            float x = min + i * step;
            float y;
            try {
                y = (float) function.apply(x);
                if (Float.isInfinite(y) || Float.isNaN(y)) {
                    List lastLine = (List) polyLines.get(polyLines.size() - 1);
                    // A new line starts only if the current one has points, so a run of bad
                    // samples leaves a single gap, and a bad final sample can leave an empty list
                    // at the end.
                    if (lastLine.size() > 0) {
                        polyLines.add(new ArrayList<PointF>());
                    }
                    continue;
                }
            } catch (Exception e) {
                List lastLine = (List) polyLines.get(polyLines.size() - 1);
                if (lastLine.size() > 0) {
                    polyLines.add(new ArrayList<PointF>());
                }
                continue;
            }
            List lastLine = (List) polyLines.get(polyLines.size() - 1);
            lastLine.add(new PointF(x, y));
        }

        return polyLines;

    }
}
