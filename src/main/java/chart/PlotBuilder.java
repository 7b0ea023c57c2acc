package chart;

import algebra.expr.Equation;
import algebra.expr.Expression;
import algebra.expr.Expression2;
import algebra.expr.RelationType;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plots onto a Chart: functions and inequalities of x from a "y=f(x);from a to b;..." code, point
 * series from x and y lists, and category bars. options reaches the legend, theme, grid and axes;
 * the x axis carries the values, the y axis the categories' measure.
 */
public class PlotBuilder {

    /**
     * Chart settings reached by name.
     */
    public class Options {
        public final Grid grid = new Grid();

        public Legend legend() {
            return chart.getLegend();
        }

        public void setLightTheme(boolean light) {
            chart.applyTheme(light);
        }

        public Grid grid() {
            return grid;
        }

        public XAxisRenderer valueAxis() {
            return chart.getXAxis();
        }

        public YAxisRenderer categoryAxis() {
            return chart.getYAxis();
        }
    }

    /** Both axes' grid lines are drawn when enabled. */
    public static class Grid {
        public boolean enabled = true;
    }

    public Chart chart = new Chart();
    public Options options = new Options();
    /** The series addFunction made. */
    public List functions = new ArrayList();
    private float scale = 1f;
    private float yFactor = 1.1f;
    private float yLimit = Float.MAX_VALUE;
    private int yTicks = 6;
    private float xMin = Float.NaN, xMax = Float.NaN;

    public void reset() {
        chart = new Chart();
        options = new Options();
        functions.clear();
        xMin = xMax = Float.NaN;
    }

    /**
     * Reads "y=f(x);from a to b;" pairs; a relation (y>2x-4) shades the side that is not the
     * solution. Parts that do not give y as a function of x are skipped.
     */
    public void addFunction(String code) {
        String[] parts = code.split(";");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty() || part.startsWith("from")) continue;
            float from = -10, to = 10;
            if (i + 1 < parts.length && parts[i + 1].trim().startsWith("from")) {
                String[] range = parts[i + 1].trim().substring(4).split("to");
                try {
                    from = Float.parseFloat(range[0].trim());
                    to = Float.parseFloat(range[1].trim());
                } catch (RuntimeException ignored) {
                }
            }
            Expression expression = new Expression();
            expression.parse(part);
            if (!expression.hasTwoTerms()) continue;
            Equation equation = expression.getSides();
            if (!equation.isSolvableForY()) continue;
            Expression2 side = equation.findOppositeSide("y");
            Map<String, Double> variables = new HashMap<>();
            FunctionSeries series = new FunctionSeries();
            series.function = input -> {
                variables.put("x", ((Float) input).doubleValue());
                return (float) side.evaluateWith(variables);
            };
            series.step = (to - from) / 200f;
            series.setColor(ColorPalettes.getColor(functions.size()));
            RelationType relation = equation.getComparison();
            if (relation == RelationType.GreaterThan || relation == RelationType.GreaterThanOrEqual) {
                series.comparison = Comparison.GreaterThan;
            } else if (relation == RelationType.LessThan || relation == RelationType.LessThanOrEqual) {
                series.comparison = Comparison.LessThan;
            }
            series.label = part;
            functions.add(series);
            chart.getElements().add(series);
            xMin = Float.isNaN(xMin) ? from : Math.min(xMin, from);
            xMax = Float.isNaN(xMax) ? to : Math.max(xMax, to);
        }
        // The unshaded region is the solution.
        chart.getConfig().setShadeWantedRegion(false);
    }

    public PointSeries addPointSeries(List<Double> x, List<Double> y) {
        PointSeries series = new PointSeries();
        for (int i = 0; i < Math.min(x.size(), y.size()); i++) series.addPoint(x.get(i).floatValue(), y.get(i).floatValue());
        series.setPointsVisible(true);
        series.setColor(ColorPalettes.getColor(chart.getElements().size()));
        chart.getElements().add(series);
        return series;
    }

    /**
     * One bar per value, bar i over x = i + 1.
     */
    public Series addSeries(List<Double> values) {
        List<Float> floats = new ArrayList<>();
        for (Double v : values) floats.add(v.floatValue());
        BarSeries bars = ChartBuilder.categoryBars(floats);
        chart.getElements().add(bars);
        return bars;
    }

    /**
     * The y axis runs from 0 (or the lowest value) to factor times the highest value, at most
     * limit, with about ticks steps.
     */
    public void setYRange(float factor, float limit, int ticks) {
        this.yFactor = factor;
        this.yLimit = limit;
        this.yTicks = ticks;
        RectF data = chart.getBounds();
        float bottom = Math.min(0, data.top);
        float top = Math.min(Math.max(data.bottom * factor, bottom + 1), limit);
        AxisParams y = AxisParams.create(bottom, top, ticks, false);
        y.setTitle(chart.getYAxis().getTitle());
        chart.getYAxis().layout(y);
    }

    public void setXLabel(String label) {
        chart.getXAxis().setTitle(label);
    }

    public void setYLabel(String label) {
        chart.getYAxis().setTitle(label);
    }

    /** Text and line size factor. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bitmap toBitmap(int width, int height) {
        if (!Float.isNaN(xMin)) {
            AxisParams x = AxisParams.create(xMin, xMax, 10, false);
            x.setTitle(chart.getXAxis().getTitle());
            chart.getXAxis().layout(x);
            setYRange(yFactor, yLimit, yTicks);
        }
        return renderBitmap(width, height);
    }

    public Bitmap renderBitmap(int width, int height) {
        chart.setShowGrid(options.grid.enabled);
        ChartConfig config = chart.getConfig();
        config.setTextSize(Math.round(18 * scale));
        config.setBoldTextSize(Math.round(18 * scale));
        RectF area = chart.getPlotArea(width, height);
        return chart.render(area, width, height);
    }
}
