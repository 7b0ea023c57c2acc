package chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import svg.ColorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the line series: computePoints gives polylines (lists of PointF in data units), drawn
 * as lines and optional markers. With a comparison, the side of the curve it selects is shaded:
 * LessThan below it, GreaterThan above, or, with a limit set, the band below or above y = limit.
 * The config's shadeWantedRegion flag swaps the side, as in ThresholdSeries.
 */
public abstract class Series extends ChartElement {

    public Comparison comparison = Comparison.None;
    public float tolerance = 0;
    public boolean showMarkers = false;
    public boolean showLine = true;
    public float markerSize = 8;
    public float markerBorderWidth = 2;
    /** y value the comparison shades against; NaN shades against the curve itself. */
    public float limit = Float.NaN;
    /** y value always kept inside getBounds (NaN for none). */
    protected float baseline = Float.NaN;
    protected String color = "#1f77b4";
    protected String pointColor = null;
    protected String fillColor = null;
    protected float lineWidth = 2;
    protected float[] dashPattern = null;

    protected List samplePoints(AxisParams axis) {
        return new ArrayList();
    }

    protected List computePoints(AxisParams axis) {
        return samplePoints(axis);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setPointsVisible(boolean visible) {
        this.showMarkers = visible;
    }

    public void setDashPattern(float[] pattern) {
        this.dashPattern = pattern;
    }

    public void setPointColor(String color) {
        this.pointColor = color;
    }

    public void setPointSize(float size) {
        this.markerSize = size;
    }

    public void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    public void setFillColor(String color) {
        this.fillColor = color;
    }

    protected Paint getLinePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorParser.parseColor(color));
        paint.setStrokeWidth(lineWidth);
        if (dashPattern != null) paint.setPathEffect(new DashPathEffect(dashPattern, 0));
        return paint;
    }

    /**
     * The fill colour, or the line colour made translucent.
     */
    protected Paint getFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        int c = ColorParser.parseColor(fillColor != null ? fillColor : color);
        paint.setColor(fillColor != null ? c : Color.argb(64, Color.red(c), Color.green(c), Color.blue(c)));
        return paint;
    }

    protected Paint getMarkerPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorParser.parseColor(pointColor != null ? pointColor : color));
        return paint;
    }

    protected Paint getMarkerBorderPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        return paint;
    }

    /**
     * {left, top, right, bottom} in data units, top being the smallest y.
     */
    @Override
    public RectF getBounds(AxisParams xBounds) {
        RectF bounds = null;
        for (List line : (List<List>) computePoints(xBounds)) {
            for (PointF p : (List<PointF>) line) {
                if (Float.isNaN(p.x) || Float.isNaN(p.y) || Float.isInfinite(p.y)) continue;
                if (bounds == null) bounds = new RectF(p.x, p.y, p.x, p.y);
                else bounds.union(p.x, p.y);
            }
        }
        if (bounds == null) return new RectF();
        if (!Float.isNaN(baseline)) bounds.union(bounds.left, baseline);
        return bounds;
    }

    @Override
    protected void drawContent(Canvas canvas, ChartConfig config, XAxisRenderer x, YAxisRenderer y) {
        PointF scale = config.getScale();
        PointF origin = config.getOrigin();
        RectF area = config.getArea();
        List<List> lines = computePoints(x.getBounds());
        Paint linePaint = getLinePaint();
        for (List line : lines) {
            if (line.isEmpty()) continue;
            Path path = new Path();
            List<PointF> screen = new ArrayList<>();
            for (PointF p : (List<PointF>) line) {
                PointF s = new PointF(p.x * scale.x + origin.x, origin.y - p.y * scale.y);
                if (screen.isEmpty()) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
                screen.add(s);
            }
            if (!comparison.equals(Comparison.None)) {
                // GreaterThan (or LessThan when the unwanted side is shaded) fills towards the top.
                boolean up = comparison.equals(Comparison.GreaterThan) == config.isShadeWantedRegion();
                Path fill = new Path();
                if (Float.isNaN(limit)) {
                    fill.addPath(path);
                    fill.lineTo(screen.get(screen.size() - 1).x, up ? area.top : area.bottom);
                    fill.lineTo(screen.get(0).x, up ? area.top : area.bottom);
                    fill.close();
                } else {
                    float ly = origin.y - limit * scale.y;
                    fill.addRect(area.left, up ? area.top : ly, area.right, up ? ly : area.bottom, Path.Direction.CW);
                }
                canvas.drawPath(fill, getFillPaint());
            }
            if (showLine) canvas.drawPath(path, linePaint);
            if (showMarkers) {
                for (PointF s : screen) {
                    canvas.drawCircle(s.x, s.y, (markerSize + markerBorderWidth) / 2, getMarkerBorderPaint());
                    canvas.drawCircle(s.x, s.y, markerSize / 2, getMarkerPaint());
                }
            }
        }
    }

    @Override
    public void drawSymbol(Canvas canvas, RectF symbolRect) {
        if (showLine) canvas.drawLine(symbolRect.left, symbolRect.centerY(), symbolRect.right, symbolRect.centerY(), getLinePaint());
        if (showMarkers || !showLine) canvas.drawCircle(symbolRect.centerX(), symbolRect.centerY(), markerSize / 2, getMarkerPaint());
    }
}
