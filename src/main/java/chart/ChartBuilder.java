package chart;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Chart from category data (pie, bar, line or scatter: x labels with y values) or from a
 * histogram of numbers, fits the axes to it and renders it to a bitmap.
 */
public class ChartBuilder {

    public Chart chart = new Chart();

    public void reset() {
        chart = new Chart();
    }

    /**
     * Category i sits at x = i + 1 and carries its x label. Values that are no numbers count as 0.
     */
    public void setData(String type, List<String> xLabels, List<String> yValues) {
        List<Float> values = new ArrayList<>();
        List<Float> positions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            float v;
            try {
                v = Float.parseFloat(yValues.get(i).trim());
            } catch (NumberFormatException e) {
                v = 0;
            }
            values.add(v);
            positions.add(i + 1f);
            labels.add(i < xLabels.size() ? xLabels.get(i).trim() : "");
        }
        if (type.equals("pie")) {
            chart.getElements().add(new PieSeries(values, labels));
            chart.getXAxis().setVisible(false);
            chart.getYAxis().setVisible(false);
            return;
        }
        if (type.equals("bar")) {
            BarSeries bars = categoryBars(values);
            chart.getElements().add(bars);
        } else {
            PointSeries series = new PointSeries();
            for (int i = 0; i < values.size(); i++) series.addPoint(positions.get(i), values.get(i));
            series.setColor(ColorPalettes.getColor(0));
            series.showLine = !type.equals("scatter");
            series.setPointsVisible(true);
            chart.getElements().add(series);
        }
        fitAxes(0.5f, values.size() + 0.5f);
        chart.getXAxis().setLabels(positions, labels);
    }

    /**
     * One bar per value: bar i stands over x = i + 1. Heights are kept to a thousandth through the
     * bin scale, since bins count whole numbers.
     */
    static BarSeries categoryBars(List<Float> values) {
        BarSeries bars = new BarSeries(new ArrayList(), values.size());
        bars.binCounts = new int[values.size()];
        for (int i = 0; i < values.size(); i++) bars.binCounts[i] = Math.round(values.get(i) * 1000);
        bars.scale = 0.001f;
        // Bin i is drawn from minValue + i * binWidth, so a width of 1 from 0.5 centres bar i
        // over x = i + 1.
        bars.binCount = values.size();
        bars.binWidth = 1f;
        bars.minValue = 0.5f;
        bars.maxValue = values.size() + 0.5f;
        return bars;
    }

    public void addHistogram(List<Double> data, int bins) {
        BarSeries bars = new BarSeries(data, bins);
        chart.getElements().add(bars);
        fitAxes(bars.minValue, bars.maxValue);
    }

    /**
     * x runs over [left, right]; y from 0 (or the lowest value) to 10% above the highest.
     */
    private void fitAxes(float left, float right) {
        RectF data = chart.getBounds();
        float bottom = Math.min(0, data.top);
        float top = Math.max(data.bottom * 1.1f, bottom + 1);
        chart.getXAxis().layout(AxisParams.create(left, Math.max(right, left + 1), 10, false));
        chart.getYAxis().layout(AxisParams.create(bottom, top, 6, true));
    }

    public Bitmap toBitmap(int width, int height) {
        RectF area = chart.getPlotArea(width, height);
        return chart.render(area, width, height);
    }
}
