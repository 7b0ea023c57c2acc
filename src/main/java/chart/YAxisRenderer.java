/*
 * Draws the vertical axis of a chart: horizontal grid lines, tick marks, tick labels left of the
 * axis, and a title rotated to read bottom to top. layout sets the pixels per major tick from the
 * plot height and moves the config origin's y so the requested offset sits at the plot bottom.
 * getBounds reads that origin back into a min/max range. As on the x axis, custom labels replace
 * the stepped ticks, and stepped ticks walk up and down from origin.y until both are outside the
 * plot. While placing tick labels, the code grows a labelsRect whose width later positions the
 * title.
 */
package chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import app.screen.CollectionUtils;
import svg.SvgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class YAxisRenderer extends AxisRenderer {

    public YAxisRenderer(ChartConfig config) {
        super(config);
    }

    /**
     * Width kept left of the plot: the measured `numberFormat` text, a 20-pixel gap, and one title line
     * height because the title is drawn rotated.
     */
    public float measureWidth() {
        Size axisLabelSize = SvgUtils.measureText(numberFormat, config.getTextPaint());
        Size axisTitleSize = SvgUtils.measureText("0", config.getBoldTextPaint());
        return (float) axisLabelSize.getWidth() + 20 + axisTitleSize.getHeight() + 0;
    }


    /**
     * Custom-label path: each key is a y value in data units, mapped to pixels as origin.y minus
     * value times the y scale. For example, key 2 with scale 50 and origin 300 gives 200.
     */
    protected void drawGridLines(Canvas canvas) {
        ChartConfig chart = config;
        PointF origin = chart.getOrigin();
        RectF plotArea = chart.getArea();
        PointF p1 = new PointF(plotArea.left, origin.y);
        PointF p2 = new PointF(plotArea.right, origin.y);

        Paint linePaint = getLinePaint();
        Paint tickPaint = getGridPaint();

        labels.size();
        for (float v : (Set<Float>) getLabels().keySet()) {
            float y = chart.getOrigin().y - v * chart.getScale().y;

            PointF t1 = new PointF(plotArea.left, y);
            PointF t2 = new PointF(plotArea.right, y);

            if (plotArea.contains(t1.x, t1.y)) {
                if (ticksShown) {
                    canvas.drawLine(t1.x, t1.y, t2.x, t2.y, tickPaint);
                }

                // Short marks run inward from the left and right edges.
                canvas.drawLine(t1.x, t1.y, t1.x + getLabelSize(), t1.y, tickPaint);
                canvas.drawLine(t2.x, t2.y, t2.x - getLabelSize(), t2.y, tickPaint);
            }

        }


        if (!chart.isHighlighted()
                && plotArea.contains(p1.x, p1.y)) {
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, linePaint);
        }

    }

    @Override
    public AxisParams getBounds() {
        AxisParams axisParams = new AxisParams();
        axisParams.setTitle(title);

        // Start of the range: the pixels the origin lies below the area bottom, divided by the
        // pixels per unit. For example, bottom 500, origin 540 and 20 px per unit give 2.
        float offsetFrom = (config.getOrigin().y - config.getArea().bottom) / getUnitSpacing();

        axisParams.setMin(CollectionUtils.roundTo(offsetFrom, 4).floatValue());
        // For example, height 300, axisLength 60 and step 0.5 add 2.5.
        float offsetTo = offsetFrom + config.getArea().height() / axisLength * stepValue;
        axisParams.setMax(CollectionUtils.roundTo(offsetTo, 4).floatValue());
        axisParams.setStepValue(CollectionUtils.roundTo(stepValue, 5).floatValue());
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
        // The axis line is vertical at origin.x.
        PointF p1 = new PointF(origin.x, plotArea.top);
        PointF p2 = new PointF(origin.x, plotArea.bottom);

        Paint linePaint = getLinePaint();
        Paint dashPaint = getDashPaint();
        Paint gridPaint = getGridPaint();

        // Draw dashed grid lines
        if (enabled) {
            boolean gridLoop = true;
            int subTicksCount = 0;
            // Minor lines go every getTickSpacing pixels above (origin.y minus step) and below the
            // origin. Multiples of tickCount are skipped because major lines go there.
            float tickSize = getTickSpacing();
            while (gridLoop) {
                subTicksCount++;
                if (subTicksCount % tickCount == 0) {
                    continue;
                }

                float tickStep = (float) subTicksCount * tickSize;

                PointF t1 = new PointF(plotArea.left, origin.y - tickStep);
                PointF t2 = new PointF(plotArea.right, origin.y - tickStep);
                PointF l1 = new PointF(plotArea.left, origin.y + tickStep);
                PointF l2 = new PointF(plotArea.right, origin.y + tickStep);

                if (plotArea.contains(t1.x, t1.y)) {
                    canvas.drawLine(t1.x, t1.y, t2.x, t2.y, dashPaint);
                }
                if (plotArea.contains(l1.x, l1.y)) {
                    canvas.drawLine(l1.x, l1.y, l2.x, l2.y, dashPaint);
                }

                // The loop ends once the upper line is above the top edge and the lower line is
                // below the bottom.
                gridLoop = (t1.y >= plotArea.top) || (l1.y <= plotArea.bottom);
            }
        }

        // Draw ticks and grid lines
        int ticksCount = -1;
        boolean loop = true;

        while (loop) {
            // Index 0 is the origin, which is drawn only in highlighted mode.
            if (++ticksCount == 0 && !chart.isHighlighted()) {
                continue;
            }
            float tickStep =  (float) ticksCount * axisLength;

            PointF t1 = new PointF(plotArea.left, origin.y - tickStep);
            PointF t2 = new PointF(plotArea.right, origin.y - tickStep);
            PointF l1 = new PointF(plotArea.left, origin.y + tickStep);
            PointF l2 = new PointF(plotArea.right, origin.y + tickStep);

            if (plotArea.contains(t1.x, t1.y)) {
                if (ticksShown) {
                    canvas.drawLine(t1.x, t1.y, t2.x, t2.y, gridPaint);
                }
                canvas.drawLine(t1.x, t1.y, t1.x + getLabelSize(), t1.y, gridPaint);
                canvas.drawLine(t2.x, t2.y, t2.x - getLabelSize(), t2.y, gridPaint);
            }

            if (plotArea.contains(l1.x, l1.y)) {
                if (ticksShown) {
                    canvas.drawLine(l1.x, l1.y, l2.x, l2.y, gridPaint);
                }
                canvas.drawLine(l1.x, l1.y, l1.x + getLabelSize(), l1.y, gridPaint);
                canvas.drawLine(l2.x, l2.y, l2.x - getLabelSize(), l2.y, gridPaint);
            }

            loop = (t1.y >= plotArea.top) || (l1.y <= plotArea.bottom);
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
        // Labels right-align against the axis line at origin.x, or against the plot's left edge
        // when highlighted.
        PointF start = new PointF(origin.x, plotArea.top);
        if (chart.isHighlighted()) {
            start = new PointF(plotArea.left, plotArea.top);
        }

        // This rect starts with zero width. Each drawn label moves it to the label's position and
        // widens it to the widest label so far; the title placement reads it afterwards.
        RectF labelsRect = new RectF(start.x, start.y, start.x, start.y);
        Paint textPaint = chart.getTextPaint();
        Paint titlePaint = chart.getBoldTextPaint();
        float padding = Resources.getSystem().getDisplayMetrics().density * 2;

        boolean custom = getLabels().size() > 0;

        List<Float> labelKeys = new ArrayList<>(getLabels().keySet());


        PointF tickPoint = start;

        // Draw tick labels
        boolean loop = true;
        int ticksCount = 0;
        while (loop) {
            ticksCount++;
            if (custom && ticksCount > 500) {
                break;
            }
            float tickStep =  (float) ticksCount * axisLength;

            PointF t1 = new PointF(plotArea.left, origin.y - tickStep);

            PointF l1 = new PointF(plotArea.left, origin.y + tickStep);

            if (custom) {
                float value = labelKeys.get(ticksCount - 1);
                float y = chart.getOrigin().y - value * chart.getScale().y;

                PointF tick = new PointF(plotArea.left, y);
                String text = (String) labels.get(labelKeys.get(ticksCount - 1));
                Size labelSize = SvgUtils.measureTextWithPadding(text, textPaint, 2, 0);

                // The text's right edge ends lineWidth + 2 pixels left of start.x, and the
                // baseline sits half a text height below the tick so the text is vertically
                // centred on it.
                tickPoint = new PointF( start.x - labelSize.getWidth() - lineWidth - 2, tick.y + labelSize.getHeight()/2);

                if (!chart.isHighlighted()) {
                    // Outside highlighted mode, x may go no further right than a label fits before
                    // the right edge, and no further left than one label width plus padding
                    // outside the left edge.
                    tickPoint = new PointF(Math.min(tickPoint.x, plotArea.right - labelSize.getWidth() - lineWidth), tickPoint.y);
                    tickPoint = new PointF(Math.max(tickPoint.x, plotArea.left - labelSize.getWidth() - padding), tickPoint.y);
                }
                labelsRect = new RectF(tickPoint.x, tickPoint.y, tickPoint.x + Math.max(labelSize.getWidth(), labelsRect.width()), tickPoint.y + labelSize.getHeight());
                canvas.drawText(text, tickPoint.x, tickPoint.y, textPaint);
                if (ticksCount == labelKeys.size()) {
                    break;
                }
            } else {
                if (plotArea.contains(t1.x, t1.y)) {
                    // formatTick(n) labels lines above the origin; formatTick(-n) labels those
                    // below.
                    String text = formatTick(ticksCount);
                    Size labelSize = SvgUtils.measureTextWithPadding(text, textPaint, (int) padding, 0);
                    tickPoint = new PointF(start.x - labelSize.getWidth() - lineWidth - padding, t1.y + labelSize.getHeight()/2);

                    if (!chart.isHighlighted()) {
                        tickPoint = new PointF(Math.min(tickPoint.x, plotArea.right - labelSize.getWidth() - lineWidth), tickPoint.y);
                        // Stepped labels stay at least two paddings inside the left edge, unlike
                        // custom labels, which may sit just outside it.
                        tickPoint = new PointF(Math.max(tickPoint.x, plotArea.left + padding * 2), tickPoint.y);
                    }
                    labelsRect = new RectF(tickPoint.x, tickPoint.y, tickPoint.x + Math.max(labelSize.getWidth(), labelsRect.width()), tickPoint.y + labelSize.getHeight());
                    canvas.drawText(text, tickPoint.x, tickPoint.y, textPaint);
                }
                if (plotArea.contains(l1.x, l1.y)) {
                    String text = formatTick(-ticksCount);
                    // The width is measured with a leading space that is not drawn, so labels
                    // below the origin sit slightly further left.
                    Size labelSize = SvgUtils.measureTextWithPadding(" " + text, textPaint, (int) padding, 0);
                    tickPoint = new PointF(start.x - labelSize.getWidth() - lineWidth - padding, l1.y + labelSize.getHeight()/2);

                    if (!chart.isHighlighted()) {
                        tickPoint = new PointF(Math.min(tickPoint.x, plotArea.right - labelSize.getWidth() - lineWidth), tickPoint.y);
                        tickPoint = new PointF(Math.max(tickPoint.x, plotArea.left + padding * 2), tickPoint.y);
                    }
                    labelsRect = new RectF(tickPoint.x, tickPoint.y, tickPoint.x + Math.max(labelSize.getWidth(), labelsRect.width()), tickPoint.y + labelSize.getHeight());
                    canvas.drawText(text, tickPoint.x, tickPoint.y, textPaint);
                }
                loop = (t1.y >= plotArea.top) || (l1.y <= plotArea.bottom);
            }
        }

        // Draw 0 label when highlighted and there are no custom labels
        Size labelSize = SvgUtils.measureText("0", textPaint);
        if (!custom && chart.isHighlighted()) {
            // Only highlighted mode draws a zero here: left of the plot edge, centred on origin.y,
            // and only if origin.y is within the plot's vertical span.
            PointF zeroPoint = new PointF(plotArea.left - lineWidth - labelSize.getWidth() - 2, origin.y + labelSize.getHeight()/2);
            if (plotArea.contains(start.x, zeroPoint.y)) {
                canvas.drawText("0", zeroPoint.x, zeroPoint.y, textPaint);
            }
        }

        // draw title
        float measuredWidth = measureWidth();
        if (title != null && title.length() > 0) {
            Size size = SvgUtils.measureText(title, titlePaint);
            
            // Default title centre: left of the axis by the widest label plus half a title height.
            // It sits down from the top by half the title width plus 20, because after rotation
            // the width runs vertically.
            PointF titlePoint = new PointF(origin.x - labelsRect.width() - size.getHeight() * 0.5f,
                    plotArea.top + size.getWidth()/2 + 20);

            if (chart.isHighlighted()) {
                // Highlighted: centred vertically on the plot, near the left edge of the reserved
                // margin.
                titlePoint = new PointF(plotArea.left - measuredWidth + size.getHeight()/2 + 10, plotArea.top + plotArea.height()/2);
            } else if (titlePoint.x - size.getHeight() < plotArea.left) {
                // If the title would fall left of the plot, it moves to the right of the axis and
                // labels instead.
                titlePoint = new PointF(Math.max(start.x, labelsRect.right) + size.getHeight() * 1.2f, titlePoint.y);
            } else if (titlePoint.x + size.getHeight()/2 > plotArea.right){
                titlePoint = new PointF(plotArea.right - size.getHeight() * 1.5f, titlePoint.y);
            }

            // The draw point is offset by half the text width and height from titlePoint, which is
            // the pivot of the rotation.
            PointF pointText = new PointF(titlePoint.x - size.getWidth()/2,  titlePoint.y - size.getHeight()/2);

            Matrix matrix = new Matrix();
            // Rotating -90 degrees about titlePoint makes the text read bottom to top. setMatrix
            // replaces the canvas's whole current matrix, and the save/restore pair brings the
            // previous one back for later drawing.
            matrix.postRotate(-90, titlePoint.x, titlePoint.y);

            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawText(title, pointText.x, pointText.y, titlePaint);

            canvas.restore();
        }
    }

    @Override
    public void layout(AxisParams axisParams) {
        this.title = axisParams.getTitle();

        // Pixels per major tick are the plot height divided by the count; for example, 300 px and
        // count 5 give 60. Unlike the x axis, there is no 1-pixel floor.
        this.axisLength = config.getArea().height() / axisParams.getCount();
        this.stepValue = axisParams.getStepValue();

        // The origin y is moved below the plot bottom by offset units. For example, bottom 500, 20
        // px per unit and offset 2 put the origin at 540, and getBounds then returns min 2.
        float y = config.getArea().bottom + getUnitSpacing() * axisParams.getOffset();

        config.setOrigin(new PointF(config.getOrigin().x, y));
    }
}
