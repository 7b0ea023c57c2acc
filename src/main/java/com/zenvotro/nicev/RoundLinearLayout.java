/*
 * A LinearLayoutCompat that paints a rounded rectangle behind its children, filled and outlined
 * with colors taken from XML attributes or setters. The constructor sets defaults, lets attributes
 * override them, then creates the single anti-aliased Paint that onDraw restyles for the fill pass
 * and the stroke pass. Setters only store values, so a change shows on the next redraw.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.LinearLayoutCompat;

public class RoundLinearLayout extends LinearLayoutCompat {
    private Paint paint;

    protected float outlineWidth;

    protected int edgeColor;

    protected int fillColor;

    protected float edgeRadius;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fallbacks are used as raw pixels when the XML leaves an attribute out: a fill of 0 means
        // nothing is filled, and an outline of 0 hides the edge.
        edgeRadius = 10;
        outlineWidth = 0;
        fillColor = 0;
        edgeColor = Color.DKGRAY;

        // reads attributes from XML
        readAttributes(attrs, 0, 0);
        initPaint();
    }

    private void initPaint() {
        // init paint
        paint = new Paint();

        // anti-alias
        paint.setAntiAlias(true);

        // making onDraw work
        setWillNotDraw(false);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        // Attribute indices come from R.styleable.NiceView_* and are looked up against
        // StyleableAttrs.attrSetV1; each getter keeps the current field value when its attribute
        // is absent.
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.attrSetV1, defStyle, defStyleRes);

        try {
            edgeColor = ta.getColor(R.styleable.NiceView_nv_edgeColor, edgeColor);
            fillColor = ta.getColor(R.styleable.NiceView_nv_fillColor, fillColor);
            edgeRadius = ta.getDimension(R.styleable.NiceView_nv_edgeRadius, edgeRadius);
            outlineWidth = ta.getDimension(R.styleable.NiceView_nv_outlineWidth, outlineWidth);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            ta.recycle();
        }
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public float getEdgeRadius() {
        return edgeRadius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
        // The rectangle is inset by half the stroke so the stroke, which is centered on the path,
        // stays inside the view: a 4 px outline on a 100x50 view gives a rect from (2,2) to
        // (98,48).
        float edgeHalfLen = outlineWidth/2;
        // creating the path
        path.addRoundRect(new RectF(
                edgeHalfLen,
                edgeHalfLen,
                (getWidth() - edgeHalfLen),
                (getHeight() - edgeHalfLen)
        ), edgeRadius, edgeRadius, Path.Direction.CCW);

        path.close();

        // drawing the inside
        if (fillColor != 0) {
            // A fill of 0 is fully transparent, which is why that case skips the fill pass.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }

        // drawing the outline
        if (outlineWidth > 0 && edgeColor != 0) {
            // Paint treats a stroke width of 0 as a hairline, so the width check keeps a zero
            // outline from drawing a thin line.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(edgeColor);
            paint.setStrokeWidth(outlineWidth);
            canvas.drawPath(path, paint);
        }

        // Children are drawn after onDraw, so they appear above the shape.
        super.onDraw(canvas);
    }

    public void setEdgeColor(int color) {
        edgeColor = color;
    }

    public void setFillColor(@ColorInt int color) {
        fillColor = color;
    }

    public void setOutlineWidth(float width) {
        outlineWidth = width;
    }

    public void setEdgeRadius(float size) {
        edgeRadius = size;
    }

}
