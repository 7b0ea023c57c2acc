/*
 * Draws a circular progress indicator with text in its middle: a filled disc, a full ring track,
 * and an arc over the track whose sweep is completionLevel times 360 degrees, starting from the
 * top. Ring thickness is a fraction of the radius, and all sizes come from the measured width and
 * height on each draw. Colors, thickness and level come from layout attributes, falling back to
 * the defaults set in the constructor.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundIndicator extends AppCompatTextView {
    /**
     * -90 is the top of the circle, because Android measures arc angles clockwise from three
     * o'clock; both the track and the progress arc start there.
     */
    static float startAngle = -90.0f;
    private Paint paint;
    private TextPaint textPaint;
    /**
     * Progress as a fraction; 1 fills the whole ring.
     */
    private float completionLevel;
    private int emptyColor;
    private int fillColor;
    /**
     * Ring thickness as a fraction of the radius.
     */
    private float indicatorThickness;
    private int indicatorColor;

    public RoundIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.fillColor = Color.YELLOW;
        this.indicatorColor = Color.GREEN;
        this.emptyColor = Color.DKGRAY;
        this.indicatorThickness = 0.2f;
        this.completionLevel = 0.4f;
        readAttributes(attributeSet, 0, 0);
        initPaint();
    }

    private void readAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.attrSetV1, defStyleAttr, defStyleRes);
        try {
            this.fillColor = typedArray.getColor(R.styleable.NiceView_nv_fillColor, this.fillColor);
            this.indicatorColor = typedArray.getColor(R.styleable.NiceView_nv_indicatorColor, this.indicatorColor);
            this.emptyColor = typedArray.getColor(R.styleable.NiceView_nv_emptyColor, this.emptyColor);
            this.indicatorThickness = typedArray.getFloat(R.styleable.NiceView_nv_indicatorThickness, this.indicatorThickness);
            this.completionLevel = typedArray.getFloat(R.styleable.NiceView_nv_completionLevel, this.completionLevel);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Text is wrapped to the measured width, center aligned, and shifted down so it sits
     * vertically centered in the measured height.
     */
    private void drawText(Canvas canvas) {
        String string = getText().toString();
        if (string != null) {
            if (string.length() == 0) {
                return;
            }
            this.textPaint.setTypeface(getTypeface());
            this.textPaint.setTextSize(getTextSize());
            this.textPaint.setColor(getCurrentTextColor());
            int measuredWidth = getMeasuredWidth();
            Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
            Layout layout = StaticLayout.Builder.obtain(string, 0, string.length(), this.textPaint, measuredWidth).setAlignment(alignment).setLineSpacing(0.0f, 1.0f).setIncludePad(false).build();
            int height = layout.getHeight();
            int offsetY = (getMeasuredHeight() - height) / 2;
            canvas.save();
            canvas.translate(0, offsetY);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawRing(Canvas canvas) {
        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();
        float centerX = measuredWidth / 2.0f;
        float centerY = measuredHeight / 2.0f;
        // Example for 100x100: radius 50, thickness 10, arc radius 45. The stroke is centered on
        // the arc path, so the ring spans 40..50 from the center and its outer edge meets the disc
        // edge.
        float radius = Math.min(measuredWidth, measuredHeight) / 2.0f;
        float thickness = this.indicatorThickness * radius;
        float arcRadius = radius - (thickness / 2.0f);
        new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        RectF arcBounds = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, arcRadius + centerY);
        this.paint.setColor(this.fillColor);
        this.paint.setStyle(Paint.Style.FILL);
        // Drawn in this order: the filled disc, the full track in emptyColor, the progress arc
        // over it, then the text on top.
        canvas.drawCircle(centerX, centerY, radius, this.paint);
        this.paint.setColor(this.emptyColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(thickness);
        canvas.drawArc(arcBounds, startAngle, 360.0f, false, this.paint);
        this.paint.setColor(this.indicatorColor);
        // The sweep grows clockwise from the top; a level of 0.4 gives 144 degrees.
        canvas.drawArc(arcBounds, startAngle, getSweepAngle(), false, this.paint);
        drawText(canvas);
    }

    private void initPaint() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(this.fillColor);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        // Butt caps end the progress arc flat at its exact angle.
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.textPaint = new TextPaint();
        this.textPaint.setTypeface(getTypeface());
    }

    public float getSweepAngle() {
        return this.completionLevel * 360.0f;
    }

    public float getCompletionLevel() {
        return this.completionLevel;
    }

    public int getEmptyColor() {
        return this.emptyColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public float getIndicatorThickness() {
        return this.indicatorThickness;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRing(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Redraws immediately; the other setters only store their value until the next redraw.
     */
    public void setCompletionLevel(float level) {
        this.completionLevel = level;
        invalidate();
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
    }

    public void setIndicatorThickness(float thickness) {
        this.indicatorThickness = thickness;
    }
}
