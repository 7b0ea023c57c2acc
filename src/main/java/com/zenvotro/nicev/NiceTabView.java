/*
 * Draws a horizontal strip of text tabs with optional icons, scrolls it by dragging and selects a
 * tab by tapping. Tabs are ChipItem objects kept in items: recalculateLayout places them side by
 * side, records the total contentWidth and clamps scrollOffset, and drawTabs paints them through a
 * matrix shifted by that offset. Touches go to a TouchGestureHandler whose callbacks set
 * pressedIndex on down, clear it on up, move scrollOffset on drag, and call selectTab on a tap
 * that changes the selection. selectTab lays out again, scrolls the chosen tab into view and
 * notifies the listener, and the layoutValid flag makes drawing lay out again after addTab.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import ui.TabSelectionListener;

import com.zenvotro.svggraphics.TouchGestureHandler;

import svg.Alignment;
import svg.SvgUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceTabView extends AppCompatTextView {
    /**
     * Fills the background of the tab under the finger while it is pressed; a value of 0 skips
     * that fill.
     */
    public int focusColor = Color.parseColor("#F5F5F5");
    protected int indicatorColor = Color.GREEN;
    public TabSelectionListener listener = null;
    /**
     * Background of every tab that is not pressed; the default of 0 means no background is drawn
     * for them.
     */
    public int unfocusColor = 0;
    /**
     * Right edge of the last laid-out tab, which is the total content width that bounds scrolling.
     */
    protected float contentWidth = 0.0f;
    protected int currentTabIndex = 0;
    private TouchGestureHandler gestureHandler;
    /**
     * Cleared by addTab. recalculateLayout sets it only when the view has a positive height, so
     * drawing and selection lay out again until a real layout has happened.
     */
    protected boolean layoutValid = false;
    protected List<ChipItem> items = new ArrayList<>();
    private Paint paint;
    /**
     * Index of the tab under an ongoing press, or -1 when there is none.
     */
    protected int pressedIndex = -1;
    protected float outlineWidth = 3.0f;
    /**
     * Pixels by which the strip is shifted left. Layout and dragging keep it between 0 and
     * contentWidth minus the view width.
     */
    private float scrollOffset = 0.0f;
    private TextPaint textPaint;

    public NiceTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet, 0, 0);
        initViews();
    }

    private void initViews() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(this.focusColor);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.gestureHandler = new TouchGestureHandler(this, new TouchGestureHandler.GestureListener() {
            @Override
            public void onDown(float x, float y) {
                NiceTabView niceTabView = NiceTabView.this;
                // Records the pressed tab, or -1 if the press misses every tab, so drawTabs can
                // fill it with focusColor.
                niceTabView.pressedIndex = niceTabView.tabIndexAt(x, y);
                NiceTabView.this.invalidate();
            }

            @Override
            public void onDrag(float dx, float dy) {
                float previousOffset = NiceTabView.this.scrollOffset;
                // Dragging right (positive dx) lowers the offset and reveals tabs further left.
                // Example: offset 100 and dx 40 give 60. With contentWidth 800 and width 300 the
                // clamp keeps the offset in 0..500, and content narrower than the view pins it at
                // 0.
                NiceTabView.this.scrollOffset -= dx;
                NiceTabView.this.scrollOffset = Math.max(0.0f, Math.min(NiceTabView.this.scrollOffset, NiceTabView.this.contentWidth - NiceTabView.this.getWidth()));
                // Redraws only when the clamp let the offset actually move.
                if (previousOffset != NiceTabView.this.scrollOffset) {
                    NiceTabView.this.invalidate();
                }
            }

            @Override
            public void onDoubleTap(float x, float y) {
            }

            @Override
            public void onScale(ScaleGestureDetector scaleGestureDetector) {
            }

            @Override
            public void onSingleTap(float x, float y) {
                int tappedIndex = NiceTabView.this.tabIndexAt(x, y);
                NiceTabView niceTabView = NiceTabView.this;
                int previousIndex = niceTabView.currentTabIndex;
                // A tap outside every tab keeps the current index, and a tap on the tab that is
                // already selected changes nothing, so selectTab and the listener run only on a
                // real change.
                if (tappedIndex > -1) {
                    niceTabView.currentTabIndex = tappedIndex;
                }
                int newIndex = niceTabView.currentTabIndex;
                if (previousIndex != newIndex) {
                    niceTabView.selectTab(newIndex);
                }
            }

            @Override
            public void onUp(float x, float y) {
                NiceTabView.this.pressedIndex = -1;
                NiceTabView.this.invalidate();
            }
        });
    }

    private void readAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.attrSetV1, defStyleAttr, defStyleRes);
        float density = getResources().getDisplayMetrics().density;
        try {
            this.focusColor = typedArray.getColor(R.styleable.NiceView_nv_focusColor, this.focusColor);
            this.unfocusColor = typedArray.getColor(R.styleable.NiceView_nv_unfocusColor, this.unfocusColor);
            this.indicatorColor = typedArray.getColor(R.styleable.NiceView_nv_indicatorColor, this.indicatorColor);
            // The default of 3 is treated as dp and scaled by density, giving 6 px at density 2; a
            // value from the attribute is already in pixels.
            this.outlineWidth = typedArray.getDimension(R.styleable.NiceView_nv_outlineWidth, this.outlineWidth * density);
        } finally {
            typedArray.recycle();
        }
    }

    public void setCurrentTabIndex(int index) {
        // Clamps into the tab range, so 7 with five tabs becomes 4. At least one tab must exist,
        // because the lookup below reads items at the clamped index.
        this.currentTabIndex = Math.max(0, Math.min(index, this.items.size() - 1));
        if (!this.layoutValid) {
            recalculateLayout();
        }
        RectF bounds = this.items.get(this.currentTabIndex).getBounds();
        float left = bounds.left;
        float offset = this.scrollOffset;
        // Tab bounds are in content coordinates; subtracting scrollOffset gives where the tab sits
        // in the view.
        RectF visibleBounds = new RectF(left - offset, bounds.top, bounds.right - offset, bounds.bottom);
        RectF viewBounds = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        // Scroll just enough to bring the selected tab into view
        if (!viewBounds.contains(visibleBounds)) {
            // A tab that starts right of 0 but is not fully contained overhangs the right edge, so
            // the offset grows by that overhang: view width 300 and a tab at 280..360 add 60.
            // Otherwise the tab is cut at the left, and its negative left edge scrolls back.
            if (visibleBounds.left > 0.0f) {
                this.scrollOffset += visibleBounds.right - viewBounds.right;
            } else {
                this.scrollOffset += visibleBounds.left - viewBounds.left;
            }
        }
        invalidate();
    }

    /**
     * Returns the first tab whose text equals the given text, or -1 when none does.
     */
    public int indexOfTab(String text) {
        for (int index = 0; index < this.items.size(); index++) {
            if (this.items.get(index).text.equals(text)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Maps the point against each tab's bounds shifted by scrollOffset, in view coordinates, and
     * returns the first match. It returns -1 for an empty list or for a point that falls between
     * or beyond the tabs.
     */
    protected int tabIndexAt(float x, float y) {
        if (this.items.size() == 0) {
            return -1;
        }
        int index = 0;
        for (ChipItem chipItem : this.items) {
            RectF bounds = chipItem.getBounds();
            float left = bounds.left;
            float offset = this.scrollOffset;
            if (new RectF(left - offset, bounds.top, bounds.right - offset, bounds.bottom).contains(x, y)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public int getCurrentTabIndex() {
        return this.currentTabIndex;
    }

    public int getFocusColor() {
        return this.focusColor;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public List<ChipItem> getItems() {
        return this.items;
    }

    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    public int getUnfocusColor() {
        return this.unfocusColor;
    }

    /**
     * Lays tabs out left to right: each ChipItem.layout call starts at the right edge of the
     * rectangle returned for the previous item, and receives the view size and padding.
     */
    public void recalculateLayout() {
        this.contentWidth = 0.0f;
        Typeface typeface = getTypeface();
        this.textPaint.setTypeface(typeface);
        this.textPaint.setTextSize(getTextSize());
        this.textPaint.setColor(getCurrentTextColor());
        float left = 0.0f;
        for (ChipItem chipItem : this.items) {
            left = chipItem.layout(this.textPaint, left, getWidth(), getHeight(), getPaddingLeft(), getPaddingTop()).right;
        }
        this.contentWidth = left;
        // Clamps the scroll again after widths change, so a shorter strip does not leave empty
        // space on the right.
        this.scrollOffset = Math.max(0.0f, Math.min(this.scrollOffset, left - getWidth()));
        // A layout done before the view has a height stays marked invalid, so drawTabs repeats it
        // once the view is measured.
        this.layoutValid = getHeight() > 0;
    }

    public void setCurrentTabIndex(String text) {
        int index = indexOfTab(text);
        if (index >= 0) {
            setCurrentTabIndex(index);
        }
    }

    /**
     * Lays out, scrolls the tab into view and then notifies the listener with the index as it was
     * passed in.
     */
    public void selectTab(int index) {
        recalculateLayout();
        setCurrentTabIndex(index);
        TabSelectionListener tabListener = this.listener;
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    public void selectTabByName(String text) {
        int index = indexOfTab(text);
        if (index >= 0) {
            selectTab(index);
        }
    }

    protected void drawTabs(Canvas canvas) {
        if (!this.layoutValid) {
            recalculateLayout();
        }
        // Refreshes the text paint from the view's current typeface, size and color before
        // drawing.
        Typeface typeface = getTypeface();
        this.textPaint.setTypeface(typeface);
        this.textPaint.setTextSize(getTextSize());
        this.textPaint.setColor(getCurrentTextColor());
        Matrix matrix = new Matrix();
        // Shifts all drawing left by the scroll offset, so tabs can be drawn at their
        // content-coordinate bounds.
        matrix.postTranslate(-this.scrollOffset, 0.0f);
        canvas.setMatrix(matrix);
        int index = 0;
        for (ChipItem chipItem : this.items) {
            RectF bounds = chipItem.getBounds();
            if (index == this.pressedIndex) {
                if (this.focusColor != 0) {
                    this.paint.setColor(this.focusColor);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(bounds, this.paint);
                }
            } else if (this.unfocusColor != 0) {
                this.paint.setColor(this.unfocusColor);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(bounds, this.paint);
            }
            this.textPaint.setColor(index == this.currentTabIndex ? this.indicatorColor : getCurrentTextColor());
            SvgUtils.drawTextInRect(canvas, chipItem.text, this.textPaint, bounds, Alignment.MiddleCenterNoScale, matrix);
            // Applies the scroll translation again, so the icon and indicator use it whatever
            // matrix drawTextInRect leaves on the canvas.
            canvas.setMatrix(matrix);
            if (chipItem.hasIcon()) {
                canvas.drawBitmap(chipItem.icon, null, chipItem.getIconBounds(), this.paint);
            }
            if (index == this.currentTabIndex) {
                float left = bounds.left;
                float bottom = bounds.bottom;
                // Bar of outlineWidth along the tab's bottom edge; a bottom of 48 and a width of 6
                // give 42..48.
                RectF indicatorBounds = new RectF(left, bottom - this.outlineWidth, bounds.right, bottom);
                this.paint.setColor(this.indicatorColor);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(indicatorBounds, this.paint);
            }
            index++;
        }
    }

    public void addTab(String text, Bitmap bitmap) {
        this.items.add(new ChipItem(text, bitmap));
        // The new tab has no bounds yet, so layout is redone on the next draw or selection.
        this.layoutValid = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTabs(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Stops parents from intercepting, so a horizontal drag inside a scrolling container stays
        // with this view. Returning true consumes the whole gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        this.gestureHandler.onTouch(motionEvent);
        return true;
    }

    public void setFocusColor(int color) {
        this.focusColor = color;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
    }

    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
    }

    public void setUnfocusColor(int color) {
        this.unfocusColor = color;
    }
}
