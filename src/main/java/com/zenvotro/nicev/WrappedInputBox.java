/*
 * Draws an input frame around its first child view: a rounded outline whose top edge is broken for
 * a label, plus an optional feedback line below it, all in one color chosen from the error, focus
 * and idle states. computeRects splits the height into units (8 with feedback, 6 without) and
 * derives the outline, label, feedback and input rectangles. updateInputLayout then places the
 * child through its margins. A focus listener on the child keeps the focused flag current and
 * triggers redraws. The rects must be computed before drawing, and onSizeChanged and the first
 * onDraw make sure they are.
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.RelativeLayout;

public class WrappedInputBox extends RelativeLayout {

    protected String feedbackText = "";
    private Paint strokePaint;
    private TextPaint textPaint;

    protected int unfocusColor = Color.DKGRAY;

    protected int focusColor = Color.parseColor("#303F9F");

    protected int errorColor = Color.RED;

    protected boolean focused = false;

    protected boolean inputError = false;

    /**
     * Fraction of half the view height used as the corner radius; see getRadius.
     */
    protected float relativeRadius = .25f;

    protected boolean addOutline = true;

    protected boolean addFeedback = true;

    /**
     * Held in dp until initViews converts it to pixels once.
     */
    protected float outlineWidth = 1f;

    protected String text = "";

    /**
     * Starts in sp and is converted to pixels in initViews and setTextSize.
     */
    protected float textSize = 14f;
    /**
     * Set once the first onDraw has positioned the child, so later relayouts come only from
     * onSizeChanged and setAddFeedback.
     */
    private boolean layoutApplied = false;
    // properties
    protected Size textBoxSize = new Size(0, 0);
    private RectF outlineRect;
    private RectF textRect;
    private RectF feedbackRect;
    private RectF inputRect;

    public WrappedInputBox(Context context) {
        super(context);

        initViews();
    }

    public WrappedInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0, 0);
        initViews();
    }

    private void initViews() {

        // Converts the sp and dp values, whether defaults or XML values, to pixels; each
        // constructor runs this once.
        textSize = textSize * Resources.getSystem().getDisplayMetrics().scaledDensity;
        float density = (Resources.getSystem().getDisplayMetrics().density);
        outlineWidth = outlineWidth * density;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(outlineWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        measureText();

        // At construction getWidth is 0, so the rects computed here are placeholders until
        // onSizeChanged recomputes them; children inflated from XML are added later, and
        // onViewAdded attaches the listener to them.
        attachFocusListener();

        setWillNotDraw(false);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {

        TypedArray styledAttr = getContext().obtainStyledAttributes(
                attrs,
                StyleableAttrs.attrSetV1,
                defStyle,
                defStyleRes
        );

        try {

            if (styledAttr.hasValue(R.styleable.NiceView_nv_feedbackText))
                feedbackText = styledAttr.getString(R.styleable.NiceView_nv_feedbackText);

            unfocusColor = styledAttr.getColor(R.styleable.NiceView_nv_unfocusColor, unfocusColor);

            focusColor = styledAttr.getColor(R.styleable.NiceView_nv_focusColor, focusColor);

            errorColor = styledAttr.getColor(R.styleable.NiceView_nv_errorColor, errorColor);

            relativeRadius = styledAttr.getFloat(R.styleable.NiceView_nv_relativeRadius, relativeRadius);

            addOutline = styledAttr.getBoolean(R.styleable.NiceView_nv_addOutline, addOutline);

            addFeedback = styledAttr.getBoolean(R.styleable.NiceView_nv_addFeedback, addFeedback);

            // getDimension returns pixels, and dividing by density stores dp so that initViews can
            // scale it back: at density 2, 3dp gives 6 px, which is stored as 3 and becomes 6 px
            // again.
            outlineWidth = styledAttr.getDimension(R.styleable.NiceView_nv_outlineWidth, outlineWidth * Resources.getSystem().getDisplayMetrics().density) / Resources.getSystem().getDisplayMetrics().density;

        } finally {

            styledAttr.recycle();
        }

        // text element property
        styledAttr = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.text});

        // android:text is a framework attribute, so it is read with its own array; when it is
        // absent, text keeps its empty default.
        try {
            CharSequence sequence = styledAttr.getText(0);
            if (sequence != null)
                text = sequence.toString();
        } finally {
            styledAttr.recycle();
        }
    }

    private void measureText() {
        if (text == null) {
            textBoxSize = new Size(0, 0);
            return;
        }

        Rect textRect = new Rect();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        // The 16 px padding widens the measured label box, and that width sets where the outline
        // resumes after the label.
        textBoxSize = new Size(textRect.width() + 16, textRect.height());
    }

    /**
     * Draws the text on the canvas.
     *
     * @param canvas       The canvas to draw on.
     * @param text         The text to draw.
     * @param relativeSize Relative text size.
     */
    private void drawText(Canvas canvas, int color, RectF rect, String text, float relativeSize) {

        if (text == null || text.length() == 0)
            return;

        // The feedback line passes 0.8, so with a 28 px base size it draws at 22.4 px.
        textPaint.setTextSize(getTextSize() * relativeSize);
        textPaint.setColor(color);

        int wdth = (int) rect.width();

        Layout staticLayout = StaticLayout.Builder
                .obtain(text, 0, text.length(), textPaint, wdth)
                .setLineSpacing(0, 1)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build();

        int textHeight = staticLayout.getHeight();
        int startX = (int) rect.left;
        // Centers the layout vertically: a 40 px rect at top 0 holding 16 px of text starts at y
        // 12; text wraps at the rect width.
        int startY = (int) (rect.top + (rect.height() - textHeight) / 2);

        canvas.save();
        canvas.translate(startX, startY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void attachFocusListener() {

        View input = getInputBox();
        computeRects();

        if (input != null)
            input.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    // Tracks the child's focus rather than this view's own focus, and isFocused
                    // reports this flag.
                    WrappedInputBox.this.focused = focused;
                    invalidate();
                }
            });
    }

    protected void drawBox(Canvas canvas) {

        int color = this.currentColor();

        strokePaint.setColor(color);

        if (addOutline) {

            drawOutline(canvas);
        }

        drawContent(canvas, color);
    }

    protected void drawOutline(Canvas canvas) {

        strokePaint.setStyle(Paint.Style.STROKE);

        Path path = buildOutlinePath(outlineRect);
        canvas.drawPath(path, strokePaint);
    }

    protected void drawContent(Canvas canvas, int color) {

        if (textBoxSize.getWidth() > 0)
            drawText(canvas, color, textRect, text, 1);

        if (addFeedback && feedbackText != null && feedbackText.length() > 0)
            drawText(canvas, color, feedbackRect, feedbackText, .8f);
    }

    public int currentColor() {
        int color;
        // Error wins over focus, and focus wins over idle; the outline, label and feedback all
        // share the result.
        if (inputError)
            color = errorColor;
        else if (focused)
            color = focusColor;
        else
            color = unfocusColor;
        return color;
    }

    protected Path buildOutlinePath(RectF outline) {
        Path path = new Path();

        // Gap in pixels left between the outline's top edge and the label's left side.
        float rimRadius = 10f;
        float radius = getRadius();
        float textOutlineWidth = this.textBoxSize.getWidth();
        boolean hasText = text != null && text.length() != 0;

        // Without a label, the outline is a plain rounded rectangle with no gap.
        if (!hasText) {
            path.addRoundRect(outline, radius, radius, Path.Direction.CW);
            return path;
        }

        float diameter = radius * 2;
        // One diameter-sized square holds each corner arc and is moved to each corner in turn,
        // starting at the top-left.
        RectF arcHolder = new RectF(outline.left, outline.top,
                outline.left + diameter, outline.top + diameter);

        float left = outline.left;
        float top = outline.top;
        float right = outline.right;
        float bottom = outline.bottom;

        float width = outline.width();
        float height = outline.height();

        // Start from bottom-left, move up
        path.moveTo(left, top + height - radius);
        path.lineTo(left, top + radius);

        // Top-left corner
        path.arcTo(arcHolder, 180, 90);
        // The top edge stops rimRadius short of the label but never inside the top-left corner.
        path.lineTo(Math.max(left + radius, textRect.left - rimRadius), top);

        // Horizontal line in maximum width while accounting for the text
        path.moveTo(Math.min(right - radius, textRect.left + textOutlineWidth + 2), top);
        // The moveTo above lifts the pen and leaves the label gap open; drawing resumes 2 px past
        // the padded label box, clamped to where the top-right corner starts.
        path.lineTo(right - radius, top); // top edge across all available width

        // Top-right corner
        arcHolder.right = arcHolder.width() + (arcHolder.left = right - diameter);
        // The square was shifted by reading width() before reassigning left, so it keeps its size;
        // the bottom-right and bottom-left moves below work the same way.
        path.arcTo(arcHolder, 270, 90);

        // Right edge
        path.lineTo(right, bottom - radius);

        // Bottom-right corner
        arcHolder.bottom = arcHolder.height() + (arcHolder.top = bottom - diameter);
        path.arcTo(arcHolder, 0, 90);

        // Bottom edge
        path.lineTo(left + radius, bottom);

        // Bottom-left corner
        arcHolder.right = arcHolder.width() + (arcHolder.left = left);
        // Ends at (left, bottom - radius), the starting point, so the outline is closed without
        // calling close().
        path.arcTo(arcHolder, 90, 90);

        return path;
    }


    // math logic

    protected void computeRects() {

        int width = this.getWidth();
        int height = this.getHeight();

        float unit = this.getUnitSize();

        // outline
        float outlineInset = outlineWidth + 1f;
        // Example at height 160 with feedback: unit is 20, the outline runs from y 20 to 119, and
        // it is inset outlineWidth+1 px from both sides.
        outlineRect = new RectF(
                outlineInset,
                unit,
                width - outlineInset,
                unit * 5 - 1f + unit
        );

        // The label band spans y 0 to 2 units, so text centered in it sits on the outline's top
        // edge at 1 unit; it starts 12 px past the larger of one unit and the radius plus the
        // stroke.
        textRect = new RectF(
                Math.max(unit, getRadius() + outlineWidth) + 12,
                0,
                width,
                unit * 2f
        );

        // Feedback occupies the bottom two units, below the outline's bottom edge at 6 units minus
        // one pixel.
        feedbackRect = new RectF(
                outlineWidth,
                height - unit * 2f,
                width,
                height);

        computeInputRect();
    }

    public int getErrorColor() {
        return errorColor;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public View getInputBox() {

        if (getChildCount() == 0)
            return null;

        return getChildAt(0);
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public float getRadius() {
        // Uses the whole view height: 0.25 on a 160 px view gives a radius of 20.
        return relativeRadius * getHeight() / 2f;
    }

    public float getRelativeRadius() {
        return relativeRadius;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getUnfocusColor() {
        return unfocusColor;
    }

    protected float getUnitSize() {

        int myHeight = this.getHeight();

        // Integer division truncates: 100 px with feedback gives 12, not 12.5.
        return myHeight / (addFeedback ? 8 : 6);
    }

    protected void computeInputRect() {

        float heightUnit = getUnitSize();
        float width = this.getWidth();

        View inputBox = getInputBox();

        if (inputBox == null) {
            inputRect = new RectF();
            return;
        }

        // Centers the child's measured height within the outline, so a 40 px child in the 20..119
        // outline gets top 49.5; horizontally it spans from one unit to the width minus one unit.
        float top = outlineRect.top + (outlineRect.height() - inputBox.getMeasuredHeight()) / 2;

        inputRect = new RectF(
                heightUnit,
                top,
                width - heightUnit * 2 + heightUnit,
                top + inputBox.getMeasuredHeight()
        );
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    public boolean isInputError() {
        return inputError;
    }

    /**
     * Positions the child view at the computed input rectangle.
     */
    protected void updateInputLayout() {
        View child = getInputBox();
        computeRects();
        if (child == null)
            return;

        // The child must carry RelativeLayout.LayoutParams; its position comes from margins
        // truncated to whole pixels, and only the width is forced.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.leftMargin = (int) inputRect.left;
        lp.topMargin = (int) inputRect.top;
        lp.width = (int) inputRect.width();

        child.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Views under 4 px in either dimension draw nothing.
        if (getWidth() < 4 || getHeight() < 4)
            return;

        // Positions the child on the first draw; after that, only onSizeChanged and setAddFeedback
        // reposition it.
        if (!layoutApplied) {
            updateInputLayout();
            layoutApplied = true;
        }

        drawBox(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateInputLayout();
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Children inflated from XML arrive after the constructor, so the focus listener is
        // attached here; it always goes on child 0.
        attachFocusListener();
        invalidate();
    }

    public void setAddFeedback(boolean addFeedback) {
        this.addFeedback = addFeedback;
        updateInputLayout();
        invalidate();
    }

    public void setAddOutline(boolean addOutline) {
        this.addOutline = addOutline;
        invalidate();
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        invalidate();
    }

    public void setFocused(boolean focused) {
        // Redraws only when the state actually changes; setInputError does the same.
        boolean transitioned = this.focused != focused;

        this.focused = focused;

        if (transitioned)
            invalidate();
    }

    public void setInputError(boolean error) {
        boolean transitioned = this.inputError != error;
        this.inputError = error;

        if (transitioned)
            invalidate();
    }

    public void setOutlineWidth(float outlineWidth) {
        // The width goes to the paint as pixels without density scaling, and the rects keep their
        // old inset until computeRects next runs.
        this.outlineWidth = outlineWidth;

        strokePaint.setStrokeWidth(outlineWidth);
    }

    public void setRelativeRadius(float radius) {
        this.relativeRadius = radius;
        computeRects();
        invalidate();
    }

    public void setText(String str) {
        // Only remeasures the label; the new text appears on the next redraw.
        text = str;
        measureText();
    }

    public void setTextSize(float size) {

        // Takes sp, like the default, and converts it to pixels before remeasuring and recomputing
        // the rects.
        textSize = size * Resources.getSystem().getDisplayMetrics().scaledDensity;

        textPaint.setTextSize(textSize);

        measureText();
        computeRects();

        invalidate();
    }

    public void setUnfocusColor(int color) {
        this.unfocusColor = color;
        this.invalidate();
    }
}
