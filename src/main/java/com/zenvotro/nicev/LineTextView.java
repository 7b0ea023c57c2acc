/*
 * Draws a text view's text as one centered line with a horizontal rule on each side, or as a
 * single full-width rule when there is no text. onDraw replaces TextView's own drawing with
 * drawLinedText. That method paints with its own TextPaint, using the view's current text color,
 * size and typeface, and the rule thickness from lineWidth.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 在文字两侧各画一条横线；无文字时画一条贯穿的横线。
 */
public class LineTextView extends AppCompatTextView {
    private int lineWidth = 4;
    private TextPaint textPaint;

    public LineTextView(Context context) {
        super(context);
        initPaint();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int thickness) {
        this.lineWidth = thickness;
    }
    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(attrs, 0);
        initPaint();
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    private void readStyle(AttributeSet attrs, int defStyleAttr) {
        // The default is 1 dp truncated to whole pixels, e.g. 2 at density 2.625. nv_lineWidth
        // overrides it with a plain integer read in pixels.
        lineWidth = (int) (1f * getResources().getDisplayMetrics().density);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.viewAttrs, defStyleAttr, 0);
        try {
            lineWidth = a.getInteger(R.styleable.NiceView_nv_lineWidth, lineWidth);

        }
        finally {
            a.recycle();
        }
    }

    private void drawLinedText(Canvas canvas) {
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.setStrokeWidth(this.lineWidth);
        textPaint.setStyle(Paint.Style.STROKE);
        float w = this.getMeasuredWidth(), h = this.getMeasuredHeight();
        // Null or empty text draws one rule through the vertical middle.
        if (getText() == null || (getText() + "").length() == 0) {
            canvas.drawLine(0, h * 0.5f, w,  h * 0.5f, textPaint);
        }
        else {
            String text = getText() + "";
            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            // Centers the text by its measured bounds. With width 400 and text 100 wide, the text
            // starts at 150, the left rule ends at 138 and the right rule starts at 262, leaving
            // 12 px gaps.
            float startX = (w - textRect.width()) / 2;
            float startY = (h - textRect.height()) / 2;
            RectF drawRect = new RectF(startX, startY,
                    startX + textRect.width(), startY + textRect.height());
            RectF leftLineRect = new RectF(0, h * 0.5f + lineWidth / 2f,
                    drawRect.left - 12f,
                    h * 0.5f + lineWidth / 2f);
            RectF rightLineRect = new RectF(drawRect.right + 12f,
                    h * 0.5f + lineWidth / 2f,
                    w, h * 0.5f + lineWidth / 2f);
            canvas.drawLine(leftLineRect.left, leftLineRect.top, leftLineRect.right, leftLineRect.top, textPaint);
            canvas.drawLine(rightLineRect.left, rightLineRect.top, rightLineRect.right, rightLineRect.top, textPaint);
            // Switches to fill so the glyphs are solid; the rules were drawn with the stroke
            // style.
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, drawRect.left, drawRect.bottom, textPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only what drawLinedText paints appears.
        drawLinedText(canvas);
    }
}
