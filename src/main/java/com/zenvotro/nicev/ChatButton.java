/*
 * Draws a round chat-bubble button whose bottom-right quarter is squared off, inside a square
 * centred in the view. The square's top half holds an optional tinted icon and its bottom half
 * holds the wrapped label. A touch listener tracks a pressed flag that swaps the two colours. Fill
 * then uses one colour while the outline, icon tint and text use the other, and the view redraws
 * whenever the flag changes. Icon, colours and outline width are read from styled attributes at
 * construction.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;
import app.core.BitmapUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class ChatButton extends AppCompatTextView {

    private Paint paint;
    private TextPaint textPaint;
    private Bitmap icon = null;

    /**
     * Colour of outline, icon and text while not pressed. It becomes the fill colour while
     * pressed.
     */
    protected int focusColor = Color.WHITE;
    protected int unfocusColor = Color.parseColor("#2196F3");
    protected float outlineWidth = 8f;
    protected int textPad = 2;
    /**
     * Set on touch down and cleared on up or cancel. currentFillColor and currentStrokeColor read
     * it to swap the palette.
     */
    private boolean pressed = false;

    public ChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyleAttributes(attrs, 0);
        initPaints();
    }

    private int currentFillColor() {
        if (pressed) return focusColor;
        return unfocusColor;
    }

    private int currentStrokeColor() {
        if (pressed) return unfocusColor;
        return focusColor;
    }

    /**
     * Starts at bottom centre, runs to the bottom-right corner (cornerPt), then up to the right
     * middle. From there the arc goes 270° counter-clockwise through the top and left, ending back
     * at bottom centre for close().
     */
    private Path buildBubblePath() {
        RectF rectFView = computeShapeBounds();

        PointF cornerPt = new PointF(rectFView.right, rectFView.bottom);
        PointF centerPt =
                new PointF(rectFView.left + rectFView.width() / 2f, rectFView.bottom);
        PointF rightPt = new PointF(rectFView.right, rectFView.top + rectFView.height() / 2f);

        Path path = new Path();
        path.moveTo(centerPt.x, centerPt.y);
        path.lineTo(cornerPt.x, cornerPt.y);
        path.lineTo(rightPt.x, rightPt.y);

        final float startAngle = 0.0f;
        final float sweepAngle = -270.0f;
        path.arcTo(new RectF(rectFView), startAngle, sweepAngle);

        path.close();
        return path;
    }

    private RectF computeShapeBounds() {
        int width = getWidth();
        int height = getHeight();

        // Example: a 100x80 view with outline 8 gives a 64-px square at left 18, top 8. The shrink
        // by twice the outline keeps the stroke inside the view.
        float size = Math.min(width, height) - outlineWidth * 2;
        float left = (width - size) / 2;
        float top = (height - size) / 2;

        return new RectF(left, top, left + size, top + size);
    }

    private RectF computeIconBounds() {
        RectF rt = computeTopHalfBounds();

        // The icon square is two-thirds of the top half's height, centred horizontally and aligned
        // to the half's bottom. For a 64 square that is a side of about 21.3 at top 8 + 10.67.
        float side = rt.height() * 2 / 3;
        float left = rt.left + (rt.width() - side) / 2;
        float top = rt.top + (rt.height() - side);

        return new RectF(left, top, left + side, top + side);
    }

    private RectF computeTextBounds() {
        RectF rt = computeShapeBounds();

        float left = rt.left;
        // Text starts textPad pixels below the square's midline, just under the icon, and extends
        // to the square's bottom.
        float top = rt.top + rt.height() / 2 + textPad;

        return new RectF(left, top, rt.right, rt.bottom);
    }

    private RectF computeTopHalfBounds() {
        RectF rt = computeShapeBounds();
        return new RectF(rt.left, rt.top, rt.right, rt.top + rt.height() / 2);

    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Making the view clickable lets super.onTouchEvent treat the touch sequence as a click.
        setClickable(true);
    }

    private void loadStyleAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1);

        try {
            if (arr.hasValue(R.styleable.NiceView_nv_icon)) {
                int id = arr.getResourceId(R.styleable.NiceView_nv_icon, 0);
                // A zero id means no usable resource, so the icon stays null and onDraw skips it.
                if (id != 0) {
                    icon = BitmapUtil.getResourceBitmap(getContext(), id);
                }
            }

            focusColor = arr.getColor(R.styleable.NiceView_nv_focusColor, focusColor);
            unfocusColor = arr.getColor(R.styleable.NiceView_nv_unfocusColor, unfocusColor);
            // The default of 8 is used as raw pixels; only an attribute value is converted from
            // its dimension unit.
            outlineWidth = arr.getDimension(R.styleable.NiceView_nv_outlineWidth, outlineWidth);
        } finally {
            arr.recycle();
        }
    }

    private void drawLabel(Canvas canvas) {
        final String labelText = getText().toString();
        if (labelText == null || labelText.length() == 0) return;

        RectF contentRect = computeTextBounds();

        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(currentStrokeColor());

        // Wrapping width is the bubble square's width rather than the view's, so lines break
        // inside the bubble.
        int textWidth = (int) contentRect.width();

        final StaticLayout textLayout =
                StaticLayout.Builder.obtain(labelText, 0, labelText.length(),
                                textPaint, textWidth)
                        .setLineSpacing(0.0f, 1.0f)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                        .build();

        int left = (int) contentRect.left;
        int top = (int) contentRect.top;

        canvas.save();

        canvas.translate(left, top);
        textLayout.draw(canvas);

        canvas.restore();
    }

    public int getFocusColor() {
        return focusColor;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getTextPad() {
        return textPad;
    }

    public int getUnfocusColor() {
        return unfocusColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() < 4 || getHeight() < 4) return;

        RectF innerRC = computeShapeBounds();
        Path path = buildBubblePath();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentFillColor());
        // The fill is drawn first, then icon and label, and the outline last so it sits on top of
        // everything inside.
        canvas.drawPath(path, paint);

        innerRC = computeTopHalfBounds();
        RectF rc2 = computeTextBounds();

        int color = currentStrokeColor();

        if (icon != null) {
            RectF rt = computeIconBounds();
            // The icon is re-tinted with the current stroke colour on every draw, so it follows
            // the pressed state.
            canvas.drawBitmap(BitmapUtil.tintBitmap(icon, color), null, rt, paint);
        }

        drawLabel(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(outlineWidth);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes every touch event without changing its pressed look or
        // passing the event to super.
        if (!isEnabled()) return true;

        int action = event.getActionMasked();
        boolean oldPressed = pressed;

        // Move events leave the flag unchanged, so the button keeps its pressed colours until the
        // finger lifts or the gesture is cancelled.
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
        }
        else if (action == MotionEvent.ACTION_UP) {
            pressed = false;
        }
        else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }

        if (oldPressed != pressed) {
            invalidate();
        }

        // Pressed state is updated before delegating, so the redraw is already scheduled when
        // super processes the click.
        return super.onTouchEvent(event);
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setTextPad(int textPad) {
        this.textPad = textPad;
    }

    public void setUnfocusColor(int unfocusColor) {
        this.unfocusColor = unfocusColor;
    }
}
