/*
 * Draws a progress box: an outlined rectangle inset by half a badge, a bar along its bottom whose
 * width follows completionLevel, an optional icon above the bar, and a corner badge once the level
 * reaches 1. Every rectangle is derived from the current view size on each draw, with the badge a
 * quarter of the shorter side. The badge mark is path data parsed in initPaint. getBadgeMatrix
 * maps that path's bounds into the badge square, so initPaint must run before drawing.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import app.core.BitmapUtil;

import svg.Alignment;
import svg.PathDataParser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NoteProgressIndicator extends AppCompatImageView {
    protected Bitmap icon;
    protected Paint paint;
    /**
     * Path data parsed in initPaint; the resulting shape is drawn inside the badge.
     */
    private String pathData;
    private Path path;
    /**
     * Bounds of the parsed path, used as the source rectangle for the badge matrix.
     */
    private RectF bounds;
    /**
     * Fraction complete. At 1 or more the bar spans the full width and the badge appears.
     */
    protected float completionLevel = 0.0f;
    protected float outlineWidth = 4.0f;
    protected int edgeColor = Color.LTGRAY;
    protected int indicatorColor = Color.GREEN;

    public NoteProgressIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.pathData = "M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM10,17l-5,-5 1.41,-1.41L10,14.17l7.59,-7.59L19,8l-9,9z";
        this.icon = null;
        readAttributes(attributeSet, 0, 0);
        initPaint();
    }

    /**
     * Box inset by half a badge on each side, leaving room for the corner badge. Example: a
     * 200x120 view gives a badge of 30 and bounds of 15,15 to 185,105.
     */
    private RectF getContentBounds() {
        float halfBadge = getBadgeSize() / 2;
        return new RectF(halfBadge, halfBadge, getWidth() - halfBadge, getHeight() - halfBadge);
    }

    private RectF getProgressBounds() {
        float halfBadge = getBadgeSize() / 2;
        RectF contentBounds = getContentBounds();
        // The bar is half a badge tall. halfBadge here equals contentBounds.left, so the right
        // edge is left + width * level, capped at 1. Example: width 175 and level 0.4 give a right
        // edge of 82.5.
        return new RectF(contentBounds.left, contentBounds.bottom - halfBadge, halfBadge + (contentBounds.width() * Math.min(1.0f, this.completionLevel)), contentBounds.bottom);
    }

    /**
     * Square icon centered in the content box above the bar. With the 200x120 example: content
     * height 90, available height 75, size min(170, 60) = 60, left 70, top 22.5.
     */
    private RectF getIconBounds() {
        float halfBadge = getBadgeSize() / 2;
        RectF contentBounds = getContentBounds();
        float availableHeight = contentBounds.height() - halfBadge;
        float size = Math.min(contentBounds.width(), availableHeight - halfBadge);
        float left = contentBounds.left + ((contentBounds.width() - size) / 2.0f);
        float top = contentBounds.top + ((availableHeight - size) / 2.0f);
        return new RectF(left, top, left + size, size + top);
    }

    /**
     * Square of badge size in the top-right corner, 170..200 by 0..30 for a 200x120 view.
     */
    private RectF getBadgeBounds() {
        float badgeSize = getBadgeSize();
        float width = getWidth();
        getHeight();
        return new RectF(width - badgeSize, 0.0f, width, badgeSize);
    }

    /**
     * Both sizes are ints, so the quarter is an integer division before widening to float: 122
     * gives 30, not 30.5.
     */
    private float getBadgeSize() {
        return Math.min(getWidth(), getHeight()) / 4;
    }

    /**
     * Scales and centers the path bounds into the badge square with Alignment.computeMatrix; this
     * needs initPaint to have filled bounds.
     */
    private Matrix getBadgeMatrix() {
        RectF badgeBounds = getBadgeBounds();
        Matrix matrix = Alignment.computeMatrix(this.bounds, badgeBounds, Alignment.MiddleCenter);
        matrix.mapRect(new RectF(this.bounds));
        return matrix;
    }

    private void readAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.attrSetV1, defStyleAttr, defStyleRes);
        try {
            this.completionLevel = typedArray.getFloat(R.styleable.NiceView_nv_completionLevel, this.completionLevel);
            // Defaults to 4 raw pixels when the attribute is absent.
            this.outlineWidth = typedArray.getDimension(R.styleable.NiceView_nv_outlineWidth, this.outlineWidth);
            this.edgeColor = typedArray.getColor(R.styleable.NiceView_nv_edgeColor, this.edgeColor);
            this.indicatorColor = typedArray.getColor(R.styleable.NiceView_nv_indicatorColor, this.indicatorColor);
        } finally {
            typedArray.recycle();
        }
    }

    protected void initPaint() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.path = new PathDataParser(this.pathData).toPath();
        this.bounds = new RectF();
        this.path.computeBounds(this.bounds, true);
    }

    public float getCompletionLevel() {
        return this.completionLevel;
    }

    public int getEdgeColor() {
        return this.edgeColor;
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is stroked around the content box first, and the bar is then filled over its
        // lower part.
        RectF contentBounds = getContentBounds();
        this.paint.setColor(this.edgeColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.outlineWidth);
        canvas.drawRect(contentBounds, this.paint);
        this.paint.setColor(this.indicatorColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(getProgressBounds(), this.paint);
        if (this.completionLevel >= 1.0f) {
            RectF badgeBounds = getBadgeBounds();
            this.paint.setColor(Color.WHITE);
            canvas.drawCircle(badgeBounds.centerX(), badgeBounds.centerY(), badgeBounds.width() / 2.0f, this.paint);
            this.paint.setColor(this.indicatorColor);
            // setMatrix replaces the canvas matrix entirely; save and restore bring back the
            // earlier one, so the icon is drawn without the badge transform.
            canvas.save();
            canvas.setMatrix(getBadgeMatrix());
            canvas.drawPath(this.path, this.paint);
            canvas.restore();
        }
        // The icon is drawn last, on top of the bar and badge.
        Bitmap bitmap = this.icon;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getIconBounds(), this.paint);
        }
    }

    public void setCompletionLevel(float level) {
        // Only stores the value; the new level shows on the next redraw.
        this.completionLevel = level;
    }

    public void setEdgeColor(int color) {
        this.edgeColor = color;
    }

    public void setIcon(Bitmap bitmap) {
        // Tints with edgeColor as it is at this call; a later setEdgeColor does not tint the
        // stored bitmap again.
        this.icon = BitmapUtil.tintBitmap(bitmap, this.edgeColor);
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
    }

    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
    }
}
