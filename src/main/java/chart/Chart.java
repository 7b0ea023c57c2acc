/*
 * Assembles a chart from a list of elements, a shared ChartConfig, an x and a y axis renderer and
 * a legend, and renders it to a bitmap. renderBitmap sets the config area and optionally widens
 * the axes to the data. It then derives the config scale from the axes and draws the background,
 * axis lines and labels, the elements and legend clipped to the area, a frame and finally the
 * title. The one config object is given to both axes and passed to every element, so area and
 * scale set here reach all of them. applyTheme pushes one colour scheme into the config, the axes
 * and the legend.
 */
package chart;

import app.screen.TextUtils;
import svg.ColorParser;
import svg.SvgUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart class to render points
 */
public class Chart {

    /**
     * Holds ChartElement instances; getBounds and renderBitmap cast every entry.
     */
    List elements;
    private int backgroundColor = ColorParser.parseColor("#2b2b2b");
    String title = "";

    Legend legend = new Legend();

    public boolean titleInside = false;

    private float zoom = 1.0f;

    ChartConfig config;
    XAxisRenderer xAxis;
    YAxisRenderer yAxis;

    public Chart() {
        this.elements = new ArrayList<>();
        // Starting area, origin and scale; the area is replaced by computePlotArea or
        // renderBitmap.
        this.config = new ChartConfig(new RectF(0, 0, 100, 100), new PointF(50, 50), new PointF(1, 1));
        this.xAxis = new XAxisRenderer(this.config);
        this.yAxis = new YAxisRenderer(this.config);

    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public RectF getBounds() {
        if (this.elements != null && !this.elements.isEmpty()) {
            AxisParams xBounds = this.getXAxis().getBounds();
            RectF bounds = new RectF();
            boolean first = true;
            for (Object element : this.elements) {
                // Each element reports its bounds for the current x-axis range, and the result is
                // their union, with top taking the minimum and bottom the maximum.
                RectF perElementBound = ((ChartElement) element).getBounds(xBounds);
                if (first) {
                    bounds.set(perElementBound);
                    first = false;
                    continue;
                }
                bounds.left = Math.min(bounds.left, perElementBound.left);
                bounds.top = Math.min(bounds.top, perElementBound.top);
                bounds.right = Math.max(bounds.right, perElementBound.right);
                bounds.bottom = Math.max(bounds.bottom, perElementBound.bottom);
            }
            return bounds;
        } else {
            // With no elements the result is an empty rectangle at 0,0.
            return new RectF();
        }
    }

    public Legend getLegend() {
        return this.legend;
    }

    public RectF getPlotArea(float width, float height) {
        return this.computePlotArea(width, height, 0.8f);
    }

    public RectF computePlotArea(float width, float height, float padding) {
        // Margins are uneven: width 1000, height 500 and padding 0.8 give x0 = 0.1 * 1000 * 1.5 =
        // 150 and y0 = 0.1 * 500 / 2 = 25. The area runs from 150,25 to 950,425, leaving 150 left,
        // 50 right, 25 top and 75 bottom.
        float x0 = (1.0f - padding) / 2.0f * width * 3.0f / 2.0f;
        float y0 = (1.0f - padding) / 2.0f * height / 2.0f;
        RectF view = new RectF(x0, y0, x0 + padding * width, y0 + padding * height);
        AxisParams xBounds = this.getXAxis().getBounds();
        AxisParams yBounds = this.getYAxis().getBounds();
        // The area is set before layout, so both axes are laid out against the new area with their
        // existing bounds.
        this.config.setArea(view);
        this.getYAxis().layout(yBounds);
        this.getXAxis().layout(xBounds);
        return view;
    }

    public List getElements() {
        return this.elements;
    }

    public void applyTheme(boolean lightTheme) {
        int bgColor = ColorParser.parseColor("#404040");
        int gridColor = ColorParser.parseColor("#b3b3b3");
        int dashColor = ColorParser.parseColor("#b6b6b6");
        int lineColor = ColorParser.parseColor("#c3c3c3");
        // -1 as an ARGB int is opaque white, the dark-theme text colour.
        int textColor = -1;
        // The light theme uses a fixed light background and passes the text, grid, dash and line
        // colours through ColorParser.mirrorLightness.
        if (lightTheme) {
            bgColor = ColorParser.parseColor("#F5F5F5");
            textColor = ColorParser.mirrorLightness(-1);
            gridColor = ColorParser.mirrorLightness(gridColor);
            dashColor = ColorParser.mirrorLightness(dashColor);
            lineColor = ColorParser.mirrorLightness(lineColor);
        }

        this.backgroundColor = bgColor;
        // The grid colour also serves as the config stroke colour (the frame) and the legend
        // border.
        this.config.setStrokeColor(ColorParser.toColorString(gridColor));
        this.config.setTextColor(ColorParser.toColorString(textColor));
        this.xAxis.setGridColor(ColorParser.toColorString(gridColor));
        this.xAxis.setDashColor(ColorParser.toColorString(dashColor));
        this.xAxis.setLineColor(ColorParser.toColorString(lineColor));
        this.yAxis.setGridColor(ColorParser.toColorString(gridColor));
        this.yAxis.setDashColor(ColorParser.toColorString(dashColor));
        this.yAxis.setLineColor(ColorParser.toColorString(lineColor));
        this.legend.borderColor = ColorParser.toColorString(gridColor);
        this.legend.backgroundColor = ColorParser.toColorString(bgColor);
    }

    public ChartConfig getConfig() {
        return this.config;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap render(RectF bounds, int width, int height) {
        return this.renderBitmap(bounds, width, height, 1.0f);
    }

    public Bitmap renderBitmap(RectF dataBounds, int targetWidth, int targetHeight, float scale) {

        // Data bounds are truncated to whole numbers before becoming the viewport, so a left of
        // 10.7 becomes 10.
        int originX = (int) dataBounds.left;
        int originY = (int) dataBounds.top;
        int width = (int) dataBounds.width();
        int height = (int) dataBounds.height();

        RectF viewport = new RectF(originX, originY, originX + width, originY + height);
        this.config.setArea(viewport);
        // Fitting needs at least one element and runs before the scale is read, because it calls
        // layout on both axes.
        if (this.config.fitToData && !this.elements.isEmpty()) this.fitAxesToData();
        this.config.setScale(new PointF(this.xAxis.getUnitSpacing(), this.yAxis.getUnitSpacing()));
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only upscaling is applied; a scale of 1 or less draws at the target size unchanged.
        if (scale > 1.0f) {
            canvas.scale(scale, scale, 0.0f, 0.0f);
        }

        canvas.drawColor(this.backgroundColor);
        // Half the stroke width insets the frame, so its stroke, centred on the rectangle edges,
        // stays inside the clipped area.
        float v = (float) this.config.getStrokeWidth() / 2.0f;
        Paint paint = this.config.getStrokePaint();

        this.xAxis.drawAxis(canvas);
        this.yAxis.drawAxis(canvas);

        this.xAxis.drawLabels(canvas);
        this.yAxis.drawLabels(canvas);

        // Elements, legend and frame are clipped to the area; the title is drawn after restore so
        // it can sit outside it.
        canvas.save();
        canvas.clipRect(this.config.getArea(), Region.Op.INTERSECT);

        // Iterates a copy, so changes to the element list during drawing do not disturb this loop.
        List elementList = new ArrayList(this.elements);
        for (Object element : elementList) {
            ((ChartElement) element).drawElement(canvas, this.config, this.xAxis, this.yAxis);
        }
        this.legend.draw(elementList, canvas, this.config);
        // The frame is drawn whenever at least one axis is visible.
        if (this.getXAxis().isVisible() || this.getYAxis().isVisible()) {
            float x0 = viewport.left + v;
            float y0 = viewport.top + v;
            float x1 = viewport.right - v;
            float y1 = viewport.bottom - v;
            canvas.drawRect(x0, y0, x1, y1, paint);
        }
        canvas.restore();

        if (!TextUtils.isNullOrEmpty(this.title)) {
            Paint paint2 = this.config.getBoldTextPaint();
            Size titleSize = SvgUtils.measureText(this.title, paint2);
            // Centres the title across the full target width. Its baseline sits one text height
            // above the area top, or at twice the text height from the bitmap top when titleInside
            // is set.
            float x = (float) targetWidth - titleSize.getWidth();
            x /= 2.0f;
            float y = this.config.getArea().top - (float) titleSize.getHeight();
            if (this.titleInside) {
                y = (float) titleSize.getHeight() * 2.0f;
            }

            canvas.drawText(this.title, x, y, paint2);
        }

        return bitmap;
    }

    /**
     * Widens each axis's range, where needed, to take in the data bounds.
     */
    private void fitAxesToData() {
        // Only widens: an x range of 0..10 with data from -2 to 8 becomes -2..10; y uses the data
        // top as a minimum and the bottom as a maximum.
        RectF data = this.getBounds();
        AxisParams x = this.xAxis.getBounds();
        AxisParams y = this.yAxis.getBounds();
        x.setMin(Math.min(x.getMin(), data.left));
        x.setMax(Math.max(x.getMax(), data.right));
        y.setMin(Math.min(y.getMin(), data.top));
        y.setMax(Math.max(y.getMax(), data.bottom));
        this.xAxis.layout(x);
        this.yAxis.layout(y);
    }

    /**
     * Shows or hides both axes' minor (dashed) and major grid lines.
     */
    public void setShowGrid(boolean show) {
        // The enabled and ticksShown flags on both axes follow the same value.
        for (AxisRenderer axis : new AxisRenderer[]{this.xAxis, this.yAxis}) {
            axis.setEnabled(show);
            axis.setTicksShown(show);
        }
    }

    public XAxisRenderer getXAxis() {
        return this.xAxis;
    }

    public YAxisRenderer getYAxis() {
        return this.yAxis;
    }
}
