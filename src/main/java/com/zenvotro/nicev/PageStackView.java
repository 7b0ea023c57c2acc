/*
 * A TextView that draws its JitterEffect list as a stack of up to five rounded page cards, with
 * the current page on top. Dragging offsets the top card, and a horizontal fling reports -1 or +1
 * to onPageSwipeListener without changing the page itself. Only nextPage, previousPage and
 * setCurrentPageIndex move currentPageIndex, and only the first two notify onPageChangedListener.
 * Defaults are set in the constructor, overridden by XML attributes, and then copied into the
 * paints.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PageStackView extends AppCompatTextView {

    /**
     * Returned as-is by getPages, so callers add or remove pages on this list directly and then
     * need to trigger a redraw.
     */
    private List<JitterEffect> pages;


    protected GestureDetector gestureDetector;
    private Paint backgroundPaint, pagePaint, outlinePaint, labelPaint;
    protected Consumer<PageStackView> onPageChangedListener;
    protected Consumer<Integer> onPageSwipeListener;
    private int backgroundColor, pageColor, outlineColor, padding;
    private float cornerRadius;
    private int strokeWidth, textPadding;
    /**
     * Kept in 0..size-1 by nextPage and previousPage; setCurrentPageIndex stores any value
     * unchecked.
     */
    private int currentPageIndex = 0;

    public PageStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ArrayList<>();
        backgroundColor = Color.LTGRAY; // Default background
        pageColor = Color.WHITE; // Default page color
        outlineColor = Color.DKGRAY; // Default outline color
        padding = 50; // Default padding
        cornerRadius = 8; // Default corner radius
        strokeWidth = 2; // Default stroke width
        textPadding = 8; // Default text padding
        currentPageIndex = 0; // Initialize page index

        // Must run after the defaults above, which serve as fallbacks, and before initPaints,
        // which copies the colours into the paints.
        readAttributes(attrs, 0, 0);
        initPaints();
    }

    private void drawPages(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With padding 50 and a width of 90, 100 >= 90, so nothing is drawn, not even the
        // background.
        if ( padding * 2 >= w || padding * 2 >= h)
            return;

        DrawParams settings = getPageSettings();
        int pageCount = this.pages.size();

        canvas.drawColor(backgroundColor);

        // An empty list, or an index at or past the end, leaves only the background.
        if (currentPageIndex >= pageCount)
            return;

        int strokeWidth = this.strokeWidth;

        // Create paths once outside the loop
        Path outerPath = new Path();
        outerPath.addRoundRect(settings.outerBounds, cornerRadius, cornerRadius, Path.Direction.CW);

        Path innerPath = new Path();
        // Inset by the stroke width, so the page fill meets the inner edge of the doubled outline
        // stroke.
        innerPath.addRoundRect(
                new RectF(
                        settings.outerBounds.left + strokeWidth,
                        settings.outerBounds.top + strokeWidth,
                        settings.outerBounds.right - strokeWidth,
                        settings.outerBounds.bottom - strokeWidth
                ),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
        );

        // At most five cards are drawn however many pages exist.
        int stackDepth = Math.min(5, pages.size());

        for (int i = 0; i < stackDepth; ++i) {
            // Cards are drawn back to front, ending with the current page. With 7 pages and
            // current 5, the order is 2, 1, 0, 6, 5.
            int pageIndex = (currentPageIndex + stackDepth - 1 - i) % pageCount;
            // Java's % keeps the sign, so this handles a negative index set through
            // setCurrentPageIndex.
            if (pageIndex < 0) pageIndex += pageCount;

            JitterEffect currentStackPage = pages.get(pageIndex);
            // Lower cards are tilted by their own offset; the top card stays upright.
            float angle = pageIndex == currentPageIndex ? 0 : currentStackPage.offset;

            canvas.save();
            // Now apply rotation and transformation
            canvas.rotate(angle, settings.outerBounds.centerX(), settings.outerBounds.centerY());

            if (pageIndex == currentPageIndex) {
                // Drag offset of the current page
                canvas.translate(dragOffsetX, dragOffsetY);
            }

            // Draw the outline (stroke)
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(strokeWidth * 2); // * 2 because it's an inner stroke
            canvas.drawPath(outerPath, outlinePaint);

            // Draw the filled page background
            pagePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(innerPath, pagePaint);
            // Only the last two iterations draw page content, that is the top card and the one
            // just beneath; the lower cards show only outline, fill and label.
            if (i >= stackDepth - 2) {
                currentStackPage.draw(pageIndex, canvas, getPaint(), settings);
            }
            // Draw the page label with transformations applied
            drawPageLabel(pageIndex, canvas, settings);

            canvas.restore();

        }

    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Dimensions come back in pixels and are truncated to int for padding, stroke width and
        // text padding.
        var ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1, defStyleAttr, defStyleRes);
        try {
            backgroundColor = ta.getColor(R.styleable.NiceView_nv_fillColor, backgroundColor);
            pageColor = ta.getColor(R.styleable.NiceView_nv_pageColor, pageColor);
            outlineColor = ta.getColor(R.styleable.NiceView_nv_edgeColor, outlineColor);
            padding = (int) ta.getDimension(R.styleable.NiceView_nv_pagePadding, padding);
            cornerRadius = ta.getDimension(R.styleable.NiceView_nv_edgeRadius, cornerRadius);
            strokeWidth = (int) ta.getDimension(R.styleable.NiceView_nv_outlineWidth, strokeWidth);
            textPadding = (int) ta.getDimension(R.styleable.NiceView_nv_pageBodyPadding, textPadding);

        } finally {
            ta.recycle();
        }
    }

    /**
     * The page rect is the view inset by padding on every side. The text size travels as
     * cornerRadius, the text padding as steps and the text colour as color, and textBounds is the
     * page rect inset once more by textPadding.
     */
    private DrawParams getPageSettings() {
        int padding = this.padding;
        RectF rc = new RectF(padding, padding, getWidth() - this.padding, getHeight() - this.padding);
        DrawParams settings = new DrawParams();
        settings.cornerRadius = this.getTextSize();
        settings.outerBounds = rc;
        settings.color = this.getCurrentTextColor();
        settings.steps = textPadding;
        settings.textBounds = new RectF(
                rc.left + textPadding,
                rc.top + textPadding,
                rc.right - textPadding,
                rc.bottom - textPadding
        );
        return settings;
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setColor(backgroundColor);
        pagePaint.setColor(pageColor);
        outlinePaint.setColor(outlineColor);

        // Enable touchscreen interactions
        setClickable(true);

        // Initialize GestureDetector to detect swipe gestures
        initGestureDetector();
    }

    private void drawPageLabel(int index, Canvas canvas, DrawParams settings) {
        // One-based for display, so index 2 of 7 reads "3/7".
        String label = (index + 1) + "/" + pages.size();
        labelPaint.setTextSize(this.getTextSize() * 3 / 4);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        float textWidth = labelPaint.measureText(label);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        float rectWidth = textWidth + 2 * textPadding;
        float rectHeight = textHeight + 2 * textPadding;
        RectF rect = new RectF(
                settings.outerBounds.left + textPadding,
                settings.outerBounds.top + + textPadding,
                settings.outerBounds.left + textPadding + rectWidth,
                settings.outerBounds.top + textPadding + rectHeight
        );

        Path path = new Path();
        // Half the height makes the ends fully round, a pill shape.
        float cornerRadius = rect.height() / 2;
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(1); // draw outline
        labelPaint.setColor(this.getCurrentTextColor());
        canvas.drawPath(path, labelPaint);

        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(this.getCurrentTextColor());

        float x = rect.centerX();
        // Ascent is negative, so with an ascent of -20 and a descent of 5 the baseline moves 7.5
        // below the centre, which centres the glyphs vertically.
        float y = rect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2;

        canvas.drawText(label, x, y, labelPaint);
    }


    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true; // Necessary for onFling to be called
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only if it is mostly horizontal, moves more than 100 px and is
                // faster than 100 px/s. A rightward fling reports -1 and a leftward one +1.
                boolean result = false;
                // e1 can be null on some platform versions; the catch turns that case into an
                // unhandled fling.
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY) &&
                            Math.abs(diffX) > 100 &&
                            Math.abs(velocityX) > 100) {
                        // Horizontal swipe detected
                        if (diffX > 0) {
                            // Swipe left to right
                            if(onPageSwipeListener != null)
                                onPageSwipeListener.accept(-1);
                        } else {
                            // Swipe right to left
                            if(onPageSwipeListener != null)
                                onPageSwipeListener.accept(1);
                        }
                        result = true;
                    }
                } catch (Exception ex) {
                    // Ignore failed gesture evaluation
                }
                return result;
            }
        });
    }


    /**
     * Moves to the next page in the stack.
     */
    public void nextPage()
    {
        if (pages.isEmpty())
            return;
            // Wraps around, so with 3 pages index 2 goes back to 0.
            currentPageIndex = (currentPageIndex + 1) % pages.size();
            invalidate();
            if(onPageChangedListener != null)
                onPageChangedListener.accept(this);
    }

    /**
     * Returns the index of the current page.
     * @return current page index
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }


    public List<JitterEffect> getPages() {
        return pages;
    }

    /**
     * Moves to the previous page in the stack.
     */
    public void previousPage()
    {
        if (pages.isEmpty())
            return;
            currentPageIndex--;
            if (currentPageIndex < 0) {
                currentPageIndex = pages.size() - 1; // Wrap around to the last page
            }
            invalidate();
            if(onPageChangedListener != null)
                onPageChangedListener.accept(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPages(canvas);
    }

    /**
     * The drag offset moves only the top card and is reset on up or cancel.
     */
    private float touchDownX = 0f, touchDownY = 0f, dragOffsetX = 0f, dragOffsetY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes touches without dragging or reporting swipes.
        if(!isEnabled())
            return true;

        // Handle gestures
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Calculate the drag offset
                dragOffsetX = (event.getX() - touchDownX);
                dragOffsetY = (event.getY() - touchDownY);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Reset the drag offset and redraw
                dragOffsetX = 0;
                dragOffsetY = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Reset the drag offset and redraw
                dragOffsetX = 0;
                dragOffsetY = 0;
                invalidate();
                break;
        }
        // Passes the event on so that the click handling enabled in initPaints still works.
        return super.onTouchEvent(event);
    }

    /**
     * Sets the current page to a specific index.
     * @param index the index of the page to set as current
     */
    public void setCurrentPageIndex(int index) {
        // There is no range check and no listener call here; an index at or past the page count
        // draws only the background.
        currentPageIndex = index;
        invalidate();
    }

    public void setOnPageChangedEvent(Consumer<PageStackView> callback){
        onPageChangedListener = callback;
    }

    public void setOnPageSwipeEvent(Consumer<Integer> callback){
        onPageSwipeListener = callback;
    }
}
