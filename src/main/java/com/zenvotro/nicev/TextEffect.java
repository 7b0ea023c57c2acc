/*
 * Jitter effect that draws its string wrapped to the width of params.textBounds, centered
 * horizontally and vertically inside that rectangle.
 */
package com.zenvotro.nicev;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextEffect extends JitterEffect {

    public String text;

    public TextEffect(String text) {
        this.text = text;
    }

    // draws the text centered inside the text bounds
    @Override
    public void draw(int index, Canvas canvas, Paint paint, DrawParams params) {

        RectF textBounds = params.textBounds;

        // The caller must pass a TextPaint; any other Paint throws ClassCastException here.
        TextPaint textPaint = (TextPaint) paint;

        StaticLayout staticLayout = StaticLayout.Builder
                .obtain(this.text, 0, this.text.length(), textPaint, (int) textBounds.width())
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0, 1)
                .setIncludePad(true)
                .build();

        int height = staticLayout.getHeight();

        // Example: bounds from y 0 to 100 and a 40 px layout give offsetY 30, so the block is
        // centered; save and restore keep the translation from leaking into later drawing.
        float offsetY = textBounds.centerY() - height / 2f;

        canvas.save();
        canvas.translate(textBounds.left, offsetY);

        staticLayout.draw(canvas);

        canvas.restore();
    }
}
