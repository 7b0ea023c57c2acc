/*
 * A RelativeLayout that paints a rounded rectangle, optionally filled and outlined, behind its
 * children. The constructor sets defaults, lets XML attributes override them, then builds the one
 * anti-aliased Paint that onDraw restyles for the fill pass and the stroke pass. Setters only
 * store values and do not trigger a redraw themselves.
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
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

public class RoundRelativeLayout  extends RelativeLayout {
    private Paint paint;

    protected float outlineWidth;

    protected int edgeColor;

    protected int fillColor;

    protected float edgeRadius;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults before XML: in readAttributes the radius 10 and outline 0 become density-scaled
        // fallbacks, and a fill of 0 draws no fill.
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
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.attrSetV1, defStyle, defStyleRes);

        // Fallback dimensions are multiplied by density, so an unset radius of 10 becomes 20 px on
        // a density-2 screen; getDimension already returns pixels for values that are set.
        float density = (getContext().getResources().getDisplayMetrics().density);

        try {
            edgeColor = ta.getColor(R.styleable.NiceView_nv_edgeColor, edgeColor);
            fillColor = ta.getColor(R.styleable.NiceView_nv_fillColor, fillColor);
            edgeRadius = ta.getDimension(R.styleable.NiceView_nv_edgeRadius, edgeRadius * density);
            outlineWidth = ta.getDimension(R.styleable.NiceView_nv_outlineWidth, outlineWidth * density);
        } finally {
            // Recycled in finally so the TypedArray is released even when a lookup throws.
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
        // Half the stroke width is inset on every side because a stroke straddles its path;
        // without the inset, half of the outline would be cut off at the view bounds.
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
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }

        // drawing the outline
        if (outlineWidth > 0 && edgeColor != 0) {
            // The width check is needed because Paint draws a hairline for stroke width 0; a fully
            // transparent edge color is skipped as well.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(edgeColor);
            paint.setStrokeWidth(outlineWidth);
            canvas.drawPath(path, paint);
        }

        // The children are drawn afterwards in dispatchDraw, so they sit on top of the shape.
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
