/*
 * Draws a pie chart centred in the chart area, one slice per value. Each slice's sweep is its
 * share of the sum of all values. Slices are filled from a cycling colour palette at the set alpha
 * and outlined with the stroke paint. When labels exist, each is drawn at half the radius along
 * its slice's middle angle, in a colour that contrasts with the fill. The two paint fields are
 * reset and reused on each draw. The config's bold text paint is borrowed for labels and gets its
 * colour back at the end.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;

import app.screen.BitmapUtils;
import svg.ColorParser;
import svg.SvgUtils;

import java.util.ArrayList;
import java.util.List;

public class PieSeries extends ChartElement {
    public List values = new ArrayList(); // [Float]
    public List labels = new ArrayList(); // [String]
    public String[] colors = ColorPalettes.brightColors;
    public String strokeColor = "#000000";
    public float strokeWidth = 1;
    public int alpha = 255;
    
    protected Paint strokePaint = new Paint();
    protected Paint fillPaint = new Paint();
    
    public PieSeries(List /*Float*/ values, List /*String*/ labels) {
        this.values = values;
        this.labels = labels;
    }
    
    @Override
    public RectF getBounds(AxisParams axis) {
        // The bounds are a square spanning the axis range on both sides; for example, min -1 and
        // max 3 give (-1, -1) to (3, 3).
        return new RectF(
                axis.getMin(),
                axis.getMin(),
                axis.getMax(),
                axis.getMax()
        );
    }

    @Override
    public void drawSymbol(Canvas canvas, RectF area) {
        return;
    }
    
    @Override
    protected void drawContent(Canvas canvas, ChartConfig config, XAxisRenderer x, YAxisRenderer y) {
        // With no values nothing is drawn, and the loop below never divides by a total built from
        // no values.
        if (values.size() == 0) return;
        Paint fillPaint = createFillPaint();
        Paint linePaint = createStrokePaint();
        int n = values.size();
        float total = 0;
        // Find sum
        for (Float val : (List<Float>)values) total += val;
        float cx = config.getArea().centerX();
        float cy = config.getArea().centerY();
        // Half the shorter side keeps the circle inside the area; a 400 by 300 area gives radius
        // 150.
        float radius = Math.min(
                config.getArea().width(),
                config.getArea().height()
        ) / 2;
        RectF oval = new RectF(
                cx - radius,
                cy - radius,
                cx + radius,
                cy + radius
        );
        Paint textPaint = config.getBoldTextPaint();
        int oldTextColor = textPaint.getColor();
        // Angles are in degrees, starting at the positive x direction and sweeping clockwise on
        // screen, as Canvas.drawArc measures them.
        float startAngle = 0;
        for (int i = 0; i < n; i++) {
            // For example, values 1, 1 and 2 give a total of 4 and sweeps of 90, 90 and 180
            // degrees.
            float angle = (float)values.get(i) * 360 / total;
            // The palette repeats when there are more slices than colours; only the colour's RGB
            // is kept and the alpha field replaces its alpha.
            int fillColor = ColorParser.parseColor(colors[i % colors.length]);
            fillPaint.setColor(
                    Color.argb(alpha,
                		Color.red(fillColor),
                		Color.green(fillColor),
                		Color.blue(fillColor)
                    )
            );
            
            // useCenter true draws a wedge closed through the centre rather than a bare arc.
            canvas.drawArc(oval, startAngle, angle, true, fillPaint);
            if (linePaint != null)
                canvas.drawArc(oval, startAngle, angle, true, linePaint);
            // Label colour depends on the slice colour
            if (labels.size() > 0)
            {
                // Labels also repeat when there are fewer labels than values.
                String label = (String)labels.get( i % labels.size() );
                float midAngle = (startAngle + angle / 2);
                // With screen y pointing down, cos and sin of this angle follow the same clockwise
                // direction as drawArc, so the label lands on the slice's bisector.
                double rad_a = midAngle / 180.0f * Math.PI;
                //
                Size textSize = SvgUtils.measureText(label, textPaint);
                // Subtracting half the width and adding half the height centres the text box on
                // the point at half the radius, since drawText takes the baseline position.
                float x1 = cx + (float)Math.cos(rad_a) * (radius / 2) - textSize.getWidth() / 2;
                float y1 = cy + (float)Math.sin(rad_a) * (radius / 2) + textSize.getHeight() / 2;
                textPaint.setColor(
                    BitmapUtils.contrastColor(fillColor)
                );
                canvas.drawText(label, x1, y1, textPaint);
            }
            startAngle += angle;
        }
        // The text paint belongs to the config, so its colour is put back for other drawing.
        textPaint.setColor(oldTextColor);
    }
    
    protected Paint createStrokePaint() {
        // reset clears settings left over from the previous draw because the same Paint object is
        // reused.
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor( ColorParser.parseColor(strokeColor) );
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }
    
    protected Paint createFillPaint() {
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }
}
