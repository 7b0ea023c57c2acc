/*
 * Draws one question as a rounded tile: the background color depends on whether the question was
 * attempted, a focus outline is optional, an optional lower band is colored by score and shows
 * seconds spent, and a centered label falls back to the question number. Colors and sizes are read
 * from styled attributes in the constructor, then two paints are made once and reused on every
 * draw. Only setAttempted and setIsFocused call invalidate; the other setters just store values
 * that apply on the next redraw.
 */
package com.qualera.exam;

import app.core.BitmapUtil;
import app.res.attrs.StyleableAttrs;
import svg.Alignment;
import svg.SvgUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class QuestionMarkView extends AppCompatTextView {

    public int number;
    /**
     * In pixels once readAttributes runs, which scales the default of 4 by screen density.
     */
    public int radius =4;

    private Paint fillPaint;
    private TextPaint textPaint;

    /**
     * Also sets the inset of the drawn rectangle in buildBounds.
     */
    protected int focusBorderSize = 6;
    /**
     * Kept in pixels: readAttributes multiplies the default by density, and setMarkTextSize scales
     * its argument the same way, e.g. 10 at density 2 gives 20.
     */
    protected float markTextSize = 10;
    protected int focusColor = Color.parseColor("#1565C0");
    protected int attemptColor= Color.parseColor("#F0F8FF");
    protected int unattemptColor = Color.parseColor("#F5F5F5");
    protected int correctColor = Color.parseColor("#388E3C");
    protected int wrongColor = Color.parseColor("#E64A19");

    protected boolean addMark =false;
    protected boolean addTextToMark = true;
    protected boolean isFocused = false;
    protected boolean attempted = false;


    protected int timeSpent;
    protected float score;

    public QuestionMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle, 0);
        initPaints();
    }

    private RectF buildBounds() {
        // The stroke is centered on the rectangle's edge, so insetting by half its width keeps the
        // focus outline inside the view; border 6 on a 100×60 view gives (3,3)-(97,57). Integer
        // division means border 5 insets only 2.
        int strokeInset = focusBorderSize / 2;
        return new RectF(
                strokeInset,
                strokeInset,
                getWidth() - strokeInset,
                getHeight() - strokeInset);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Each attribute falls back to the field's current value when the style does not set it.
        TypedArray customAttrs = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1, defStyle, defStyleRes);

        try {
            // Indices into StyleableAttrs.attrSetV1
            focusColor = customAttrs.getColor(13, focusColor);
            attemptColor = customAttrs.getColor(2, attemptColor);
            unattemptColor = customAttrs.getColor(35, unattemptColor);
            correctColor = customAttrs.getColor(6, correctColor);
            wrongColor = customAttrs.getColor(39, wrongColor);


            // Dimensions come back in pixels and are truncated to int; the fallback is the dp
            // default times density.
            radius = (int) customAttrs.getDimension(8, radius * density);

            focusBorderSize = (int) customAttrs.getDimension(26,
                    focusBorderSize * density);

        } finally {
            customAttrs.recycle();
        }
        // Not read from attributes; always the default or current value scaled by density.
        markTextSize = markTextSize * density;

    }

    // Fills the lower band with the correct or wrong color and writes the time spent in it
    protected  void drawTimeBand(Canvas canvas, RectF bounds) {

        // Without addMark no band and no time text are drawn.
        if(!addMark)
            return;
        canvas.save();
        RectF rect = bounds;
        float h = rect.height();
        // The band covers the bottom three tenths, e.g. top 3 and height 54 give startY 40.8.
        float startY = bounds.top + 7 * h / 10;
        Path path = new Path();

        RectF benchmarkRect = new RectF(bounds.left, startY, bounds.right, bounds.bottom);

        path.addRect(benchmarkRect, Path.Direction.CCW);
        // Clipping to the band and then drawing the whole rounded tile keeps the band's lower
        // corners rounded while its top edge stays straight; restore lifts the clip before the
        // text is drawn.
        canvas.clipPath(path);

        // Any score above zero picks correctColor; zero or negative picks wrongColor.
        int bandColor = score > 0 ? correctColor : wrongColor;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(bandColor);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);

        canvas.restore();

        int textColor = BitmapUtil.contrastingTextColor(bandColor);
        String text = timeSpent + "s";

        textPaint.setTextSize(markTextSize);
        textPaint.setColor(textColor);

        if(addTextToMark)
            SvgUtils.drawText(canvas, text, textPaint, benchmarkRect, Alignment.MiddleCenterNoScale);

    }

    public int getBackgroundColor() {

        if(attempted) {
            return attemptColor;
        }
        return unattemptColor;
    }

    protected String getLabelText() {
        String text = getText().toString();
        // An empty text falls back to the number, e.g. number 7 is labelled "7".
        if (text == null || text.length() == 0) {
            text = number + "";
        }
        return text;
    }

    protected int getTextColor() {
        if (isFocused) {
            return focusColor;
        }
        // Unfocused labels get white or black, whichever BitmapUtil picks against the background
        // color.
        return BitmapUtil.pickContrastColor(getBackgroundColor(), Color.WHITE, Color.BLACK);
    }

    public int getAttemptColor() {
        return attemptColor;
    }

    public boolean getAttempted() {
        return attempted;
    }

    public int getCorrectColor() {
        return correctColor;
    }

    public int getFocusBorderSize() {
        return focusBorderSize;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public boolean getIsFocused() {
        return isFocused;
    }

    public float getMarkTextSize() {
        return markTextSize;
    }

    public int getNumber() {
        return number;
    }

    public int getRadius() {
        return radius;
    }

    public float getScore() {
        return score;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public int getUnattemptColor() {
        return unattemptColor;
    }

    public int getWrongColor() {
        return wrongColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is never called, so views under 10 px on either side show nothing at all,
        // not even the TextView text.
        if (getWidth() < 10 || getHeight() < 10) {
            return; // Avoid drawing if size is too small
        }

        RectF rect = buildBounds();

        int backgroundColor = getBackgroundColor();
        int textColor = getTextColor();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
        // Drawing order is background, band, focus outline, then label, so the outline sits over
        // the band and the label is on top.
        canvas.drawRoundRect(rect, radius, radius, fillPaint);

        drawTimeBand(canvas, rect);


        if (isFocused) {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(focusColor);
            // The shared paint is left in STROKE style here, which is why each fill above sets
            // FILL again before drawing.
            fillPaint.setStrokeWidth(focusBorderSize);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }


        // textPaint also carries the band's mark size and color, so typeface, color and size are
        // reset from the TextView each time.
        textPaint.setTypeface(getTypeface());
        textPaint.setColor(getTextColor());
        textPaint.setTextSize(getTextSize());
        String label = getLabelText();
        SvgUtils.drawText(canvas, label, textPaint, rect, Alignment.MiddleCenterNoScale);
    }

    public void setAddMark(boolean addMark) {
        this.addMark = addMark;
    }

    public void setAddTextToMark(boolean addWrongText) {
        this.addTextToMark = addWrongText;
    }

    public void setAttemptColor(int attemptColor) {
        this.attemptColor = attemptColor;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
        invalidate();
    }

    public void setCorrectColor(int correctColor) {
        this.correctColor = correctColor;
    }

    public void setFocusBorderSize(int focusBorderSize) {
        this.focusBorderSize = focusBorderSize;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
        invalidate();
    }

    public void setMarkTextSize(float markTextSize) {
        // Takes a dp value, unlike setRadius and setFocusBorderSize, which store raw pixels.
        this.markTextSize = markTextSize * getContext().getResources().getDisplayMetrics().density;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setScore(float score) {
        // Changes the band color but does not redraw by itself.
        this.score = score;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUnattemptColor(int unattemptColor) {
        this.unattemptColor = unattemptColor;
    }

    public void setWrongColor(int wrongColor) {
        this.wrongColor = wrongColor;
    }
}
