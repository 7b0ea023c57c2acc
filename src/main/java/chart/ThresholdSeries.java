/*
 * Draws a vertical line at x equal to threshold, spanning the y axis range, with optional circular
 * markers at both ends and an optional fill to one side. The two y ends may pass through transform
 * before mapping to screen; the threshold never does. Nothing draws when the threshold lies
 * outside the x axis range by more than tolerance.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.screen.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ThresholdSeries extends Series {
    public Transformer transform = null;
    public float threshold;
    
    public ThresholdSeries(float threshold) {
        this.threshold = threshold;
    }
    
    @Override
    protected void drawContent(Canvas canvas, ChartConfig config, XAxisRenderer x, YAxisRenderer y) {
        // The range check allows the threshold to overshoot either end by up to tolerance; with
        // range 0 to 10 and tolerance 0.01, 10.005 draws while 10.02 returns early.
        AxisParams bounds_x = x.getBounds();
        // Break if XAxis doesn't contain threshold value
        if ((threshold - bounds_x.getMin() < -tolerance)
            ||
            (bounds_x.getMax() - threshold < -tolerance)
            ) return;
            
        AxisParams bounds_y = y.getBounds();
        // The line runs from the y axis minimum to its maximum.
        Float vals[] = new Float[] {
                (Float) bounds_y.getMin(),
                (Float) bounds_y.getMax(),
        };
        // transform receives both ends together and its returned array replaces them, so it must
        // return a Float array with at least two entries.
        if (transform != null)
            vals = (Float[]) transform.apply(vals);
        float x1;
        // The threshold itself is not transformed
        x1 = threshold * config.getScale().x + config.getOrigin().x;
        for (int i = 0; i < vals.length; i++) {
            // Screen y is inverted: origin 300, scale 20 and value 5 give 300 - 100 = 200, so
            // larger values sit higher.
            vals[i] = config.getOrigin().y - vals[i] * config.getScale().y;
        }
        // Draw a vertical line with 2 circular markers attached
        
        // Markers
        if (showMarkers) {
            Paint markerPaint = getMarkerPaint();
            Paint borderPaint = getMarkerBorderPaint();
            for (float v : new float[]{ vals[0], vals[1] }) {
                // The box side is the marker diameter plus the border width.
                float markerBoxSize = markerSize + markerBorderWidth;
                // Check if point marker is in draw area
                RectF boundsBox = new RectF(
                        x1 - markerBoxSize/2,
                        v - markerBoxSize/2, 
                        markerSize + markerBorderWidth + (x1 - markerBoxSize/2),
                        markerSize + markerBorderWidth + (v - markerBoxSize/2)
                );
                // A marker is drawn only when its whole box lies inside the area; a marker partly
                // outside is skipped.
                if (config.getArea().contains(boundsBox)) {
                    // The larger border circle goes first and the smaller fill circle on top, so
                    // the border shows as a ring of width markerBorderWidth / 2.
                    canvas.drawCircle( x1, v,
                            (markerSize + markerBorderWidth)/2, borderPaint
                    );
                    canvas.drawCircle( x1, v,
                            markerSize/2, markerPaint
                    );
                }
            }
        }
        
        // Area fill
        if (!comparison.equals(Comparison.None)) {
            // The fill is drawn before the line so the line stays visible on top of it.
            drawClippedLine(canvas,
                    new PointF(x1, vals[0]),
                    new PointF(x1, vals[1]),
                    config
            );
        }
        
        // Line
        if (showLine) {
            Paint linePaint = getLinePaint();
            canvas.drawLine( x1,vals[0], x1,vals[1], linePaint );
        }
    }
    
    @Override
    protected List computePoints(AxisParams axis) { return new ArrayList(); }
    
    /**
     * Fills the quadrilateral from the segment to the area's left or right edge.
     * isShadeWantedRegion swaps the side: LessThan fills left when it is set and right otherwise,
     * GreaterThan the reverse.
     */
    protected void drawClippedLine(Canvas canvas, PointF a, PointF b, ChartConfig config) {
        // The path runs from a to b, then to the top and bottom corners of the chosen area edge,
        // and closes back to a.
        RectF area = config.getArea();
        Paint fillPaint = getFillPaint();
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        // Fill one of the sides, depending on the comparison operator
        if (comparison.equals(Comparison.LessThan) && config.isShadeWantedRegion()) {
            path.lineTo(area.left, area.top);
            path.lineTo(area.left, area.bottom);
        } else
        if (comparison.equals(Comparison.GreaterThan) && config.isShadeWantedRegion()) {
            path.lineTo(area.right, area.top);
            path.lineTo(area.right, area.bottom);
        } else
        if (comparison.equals(Comparison.GreaterThan) && !config.isShadeWantedRegion()) {
            path.lineTo(area.left, area.top);
            path.lineTo(area.left, area.bottom);
        } else
        if (comparison.equals(Comparison.LessThan) && !config.isShadeWantedRegion()) {
            path.lineTo(area.right, area.top);
            path.lineTo(area.right, area.bottom);
        } else {
            // Other comparisons draw no fill
            return;
        }
        // Closing adds the edge from the bottom corner back to a, which completes the
        // quadrilateral.
        path.close();
        canvas.drawPath(path, fillPaint);
    }
}
