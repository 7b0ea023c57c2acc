/*
 * Shared base for chart axes. It keeps an axis's colours, widths, tick and step settings, label
 * map and visibility flags, and leaves bounds, layout and the actual line and label drawing to
 * subclasses. Range changes read the current bounds, build or adjust parameters and hand them back
 * to layout. Each Paint getter creates its Paint once and reapplies the colour on every call, so a
 * colour setter takes effect on the next draw. formatValue turns numbers into tick label text.
 */
package chart;

import app.screen.GridScreenUtils;
import svg.ColorParser;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base class for axes
 */
public abstract class AxisRenderer {

    protected String lineColor = "#FFFFFF";
    protected String gridColor = "gray";
    protected String dashColor = "#616161";
    protected float axisLength = 120;
    // number of ticks on axis
    protected int tickCount = 5;
    protected boolean enabled = true;

    protected boolean ticksShown = true;
    protected float stepValue = 10f;
    // axis title
    protected String title = "";
    public float labelSize = 6;
    /**
     * Maps a tick position (Float key) to its label text; setLabels replaces the whole map rather
     * than editing it.
     */
    public Map labels = new HashMap();
    public String numberFormat = "0000";

    public boolean visible = true;
    // tick labels and title are drawn
    protected boolean drawLabels = true;

    public void setVisible(boolean visibility) {
        visible = visibility;
    }

    public boolean isVisible() {
        return visible;
    }

    protected ChartConfig config;


    /**
     * Stroke widths are scaled by display density once, when the renderer is constructed.
     */
    protected float lineWidth = 1.2f * GridScreenUtils.getDisplayDensity();
    protected float gridWidth = 0.4f * GridScreenUtils.getDisplayDensity();
    protected float dashWidth = 0.2f * GridScreenUtils.getDisplayDensity();

    /**
     * Each Paint starts null, is created by its getter on first use and is then reused across
     * draws.
     */
    protected Paint linePaint = null;
    protected Paint gridPaint = null;
    protected Paint dashPaint = null;

    public AxisRenderer(ChartConfig conf) {
        this.config = conf;
    }

    public void setLineColor(String v) {
        this.lineColor = v;
    }

    public abstract AxisParams getBounds();


    public void drawAxis(Canvas canvas) {
        drawAxisLine(canvas);
    }

    public abstract void layout(AxisParams axisParams);

    public void drawLabels(Canvas canvas) {
        // Only tick labels depend on the drawLabels flag; the axis line is drawn separately
        // through drawAxis.
        if (drawLabels) drawTickLabels(canvas);
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /**
     * Scales the visible range about its centre by 1/factor (a pinch factor above 1 zooms in) and
     * picks a nice step for about stepCount steps.
     */
    public void zoom(float factor, int stepCount) {
        AxisParams current = getBounds();
        float centre = (current.getMin() + current.getMax()) / 2;
        // The new half-range is the old one divided by factor: bounds 0..100 with factor 2 give
        // centre 50, half 25 and a range of 25..75, while factor 0.5 widens it to -50..150.
        float half = (current.getMax() - current.getMin()) / 2 / factor;
        // A stepCount below 1 is raised to 1, and the title is copied across so zooming keeps it.
        AxisParams zoomed = AxisParams.create(centre - half, centre + half, Math.max(1, stepCount), false);
        zoomed.setTitle(current.getTitle());
        layout(zoomed);
    }

    protected abstract void drawAxisLine(Canvas canvas);

    protected abstract void drawTickLabels(Canvas canvas);

    public String formatTick(int i) {
        // Tick i sits at i times stepValue, so with stepValue 10 tick 3 is formatted from 30.
        float value = stepValue * i;
        return formatValue(value);
    }

    /**
     * Magnitudes below 1 get five fixed decimals with trailing zeros and a bare separator stripped: 0.25
     * gives "0.25000", then "0.25". Zero gives "0".
     */
    public String formatValue(float value) {
        String s;
        DecimalFormat df;
        float v = Math.abs(value);
        if (v < 1) {
            int decimalPlaces = 5;
            String zeros = new String(new char[decimalPlaces]).replace('\0', '0');
            df = new DecimalFormat("0." + zeros);
            s = df.format(value);
            // The separator comes from the format's locale symbols and is regex-quoted, since a
            // bare '.' would match any character.
            s = s.replaceAll("0*$", "").replaceAll(Pattern.quote(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator())) + "$", "");
            return s;
        }
        // scale counts the digits before the separator: 123.456 gives floor(2.09) + 1 = 3.
        int scale = (int) Math.floor(Math.log10(v)) + 1;
        // From 100000 upward (six or more integer digits) the value switches to one-decimal
        // scientific form, so 123456 gives 1.2E5.
        if (scale > 5) {
            df = new DecimalFormat("0.0E0");
            s = df.format(value);
            return s;
        }
        // The rest of a five-digit budget goes to optional decimals: scale 3 gives pattern 0.##
        // and 123.456 becomes 123.46, while a five-digit value gets no decimals and, with the
        // separator hidden, no separator.
        int decimalPlaces = 5 - scale;
        decimalPlaces = Math.max(0, decimalPlaces);
        String pattern = new String(new char[decimalPlaces]).replace('\0', '#');
        df = new DecimalFormat("0." + pattern);
        df.setDecimalSeparatorAlwaysShown(false);
        s = df.format(value);
        return s;
    }

