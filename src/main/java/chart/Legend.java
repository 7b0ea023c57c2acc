/*
 * Draws a legend box listing every element with a non-empty label, each row showing the element's
 * own symbol next to its label text. measure sizes the box from the label text and uses alignRect
 * and the position field to place it inside the chart area, inset by padding. draw fills and
 * outlines that box and then lays out the rows top to bottom. Fill and border paints are single
 * instances recoloured on every call, so colours changed by Chart's theme take effect on the next
 * draw.
 */
package chart;

import svg.Alignment;
import svg.ColorParser;
import svg.SvgUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import java.util.List;

/**
 * Chart legend listing the labelled elements
 */

public class Legend {
    public Alignment position = Alignment.TopRight;
    public int symbolWidth = 20;
    public int padding = 8;
    protected String backgroundColor = "#FFFFFF";
    protected String borderColor = "#000000";
    public int borderWidth = 1;
    /**
     * Off by default; draw does nothing until it is set.
     */
    public boolean enabled = false;
    protected int textOffset = 4;


    protected Paint fillPaint = new Paint();
    protected Paint borderPaint = new Paint();


    public static RectF alignRect(float baseWidth, float baseHeight, float containerWidth, float containerHeight, Alignment align) {

        // A container size of zero or less gives no room, so that axis gets offset 0; a container
        // smaller than the base gives a negative offset. TopRight with a base width of 100 in a
        // 300-wide container puts x at 200.
        float diffX = (containerWidth <= 0 ? baseWidth : containerWidth) - baseWidth;
        float diffY = (containerHeight <= 0 ? baseHeight : containerHeight) - baseHeight;

        float x;
        float y;
        switch (align) {
            case TopLeft:
                x = 0;
                y = 0;
                break;
            case TopCenter:
                x = diffX / 2.0f;
                y = 0;
                break;
            case TopRight:
                x = diffX;
                y = 0;
                break;
            case MiddleLeft:
                x = 0;
                y = diffY / 2.0f;
                break;
            case MiddleCenter:
                x = diffX / 2.0f;
                y = diffY / 2.0f;
                break;
            case MiddleRight:
                x = diffX;
                y = diffY / 2.0f;
                break;
            case BottomLeft:
                x = 0;
                y = diffY;
                break;
            case BottomCenter:
                x = diffX / 2.0f;
                y = diffY;
                break;
            case BottomRight:
                x = diffX;
                y = diffY;
                break;
            default:
                x = 0;
                y = 0;
                break;
        }
        // The returned rectangle is relative to the container's top-left corner.
        RectF alignedRect = new RectF(x, y, x + baseWidth, y + baseHeight);
        return alignedRect;
    }

    public void draw(List elements2, Canvas canvas, ChartConfig conf) {
        if (this.enabled && elements2.size() != 0) {
            int legends = 0;
            for (Object element2 : elements2) {
                String label = ((ChartElement) element2).label;
                if (label != null && !label.isEmpty()) {
                    ++legends;
                }
            }
            // Nothing is drawn, not even an empty box, when no element has a label.
            if (legends == 0) {
                return;
            }
            RectF rect = this.measure(elements2, conf);
            Paint fillPaint = this.getFillPaint();
            // Fill first, then border, so the border is not covered.
            canvas.drawRect(rect, fillPaint);
            Paint stroke = this.getBorderPaint();
            canvas.drawRect(rect, stroke);
            float pos_y = rect.top + (float) this.padding;
            float text_x = rect.left + (float) this.padding + (float) this.symbolWidth + (float) this.textOffset;
            float symbol_x = rect.left + (float) this.padding;
            Paint textPaint = conf.getTextPaint();

            for (Object elementR : elements2) {
                ChartElement element = (ChartElement) elementR;
                String label = element.label;
                if (label != null && !label.isEmpty()) {
                    Size textSize = SvgUtils.measureText(label, textPaint);
                    // The text baseline lies one text height below the row top, and the symbol
                    // fills a box of that height to the left of the text.
                    PointF textPos = new PointF(text_x, (float) textSize.getHeight() + pos_y);
                    canvas.drawText(label, textPos.x, textPos.y, textPaint);
                    RectF symbolRect = new RectF(symbol_x, pos_y, symbol_x + (float) this.symbolWidth, pos_y + (float) textSize.getHeight());
                    element.drawSymbol(canvas, symbolRect);

                    // Rows advance by text height plus padding, the same amount measure adds per
                    // label.
                    pos_y += (float) (textSize.getHeight() + this.padding);
                }

            }

        }
    }

    protected Paint getFillPaint() {
        this.fillPaint.setColor(ColorParser.parseColor(this.backgroundColor));
        this.fillPaint.setStyle(Paint.Style.FILL);
        return this.fillPaint;
    }

    protected Paint getBorderPaint() {
        this.borderPaint.setColor(ColorParser.parseColor(this.borderColor));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) this.borderWidth);
        return this.borderPaint;
    }

    public RectF measure(List elements2, ChartConfig conf) {
        // With padding 8, symbolWidth 20, textOffset 4 and two labels 60 wide and 14 high, width =
        // 64 + 8 + 20 + 16 = 108 and height = 8 + 2 * 22 = 52.
        float height = (float) this.padding;
        float width = 0.0f;
        for (Object element2 : elements2) {
            ChartElement elementR = (ChartElement) element2;
            String label = elementR.label;
            if (label != null && !label.isEmpty()) {

                Size text = SvgUtils.measureText(label, conf.getTextPaint());
                width = Math.max(width, (float) text.getWidth() + (float) this.textOffset);
                height += (float) (text.getHeight() + this.padding);
            }
        }

        width += (float) (this.padding + this.symbolWidth + this.padding * 2);
        // Alignment works inside the area shrunk by padding on each side, and the result is then
        // shifted to the area's origin plus padding.
        RectF alignedRect = alignRect(width, height, conf.getArea().width() - (float) (this.padding * 2), conf.getArea().height() - (float) (this.padding * 2), this.position);
        alignedRect.left += conf.getArea().left + (float) this.padding;
        alignedRect.top += conf.getArea().top + (float) this.padding;
        alignedRect.right = alignedRect.left + width;
        alignedRect.bottom = alignedRect.top + height;
        return alignedRect;
    }

}
