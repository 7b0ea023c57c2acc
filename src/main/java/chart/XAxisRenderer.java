/*
 * Draws the horizontal axis of a chart: grid lines, tick marks, tick labels and a centred title.
 * It also converts between axis parameters and the x origin held in the shared ChartConfig. layout
 * takes an AxisParams, sets the pixel spacing per major tick and the step value, and shifts the
 * origin x so that the requested offset sits at the plot's left edge; getBounds reads the current
 * origin back into a min/max range. When custom labels are present, lines and labels come from the
 * label keys in data units. Otherwise, ticks repeat outward from the origin in both directions
 * until both fall outside the plot. Highlighted mode puts the labels and title below the plot area
 * instead of next to the axis line.
 */
package chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import app.screen.CollectionUtils;
import svg.SvgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class XAxisRenderer extends AxisRenderer {

    public XAxisRenderer(ChartConfig config) {
        super(config);
    }

    /**
     * Height reserved below the plot: one tick-label line, a 20-pixel gap, one bold title line and
     * 2 more pixels. Measuring "0" with each paint gives that paint's line height.
     */
    public float measureHeight() {
        float textHeight = (float) SvgUtils.measureText("0", config.getTextPaint()).getHeight();
        float titleHeight = (float) SvgUtils.measureText("0", config.getBoldTextPaint()).getHeight();
        return textHeight + 20 + titleHeight + 2;
    }

    /**
     * Used instead of the stepped grid when custom labels exist. Each label key is an x value in
     * data units, mapped to pixels with the chart's x scale and origin; for example, key 3 with
     * scale 40 and origin 100 lands at 220.
     */
    protected void drawGridLines(Canvas canvas) {
        ChartConfig chart = config;
        PointF origin = chart.getOrigin();
        RectF plotArea = chart.getArea();
        PointF p1 = new PointF(plotArea.left, origin.y);
        PointF p2 = new PointF(plotArea.right, origin.y);

        Paint linePaint = getLinePaint();
        Paint tickPaint = getGridPaint();

        getLabels().size();
        for (float v : (Set<Float>) getLabels().keySet()) {
            float x = v * chart.getScale().x + chart.getOrigin().x;

            PointF t1 = new PointF(x, plotArea.top);
            PointF t2 = new PointF(x, plotArea.bottom);

            // Testing only the top point is enough because top and bottom share x; lines left or
            // right of the plot are skipped.
            if (plotArea.contains(t1.x, t1.y)) {
                if (isTicksShown()) {
                    canvas.drawLine(t1.x, t1.y, t2.x, t2.y, tickPaint);
                }
                // Short marks of label-size length are drawn inward from both the top and bottom
                // edges, even when full grid lines are off.
                canvas.drawLine(t1.x, t1.y, t1.x, t1.y + getLabelSize(), tickPaint);
                canvas.drawLine(t1.x, t2.y, t1.x, t2.y - getLabelSize(), tickPaint);
            }

        }


        // In highlighted mode the axis line at origin.y is not drawn; otherwise it is drawn only
        // when origin.y lies inside the plot.
        if (!chart.isHighlighted()
                && plotArea.contains(p1.x, p1.y)) {
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, linePaint);
        }

    }

    @Override
    public AxisParams getBounds() {
        AxisParams axisParams = new AxisParams();
        axisParams.setTitle(title);
        // The step is rounded to 5 decimals and min/max to 4, which keeps float residue out of the
        // returned range.
        axisParams.setStepValue(CollectionUtils.roundTo(stepValue, 5).floatValue());

        Math.floor(config.getArea().width() / axisLength);
        // Start of the visible range in axis units: the pixels from the origin to the left edge
        // divided by the pixels per unit. For example, left 100, origin 50 and 10 px per unit give
        // 5.
        float offsetFrom = (config.getArea().left - config.getOrigin().x) / getUnitSpacing();
        axisParams.setMin(CollectionUtils.roundTo(offsetFrom, 4).floatValue());
        // The range spans the area width counted in major ticks, times the step value; for
        // example, width 400, axisLength 80 and step 2 add 10.
        float offsetTo = offsetFrom + config.getArea().width() / axisLength * stepValue;
        axisParams.setMax(CollectionUtils.roundTo(offsetTo, 4).floatValue());
        return axisParams;
    }

    @Override
    protected void drawAxisLine(Canvas canvas) {
        if (!isVisible()) return;
        // With custom labels, drawGridLines replaces the stepped drawing entirely.
        if (getLabels().size() > 0) {
            drawGridLines(canvas);
            return;
        }

        ChartConfig chart = config;
        PointF origin = chart.getOrigin();
        RectF plotArea = chart.getArea();
        PointF p1 = new PointF(plotArea.left, origin.y);
        PointF p2 = new PointF(plotArea.right, origin.y);

        Paint linePaint = getLinePaint();
        Paint dashPaint = getDashPaint();
        Paint tickPaint = getGridPaint();

        // Draw dashed grid lines
        if (enabled) {
            boolean gridLoop = true;
            int subTicksCount = 0;
            // Minor lines are placed every getTickSpacing pixels on both sides of the origin.
            // Every tickCount-th position is skipped because the next loop draws a major tick line
            // there.
            float tickSize = getTickSpacing();
            while (gridLoop) {
                subTicksCount++;
                if (subTicksCount % tickCount == 0) {
                    continue;
                }

                float tickStep =  subTicksCount * tickSize;

                PointF t1 = new PointF(origin.x + tickStep, plotArea.top);
                PointF t2 = new PointF(origin.x + tickStep, plotArea.bottom);
                PointF l1 = new PointF(origin.x - tickStep, plotArea.top);
                PointF l2 = new PointF(origin.x - tickStep, plotArea.bottom);

                if (plotArea.contains(t1.x, t1.y)) {
                    canvas.drawLine(t1.x, t1.y, t2.x, t2.y, dashPaint);
                }
                if (plotArea.contains(l1.x, l1.y)) {
                    canvas.drawLine(l1.x, l1.y, l2.x, l2.y, dashPaint);
                }

                // The loop stops once the right-hand line has passed the right edge and the
                // left-hand line has passed the left edge.
                gridLoop = (t1.x <= plotArea.right) || (l1.x >= plotArea.left);
            }
        }

        // Draw ticks and grid lines
        int ticksCount = -1;
        boolean loop = true;

        while (loop) {
            // The first pass moves -1 to index 0, which is the origin itself. It gets a tick only
            // in highlighted mode, where the axis line is not drawn.
            if (++ticksCount != 0 || chart.isHighlighted()) {
                float tickStep = ticksCount * axisLength;

                PointF t1 = new PointF(origin.x + tickStep, plotArea.top);
                PointF t2 = new PointF(origin.x + tickStep, plotArea.bottom);
                PointF l1 = new PointF(origin.x - tickStep, plotArea.top);
                PointF l2 = new PointF(origin.x - tickStep, plotArea.bottom);

                if (plotArea.contains(t1.x, t1.y)) {
                    if (ticksShown) {
                        canvas.drawLine(t1.x, t1.y, t2.x, t2.y, tickPaint);
                    }
                    canvas.drawLine(t1.x, t1.y, t1.x, t1.y + getLabelSize(), tickPaint);
                    canvas.drawLine(t1.x, t2.y, t1.x, t2.y - getLabelSize(), tickPaint);
                }


                // The mirrored line and the loop test are skipped at index 0, where left and right
                // coincide.
                if (ticksCount != 0) {
                    if (plotArea.contains(l1.x, l1.y)) {
                        if (ticksShown) {
                            canvas.drawLine(l1.x, l1.y, l2.x, l2.y, tickPaint);
                        }
                        canvas.drawLine(l1.x, l1.y, l1.x, l1.y + getLabelSize(), tickPaint);
                        canvas.drawLine(l1.x, l2.y, l1.x, l2.y - getLabelSize(), tickPaint);
                    }
                    loop = (t1.x <= plotArea.right) || (l1.x >= plotArea.left);
                }
            }
        }

        if (!chart.isHighlighted()
                && plotArea.contains(p1.x, p1.y)) {
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, linePaint);
        }

    }

    @Override
    protected void drawTickLabels(Canvas canvas) {
        if (!isVisible()) return;
        ChartConfig chart = config;
        PointF origin = chart.getOrigin();
        RectF plotArea = chart.getArea();
        CollectionUtils.roundTo(stepValue, 5).floatValue();
        // Labels hang below the axis line at origin.y, or below the plot bottom in highlighted
        // mode.
        PointF start = new PointF(plotArea.left, origin.y);
        if (chart.isHighlighted()) {
            start = new PointF(plotArea.left, plotArea.bottom);
        }
        Paint textPaint = chart.getTextPaint();
        Paint titlePaint = chart.getBoldTextPaint();

        // Converts 2 density-independent pixels to pixels using the system display metrics.
        float padding = Resources.getSystem().getDisplayMetrics().density * 2;

        boolean custom = getLabels().size() > 0;

        List<Float> labelKeys = new ArrayList<>(getLabels().keySet());

        PointF tickPoint = start;

        // Draw tick labels
        boolean loop = true;
        int ticksIndex = 0;
        while (loop) {
            ticksIndex++;
            // Hard cap of 500 custom labels. Stepped ticks end once both sides leave the plot,
            // as in drawAxisLine().
            if (custom && ticksIndex > 500) {
                break;
            }
            float tickStep = ticksIndex * axisLength;

            PointF t1 = new PointF(origin.x + tickStep, plotArea.top);
            PointF l1 = new PointF(origin.x - tickStep, plotArea.top);

            if (custom) {
                // Custom mode walks the label keys in the map's key order, one per pass, at index
                // ticksIndex - 1. The break below ends the loop after the last key.
                float value = labelKeys.get(ticksIndex - 1);
                float x = value * chart.getScale().x + chart.getOrigin().x;

                PointF tick = new PointF(x, plotArea.top);
                String text = (String) labels.get(labelKeys.get(ticksIndex - 1));
                Size labelSize = SvgUtils.measureText(text, textPaint);
                // The label is centred horizontally on its x, with its baseline one text height
                // plus line width and padding below start.y.
                tickPoint = new PointF(tick.x - labelSize.getWidth()/2, start.y + lineWidth + labelSize.getHeight() + padding);

                if (!chart.isHighlighted()) {
                    // Outside highlighted mode, the baseline is kept between the plot top minus
                    // padding and the plot bottom plus one text height and padding.
                    tickPoint = new PointF(tickPoint.x, Math.min(tickPoint.y, plotArea.bottom + labelSize.getHeight() + padding));
                    tickPoint = new PointF(tickPoint.x, Math.max(tickPoint.y, plotArea.top - padding));
                }
                canvas.drawText(text, tickPoint.x,  tickPoint.y, textPaint);

                if (ticksIndex == labelKeys.size()) {
                    break;
                }
            } else {
                if (plotArea.contains(t1.x, t1.y)) {
                    // Stepped labels: formatTick(n) gives the text for the n-th step right of the
                    // origin, and -n gives its left mirror.
                    String text = formatTick(ticksIndex);
                    Size labelSize = SvgUtils.measureText(text, textPaint);
                    tickPoint = new PointF(t1.x - labelSize.getWidth()/2, start.y + lineWidth + labelSize.getHeight() + padding);

                    if (!chart.isHighlighted()) {
                        // The baseline is clamped to between one text height below the top and one
                        // text height above the bottom, so labels stay inside the plot when the
                        // axis is near or past an edge.
                        tickPoint = new PointF(tickPoint.x, Math.min(tickPoint.y, plotArea.bottom - labelSize.getHeight()));
                        tickPoint = new PointF(tickPoint.x, Math.max(tickPoint.y, plotArea.top + labelSize.getHeight()));
                    }
                    canvas.drawText(text, tickPoint.x,  tickPoint.y, textPaint);
                }
                if (plotArea.contains(l1.x, l1.y)) {
                    String text = formatTick(-ticksIndex);
                    Size labelSize = SvgUtils.measureText(text, textPaint);
                    tickPoint = new PointF(l1.x - labelSize.getWidth()/2, start.y + lineWidth + labelSize.getHeight() + padding);

                    if (!chart.isHighlighted()) {
                        tickPoint = new PointF(tickPoint.x, Math.min(tickPoint.y, plotArea.bottom - labelSize.getHeight()));
                        tickPoint = new PointF(tickPoint.x, Math.max(tickPoint.y, plotArea.top + labelSize.getHeight()));

                    }
                    canvas.drawText(text, tickPoint.x,  tickPoint.y, textPaint);
                }
                loop = (t1.x <= plotArea.right) || (l1.x >= plotArea.left);
            }
        }

        // Draw 0 label when there are no custom labels
        Size labelSize = SvgUtils.measureText("0", textPaint);
        // The stepped loop starts at index 1 and never labels the origin. Here the zero sits to
        // the lower left of the origin, its right edge lineWidth + 2 pixels before it.
        PointF zeroPoint = new PointF(origin.x - labelSize.getWidth() - lineWidth - 2, origin.y + lineWidth + labelSize.getHeight() + padding);
        // Custom labels supply their own zero if they include one.
        if (!custom) {
            if (!chart.isHighlighted()) {
                zeroPoint = new PointF(zeroPoint.x, Math.min(zeroPoint.y, plotArea.bottom - labelSize.getHeight()));
                zeroPoint = new PointF(zeroPoint.x, Math.max(zeroPoint.y, plotArea.top + labelSize.getHeight()));
                canvas.drawText("0", zeroPoint.x,  zeroPoint.y, textPaint);
            } else {
                // Highlighted mode centres the zero under the origin on the same row as the other
                // labels, and draws it only when origin x is inside the plot.
                PointF centeredZeroPoint = new PointF(origin.x - labelSize.getWidth()/2, start.y + lineWidth + labelSize.getHeight() + padding);
                if (plotArea.contains(origin.x, plotArea.bottom - lineWidth)) {
                    canvas.drawText("0", centeredZeroPoint.x, centeredZeroPoint.y, textPaint);
                }
            }
        }


        if (title != null && title.length() > 0) {
            Size size = SvgUtils.measureText(title, titlePaint);
            // By default the title is centred on the plot width, 2.2 title heights below the axis
            // line.
            PointF titlePoint = new PointF(plotArea.left + plotArea.width()/2 - size.getWidth()/2, origin.y + size.getHeight() * 2.2f);

           if (chart.isHighlighted()) {
                // Highlighted: placed at a fixed distance below the label row, using the zero
                // label's height.
                titlePoint = new PointF(titlePoint.x, start.y + labelSize.getHeight() * 2 + 20);
            } else if (titlePoint.y + size.getHeight() > plotArea.bottom) {
                // If the title would spill below the plot, it moves above the axis line or the
                // last label, whichever is higher on screen.
                titlePoint = new PointF(titlePoint.x, Math.min(start.y, tickPoint.y) - size.getHeight());
            } else if (titlePoint.y - size.getHeight() < plotArea.top){
                // If the title would rise above the plot, it is pinned one title height below the
                // top.
                titlePoint = new PointF(titlePoint.x, plotArea.top + size.getHeight());
            }

            canvas.drawText(title, titlePoint.x,  titlePoint.y, titlePaint);

        }
    }

    @Override
    public void layout(AxisParams axisParams) {
        this.title = axisParams.getTitle();

        // Pixels per major tick: the area width split into the requested count, with a floor of 1
        // pixel. For example, 400 px and count 5 give 80.
        this.axisLength = Math.max(1, config.getArea().width() / axisParams.getCount());
        this.stepValue = axisParams.getStepValue();

        // The origin x is shifted left of the area's left edge by offset units of getUnitSpacing()
        // pixels each. For example, left 100, 10 px per unit and offset 3 put the origin at 70,
        // and getBounds then returns min (100-70)/10 = 3.
        float x = config.getArea().left - getUnitSpacing() * axisParams.getOffset();

        config.setOrigin(new PointF(x, config.getOrigin().y));
    }
}
