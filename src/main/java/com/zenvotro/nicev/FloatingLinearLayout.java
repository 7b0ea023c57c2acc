/*
 * Makes a LinearLayoutCompat that floats inside its parent. It paints a rounded, filled background
 * with an outline in the focus color while touched, and a drag either moves it or resizes it from
 * the edges it was pressed on. On down, startGesture records the raw touch point and classifies
 * the press. On each drag, applyGestureMove turns raw deltas into new margins and sizes in its
 * MarginLayoutParams. The parent must be a ViewGroup and the layout params must be
 * MarginLayoutParams, since both are cast.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import app.screen.GridScreenUtils;

import com.zenvotro.svggraphics.TouchGestureHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * 悬浮线形框。可拖动整体，也可拖动四边调整大小。
 */
public class FloatingLinearLayout extends LinearLayoutCompat {
    /**
     * Gap in pixels kept between the view and the parent's edges when moving or growing.
     */
    private int minMargin = 10;
    protected float edgeRadius = 10f * GridScreenUtils.getDisplayDensity();
    protected float outlineWidth = 4f * GridScreenUtils.getDisplayDensity();
    /**
     * Width of the border band where a press starts a resize instead of a move.
     */
    protected float resizeEdgeSize = 16f * GridScreenUtils.getDisplayDensity();
    protected int fillColor = Color.WHITE;
    protected int focusColor = Color.GREEN;
    protected int unfocusColor = Color.DKGRAY;

    protected TouchGestureHandler gestureHandler;

    protected boolean enableResize = true;

    private boolean dragging = false;
    private boolean moveWhole = false;

    private float lastTouchX, lastTouchY;

    /**
     * 按下时触点是否位于对应的边缘，用于调整大小。
     */
    boolean edgeLeft, edgeRight, edgeTop, edgeBottom = false;

    private Paint paint;

