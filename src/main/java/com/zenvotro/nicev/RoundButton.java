/*
 * Draws a clickable button itself: a rounded rectangle in the fill color, darkened while pressed,
 * an optional edge in a gray chosen against the fill, an optional square icon placed left, center
 * or right, and the text centered vertically. onTouchEvent tracks the pressed state for redrawing
 * and then passes the event to the parent class for click handling. Icons are tinted when loaded
 * from attributes, when set, and when the tint changes, with a tint of 0 meaning none.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import app.core.BitmapUtil;

import svg.ColorParser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundButton extends AppCompatTextView {
    private int fillColor = Color.GREEN;
    /**
     * True picks a gray edge that contrasts with the fill; false strokes the edge in the fill
     * color itself.
     */
    private boolean modifyEdgeColor = true;
    /**
     * Pressed state tracked from touch events; drawBackground darkens the fill while it holds.
     */
    private boolean pressed = false;
    private Paint paint;
    /**
     * Corner radius as a fraction of half the shorter side; 1 rounds the short ends fully.
     */
    private float radiusRelativeSize = 1.0f;
    private TextPaint textPaint;
    private Bitmap icon = null;
    /**
     * Tint applied to icons; 0 leaves them untinted.
     */
    protected int iconTintColor = 0;
    /**
     * Gravity constant that chooses where the icon goes; 0 places it at the left.
     */
    private int iconGravity = 0;
    /**
     * Icon side length as a fraction of the background's shorter side.
     */
    private float iconRelativeSize = 0.6f;
    /**
     * Edge width in pixels. The background is inset by half of it, and 0 draws no edge.
     */
    private int edgeWidth = 2;

    /**
     * Built without attributes, so every field keeps its default.
     */
    public RoundButton(Context context) {
        super(context);
        initPaints();
    }

    public RoundButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet, 0, 0);
        initPaints();
    }

    private void initPaints() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        setClickable(true);
    }

    private void readAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.attrSetV1, defStyleAttr, defStyleRes);
        try {
            // The tint is read before the icon, so a loaded bitmap can be tinted at once.
            this.iconTintColor = typedArray.getColor(R.styleable.NiceView_nv_iconTintColor, this.iconTintColor);
            Bitmap bitmap = this.icon;
            if (typedArray.hasValue(R.styleable.NiceView_nv_icon)) {
                int resourceId = typedArray.getResourceId(R.styleable.NiceView_nv_icon, 0);
                // A zero resource id leaves the current icon in place.
                if (resourceId != 0) {
                    bitmap = BitmapUtil.loadResourceBitmap(getContext(), resourceId);
                    int tint = this.iconTintColor;
                    if (tint != 0) {
                        bitmap = BitmapUtil.tintBitmap(bitmap, tint);
                    }
                }
            }
            this.icon = bitmap;
            this.iconGravity = typedArray.getInteger(R.styleable.NiceView_nv_orientIcon, this.iconGravity);
            this.iconRelativeSize = typedArray.getFloat(R.styleable.NiceView_nv_iconRelativeSize, this.iconRelativeSize);
            this.fillColor = typedArray.getColor(R.styleable.NiceView_nv_fillColor, this.fillColor);
            this.radiusRelativeSize = typedArray.getFloat(R.styleable.NiceView_nv_radiusRelativeSize, this.radiusRelativeSize);
            // Truncated to whole pixels, so 2.5 becomes 2.
            this.edgeWidth = (int) typedArray.getDimension(R.styleable.NiceView_nv_outlineWidth, this.edgeWidth);
        } finally {
            typedArray.recycle();
        }
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public int getIconGravity() {
        return this.iconGravity;
    }

    public float getIconRelativeSize() {
        return this.iconRelativeSize;
    }

    public int getIconTintColor() {
        return this.iconTintColor;
    }

    public float getRadiusRelativeSize() {
        return this.radiusRelativeSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() < 4 || getHeight() < 4) {
            return;
        }
        // Draws the background, then the icon, then the text, so the text sits on top of the icon
        // and both sit over the fill.
        drawBackground(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled button consumes the event without press feedback or click handling.
        if (!isEnabled()) {
            return true;
        }
        int actionMasked = motionEvent.getActionMasked();
        boolean wasPressed = this.pressed;
        // Down sets the pressed state and up or cancel clear it; other actions leave it unchanged. A
        // redraw happens only when the state changes.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.pressed = true;
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            this.pressed = false;
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            this.pressed = false;
        }
        if (wasPressed != this.pressed) {
            invalidate();
        }
        // The parent class still handles the event, so clicks and listeners work as for any
        // clickable view.
        return super.onTouchEvent(motionEvent);
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    public void setIcon(Bitmap bitmap) {
        if (bitmap != null && this.iconTintColor != 0) {
            bitmap = BitmapUtil.tintBitmap(bitmap, this.iconTintColor);
        }
        this.icon = bitmap;
        invalidate();
    }

    public void setIconGravity(int gravity) {
        this.iconGravity = gravity;
        invalidate();
    }

    public void setIconRelativeSize(float size) {
        this.iconRelativeSize = size;
        invalidate();
    }

    /**
     * Tints the current bitmap, which may already carry an earlier tint; a color of 0 keeps the
     * bitmap as it is.
     */
    public void setIconTintColor(int color) {
        this.iconTintColor = color;
        if (this.icon != null && color != 0) {
            this.icon = BitmapUtil.tintBitmap(this.icon, color);
        }
        invalidate();
    }

    public void setModifyEdgeColor(boolean modify) {
        this.modifyEdgeColor = modify;
        invalidate();
    }

    public void setRadiusRelativeSize(float size) {
        this.radiusRelativeSize = size;
        invalidate();
    }

    private void drawBackground(Canvas canvas) {
        getWidth();
        getHeight();
        RectF backBound = getBackBound();
        // Example: a 200x60 view with edgeWidth 2 gives a 198x58 background and, at relative size
        // 1, a radius of 29, which makes a fully rounded pill.
        float radius = (Math.min(backBound.width(), backBound.height()) * this.radiusRelativeSize) / 2.0f;
        Paint paint = this.paint;
        int color = this.fillColor;
        if (this.pressed) {
            color = getKeyDownColor();
        }
        paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(backBound, radius, radius, this.paint);
        if (this.edgeWidth > 0) {
            this.paint.setColor(getEdgeColor());
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(backBound, radius, radius, this.paint);
        }
    }

    private void drawIcon(Canvas canvas) {
        if (this.icon != null) {
            float width = getWidth();
            float height = getHeight();
            RectF backBound = getBackBound();
            // Continuing the 200x60 example: size 58 * 0.6 = 34.8 and top 12.6. Left gravity puts
            // the icon's left at 12.6, center at 82.6, and right at 198 - 34.8 - 12.6 + 1 = 151.6,
            // so the side margin matches the top margin.
            float size = Math.min(backBound.width(), backBound.height()) * this.iconRelativeSize;
            float top = (height - size) / 2.0f;
            int gravity = this.iconGravity;
            float left;
            // 17 = center, 5 = right; anything else keeps the icon at the left
            if (gravity == Gravity.CENTER) {
                left = (width - size) / 2.0f;
            } else if (gravity == Gravity.RIGHT) {
                left = backBound.width() - size - top + backBound.left;
            } else {
                left = top;
            }
            canvas.drawBitmap(this.icon, null, new RectF(left, top, left + size, size + top), this.paint);
        }
    }

    private void drawText(Canvas canvas) {
        String string = getText().toString();
        if (string != null) {
            if (string.length() == 0) {
                return;
            }
            this.textPaint.setTypeface(getTypeface());
            this.textPaint.setTextSize(getTextSize());
            this.textPaint.setColor(getCurrentTextColor());
            int width = getWidth();
            Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
            // Only exact LEFT or RIGHT gravity changes the alignment. Combined values such as LEFT
            // with CENTER_VERTICAL compare unequal and stay centered.
            if (getGravity() == Gravity.LEFT) {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            } else if (getGravity() == Gravity.RIGHT) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            // Wraps the text to the full view width with no extra line spacing or font padding.
            Layout layout = StaticLayout.Builder.obtain(string, 0, string.length(), this.textPaint, width).setLineSpacing(0.0f, 1.0f).setAlignment(alignment).setIncludePad(false).build();
            int height = layout.getHeight();
            // Centers the text block vertically: a height of 60 and a layout height of 20 give an
            // offset of 20.
            int offsetY = (getHeight() - height) / 2;
            canvas.save();
            canvas.translate(0, offsetY);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private RectF getBackBound() {
        float width = getWidth();
        float height = getHeight();
        // Inset by half the edge width on every side, for example 1 px for an edge of 2.
        float inset = this.edgeWidth / 2.0f;
        return new RectF(inset, inset, width - inset, height - inset);
    }

    /**
     * Pure yellow scores 0.886, above 0.6, and gets dark gray; pure blue scores 0.114 and gets
     * light gray.
     */
    private int getEdgeColor() {
        if (!this.modifyEdgeColor) {
            return this.fillColor;
        }
        // Dark edge on light fills, light edge on dark fills
        return ((Color.red(this.fillColor) * 0.299d) + (Color.green(this.fillColor) * 0.587d) + (Color.blue(this.fillColor) * 0.114d)) / 255.0d > 0.6d ? Color.DKGRAY : Color.LTGRAY;
    }

    private int getKeyDownColor() {
        return ColorParser.darken(this.fillColor, 0.6f);
    }
}