    protected Paint getLinePaint() {
        if (linePaint == null) {
            this.linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(lineWidth);
        }
        linePaint.setColor(ColorParser.parseColor(lineColor));
        return linePaint;
    }

    protected Paint getGridPaint() {
        if (gridPaint == null) {
            this.gridPaint = new Paint();
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(gridWidth);
        }
        gridPaint.setColor(ColorParser.parseColor(gridColor));
        return gridPaint;
    }

    protected float getTickSpacing() {
        // Length per tick interval: an axis length of 120 over 5 ticks gives 24.
        return axisLength / tickCount;
    }

    protected Paint getDashPaint() {
        if (dashPaint == null) {
            this.dashPaint = new Paint();
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(dashWidth);
            // Dashes and gaps are each 1 unit long, starting with no phase offset.
            PathEffect effect = new DashPathEffect(new float[]{1, 1}, 0);
            dashPaint.setPathEffect(effect);
        }
        dashPaint.setColor(ColorParser.parseColor(dashColor));
        return dashPaint;
    }


    public float getUnitSpacing() {
        // Axis length per stepValue, e.g. 120 / 10 = 12; Chart passes this into the config scale
        // before drawing.
        return axisLength / stepValue;
    }

    // Title

    /**
     * axis title
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGridColor(String color) {
        this.gridColor = color;
    }

    public void setTicksShown(boolean shown) {
        this.ticksShown = shown;
    }

    public boolean isTicksShown() {
        return this.ticksShown;
    }

    public void setDashColor(String color) {
        this.dashColor = color;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void updateRange(float range, int numTicks) {
        AxisParams current = getBounds();
        // The bounds object returned by getBounds is changed in place through setRange and then
        // passed to layout.
        current.setRange(range, numTicks);
        layout(current);
    }

    public void setLabels(List positions, List labels) {
        // positions must hold Float values; a labels list of a different length makes the call
        // return and leaves the existing map untouched.
        int baseCount = positions.size();
        if (labels != null && labels.size() != baseCount) {
            return;
        }
        Map v = new HashMap<Float, String>();
        List<Float> baseValues = positions;
        // Without labels, positions already in the map keep their text and new ones get an empty
        // label; if the map was empty, every position is labelled with formatValue.
        if (labels == null) {
            if (this.labels.size() > 0) {
                for (float p : baseValues) {
                    Object label;
                    if (this.labels.containsKey(p)) {
                        label = this.labels.get(p);
                    } else {
                        label = "";
                    }
                    v.put(p, label);
                }
            } else {
                for (float p : baseValues) {
                    String label = formatValue(p);
                    v.put(p, label);
                }

            }
        } else {
            // Labels pair with positions by index; a repeated position keeps the later label.
            for (int i = 0; i < baseCount; i++) {
                Float base = (Float) positions.get(i);
                String a = (String) labels.get(i);
                v.put(base, a);
            }
        }
        // Positions not passed in are dropped, because the map is replaced rather than merged.
        this.labels = v;

    }

    public Map getLabels() {
        return labels;
    }

    public float getLabelSize() {
        return labelSize;
    }

}
