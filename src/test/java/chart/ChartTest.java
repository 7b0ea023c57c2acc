package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

    @Test
    public void functionPointsAndHistogramRenderWithTheirAxes() {
        Chart chart = new Chart();
        FunctionSeries line = new FunctionSeries();
        line.function = v -> v;
        line.setColor("#ff0000");
        line.setLineWidth(3);
        PointSeries points = new PointSeries();
        points.addPoint(3, -3);
        points.showLine = false;
        points.setPointsVisible(true);
        points.setPointColor("blue");
        BarSeries bars = new BarSeries(Arrays.asList(-4.0, -3.5, -3.5, -3.0, -2.5, -2.0, -1.5, -1.0), 3);
        chart.getElements().addAll(Arrays.asList(line, points, bars));

        // A 400x400 plot at (100,50) showing -5..5 on both axes: 40 px per unit, origin at (300,250).
        RectF area = new RectF(100, 50, 500, 450);
        chart.getConfig().setArea(area);
        chart.getXAxis().layout(new AxisParams("x", -5, 5, 1));
        chart.getYAxis().layout(new AxisParams("y", -5, 5, 1));
        Bitmap bmp = chart.render(area, 600, 500);

        int background = Color.parseColor("#2b2b2b");
        assertEquals(background, bmp.getPixel(20, 20));
        assertEquals(Color.RED, bmp.getPixel(380, 170));             // y = x at (2, 2)
        assertEquals(Color.BLUE, bmp.getPixel(420, 370));            // the point (3, -3)
        assertEquals(Color.parseColor("#9ACD32"), bmp.getPixel(158, 198)); // first bin: -4..-3, count 3
        assertEquals(background, bmp.getPixel(158, 128));            // above that bar (y = 3.05)
        assertTrue(Color.red(bmp.getPixel(472, 250)) > 120);         // the x axis line, y = 0
        assertTrue(Color.red(bmp.getPixel(300, 100)) > 120);         // the y axis line, x = 0
    }
}
