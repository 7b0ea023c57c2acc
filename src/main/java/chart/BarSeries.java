/*
 * Builds a histogram from a list of Double values and draws it as filled, outlined bars on a
 * chart. setData finds the data range, splits it into equal-width bins and counts the values in
 * each bin. getBounds reports that range on x and the scaled smallest and largest counts on y.
 * drawContent maps each bin into screen space through the chart's scale and origin. Both paints
 * are shared fields rebuilt from the color and width fields on every call, so a color change shows
 * on the next draw.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import svg.ColorParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BarSeries extends Series {

    /**
     * Bin total. setData overwrites it with the requested count, and drawContent loops exactly
     * this many times over binCounts.
     */
    public int binCount = 10;
    public float binWidth = 1.0f;
    /**
     * Count of values in each bin. It stays empty until setData gets non-empty data, and the
     * bounds and draw methods treat empty as nothing to show.
     */
    public int[] binCounts = {};
    public List values = new ArrayList<>();
    public float minValue = 0.0f;
    public float maxValue = 1.0f;
    /**
     * Multiplier from a bin count to its y-axis height, used by both getBounds and drawContent.
     */
    public float scale = 1.0f;

    public String fillColor = "#9ACD32";
    public String strokeColor = "#000000";

    public float strokeWidth = 1.0f;

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    public BarSeries(List data, int count) {

        setData(data, count);
    }

    @Override
    public RectF getBounds(AxisParams axes) {
        if (binCounts.length == 0) {
            // With no bins, the y extent collapses to zero height at 0.
            return new RectF(minValue, 0, maxValue, 0);
        }
        // For example, counts {2,5,3} with scale 1 give a y range from 2 to 5.
        float minY = Arrays.stream(binCounts).min().orElse(0) * scale;
        float maxY = Arrays.stream(binCounts).max().orElse(0) * scale;
        return new RectF(minValue, minY, maxValue, maxY);
    }

    @Override
    public void drawSymbol(Canvas canvas, RectF pos) {
        if (binCounts.length == 0) return;

        Paint paint = getFillPaint();
        Paint stroke = getStrokePaint();

        canvas.drawRect(pos, paint);
        if (stroke != null) {
            canvas.drawRect(pos, stroke);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, ChartConfig chart, XAxisRenderer xRenderer, YAxisRenderer yRenderer) {
        if (binCounts.length == 0) return;

        Paint paint = getFillPaint();
        // Bar width in pixels is the bin width in data units times the horizontal scale.
        float w = binWidth * chart.getScale().x;

        Paint stroke = getStrokePaint();
        for (int i = 0; i < binCount; i++)  {
            float x = minValue + i * binWidth;
            float y = binCounts[i] * scale;

            x = x * chart.getScale().x + chart.getOrigin().x;
            // Screen y grows downward, so the bar top is the origin minus the scaled height, and
            // the rect bottom below lands back on origin.y.
            y = chart.getOrigin().y - y * chart.getScale().y;

            RectF pos = new RectF(x, y, x + w, y + binCounts[i] * scale * chart.getScale().y);
            canvas.drawRect(pos, paint);
            if (stroke != null) {
                canvas.drawRect(pos, stroke);
            }
        }
    }


    protected Paint getStrokePaint() {
        // reset clears any earlier state on the shared Paint before the current fields are
        // applied.
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ColorParser.parse(strokeColor));
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }

    protected Paint getFillPaint() {
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorParser.parse(fillColor));

        return fillPaint;
    }

    public void setData(List data, int count) {
        if (data == null || data.isEmpty()) return;
        minValue = ((Double) Collections.min(data)).floatValue();
        maxValue = ((Double) Collections.max(data)).floatValue();

        binCount = count;
        // For example, values spanning 2 to 12 with count 5 give a binWidth of 2.
        binWidth = (maxValue - minValue) / count;

        binCounts = new int[count];
        values.clear();

        for (Object v : data) {
            // The bin index is the offset from the minimum divided by the width; for example, 7
            // with minimum 2 and width 2 falls in bin 2.
            int bin = (int) (((Double) v - minValue) / binWidth);

            // The maximum value computes to exactly count (12 gives (12-2)/2 = 5), so it is
            // clamped into the last bin, 4.
            bin = Math.min(binCount - 1, bin);
            binCounts[bin]++;
        }
    }
}