    public FloatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(attrs, 0);
        initGesture();
    }

    public float getEdgeRadius() {
        return edgeRadius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getUnfocusColor() {
        return unfocusColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outLinePath = new Path();
        float halfWidth = outlineWidth / 2;
        RectF pathRect = new RectF(halfWidth, halfWidth, getWidth() - halfWidth, getHeight() - halfWidth);
        // Insetting by half the outline width keeps the whole stroke inside the view.
        outLinePath.addRoundRect(pathRect, edgeRadius, edgeRadius, Path.Direction.CCW);
        outLinePath.close();
        // A color of 0, fully transparent, skips the fill; the outline also needs a positive
        // width.
        if (this.fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(outLinePath, paint);
        }

        int c = this.dragging ? focusColor : unfocusColor;
        if (outlineWidth > 0 && c != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(c);
            paint.setStrokeWidth(outlineWidth);
            canvas.drawPath(outLinePath, paint);
        }

        // Children draw over the background and outline; setWillNotDraw(false) in initGesture
        // makes this onDraw run for a layout.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the touch and blocks parent interception, so a scrolling parent cannot
        // take over the drag.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        gestureHandler.onTouch(event);
        return true;
    }

    public void setEnableResize(boolean value) {
        this.enableResize = value;
    }
    public void setFillColor(int c) {
        this.fillColor = c;
    }

    public void setFocusColor(int i) {
        this.focusColor = i;
    }

    public void setOutlineWidth(float f) {
        this.outlineWidth = f;
    }

    public void setEdgeRadius(float value) {
        this.edgeRadius = value;
    }

    public void setUnfocusColor(int i) {
        this.unfocusColor = i;
    }

    private void initGesture() {
        paint = new Paint();
        paint.setAntiAlias(true);
        TouchGestureHandler.GestureListener listener = new TouchGestureHandler.GestureListener() {
            @Override
            public void onDown(float x, float y) {
                dragging = true;
                startGesture();
            }

            @Override
            public void onScale(ScaleGestureDetector detector) {

            }

            @Override
            public void onUp(float x, float y) {
                dragging = false;
                invalidate();
            }

            @Override
            public void onSingleTap(float x, float y) {

            }

            @Override
            public void onDrag(float x, float y) {
                applyGestureMove();
            }

            @Override
            public void onDoubleTap(float x, float y) {

            }
        };
        gestureHandler = new TouchGestureHandler(this, listener);
        setWillNotDraw(false);
    }

    private void readStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.viewAttrs, defStyleAttr, 0);
        try {
            // StyleableAttrs.viewAttrs is R.styleable.NiceView, so its generated indices apply.
            focusColor = a.getColor(R.styleable.NiceView_nv_focusColor, this.focusColor);
            unfocusColor = a.getColor(R.styleable.NiceView_nv_unfocusColor, this.unfocusColor);
            fillColor = a.getColor(R.styleable.NiceView_nv_fillColor, this.fillColor);
            edgeRadius = a.getDimension(R.styleable.NiceView_nv_edgeRadius, this.edgeRadius);
            outlineWidth = a.getDimension(R.styleable.NiceView_nv_outlineWidth, this.outlineWidth);
        }
        finally {
            a.recycle();
        }
    }

    private void startGesture() {
        MotionEvent lastEvent = gestureHandler.getLastEvent();
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        lastTouchX = lastEvent.getRawX();
        lastTouchY = lastEvent.getRawY();
        int w = getWidth(), h = getHeight();
        RectF solidRect = new RectF(this.resizeEdgeSize,
                this.resizeEdgeSize,
                w - resizeEdgeSize,
                h - resizeEdgeSize);
        // A press in the inner area, or any press when resizing is off, moves the whole view;
        // otherwise the edge flags pick what to resize, and a corner press sets two flags.
        moveWhole = solidRect.contains(lastEvent.getX(), lastEvent.getY()) || !enableResize;
        dragging = true;
        edgeLeft = lastEvent.getX() < this.resizeEdgeSize;
        edgeRight = lastEvent.getX() > w - resizeEdgeSize;
        edgeTop = lastEvent.getY() < resizeEdgeSize;
        edgeBottom = lastEvent.getY() > h - resizeEdgeSize;
    }

    private void applyGestureMove() {
        MotionEvent lastEvent = gestureHandler.getLastEvent();
        int dx = (int) (lastEvent.getRawX() - lastTouchX);
        int dy = (int) (lastEvent.getRawY() - lastTouchY);
        // Advancing by the truncated delta instead of copying the raw position carries sub-pixel
        // remainders, so raw moves of 0.6 and then 0.6 give dx 0 and then 1. The anchor advances
        // even when the move is rejected below.
        lastTouchX += dx;
        lastTouchY += dy;
        int w = getWidth(), h = getHeight();
        // Without a whole-pixel change there is no new layout.
        if (dx == 0 && dy == 0) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        int widthFromLeft = w - dx, heightFromTop = h - dy, widthFromRight = w + dx, heightFromBottom = h + dy,
                newLeft = layoutParams.leftMargin + dx, newTop = layoutParams.topMargin + dy;
        int parentWidth = parent.getWidth(), parentHeight = parent.getHeight(),
                minWidth = this.getMinimumWidth(), minHeight = this.getMinimumHeight();
        if (moveWhole) {
            // A move that would break the margin is rejected for that axis, not clamped. For
            // example, with a parent 1000 wide, a width of 300, a left margin of 600 and dx 120,
            // the check gives 720 + 300 + 10 = 1030, so the left margin stays.
            if (newLeft >= minMargin && newLeft + w + minMargin <= parentWidth) {
                layoutParams.leftMargin = newLeft;
            }
            if (newTop >= minMargin && newTop + h + minMargin <= parentHeight) {
                layoutParams.topMargin = newTop;
            }
        }
        else {
            // Left and top resizes shift the margin and change the size by the opposite amount, so
            // the far edge stays put; right and bottom resizes change only the size, checked
            // against the current margin.
            if (edgeLeft && newLeft >= minMargin && widthFromLeft >= minWidth) {
                layoutParams.leftMargin = newLeft;
                layoutParams.width = widthFromLeft;
            }
            if (edgeTop && newTop >= minMargin && heightFromTop >= minHeight) {
                layoutParams.topMargin = newTop;
                layoutParams.height = heightFromTop;
            }
            if (edgeRight && widthFromRight >= minWidth &&
                    layoutParams.leftMargin + widthFromRight + minMargin <= parentWidth) {
                layoutParams.width = widthFromRight;
            }
            if (edgeBottom && heightFromBottom >= minHeight &&
                    layoutParams.topMargin + heightFromBottom + minMargin <= parentHeight) {
                layoutParams.height = heightFromBottom;
            }
        }
        // Reassigning the params requests a new layout with the changed margins and size.
        this.setLayoutParams(layoutParams);
    }
}
