/*
 * Abstract base for anything a Chart plots: subclasses report bounds for a given x range and draw
 * their content and a legend symbol, and a non-empty label makes the legend list them.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Class represent Chart element which is portable to draw as a view
 */
public abstract class ChartElement {
    public String label = "";

    public ChartElement() {
    }

    public abstract RectF getBounds(AxisParams xBounds);

    public abstract void drawSymbol(Canvas canvas, RectF symbolRect);

    public void drawElement(Canvas canvas, ChartConfig conf, XAxisRenderer xAxis, YAxisRenderer yAxis) {
        this.drawContent(canvas, conf, xAxis, yAxis);
    }

    protected abstract void drawContent(Canvas canvas, ChartConfig conf, XAxisRenderer xAxis, YAxisRenderer yAxis);

}
