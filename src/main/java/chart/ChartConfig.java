/*
 * Shared drawing state for a chart: the plot area, origin and scale that place data, plus text and
 * stroke styling and the Paint objects built from it. Text paints are created lazily and rebuilt
 * only after their size setter clears them. Size and colour are reapplied on every get, so a
 * colour change needs no reset. The stroke paint is one instance reset on every get, so settings a
 * caller adds to it do not carry over to the next caller.
 */
package chart;

import svg.ColorParser;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

public class ChartConfig {

    String textColor = "#FFFFFF";
    String fontFamily = "Roboto";
    int textSize = 18;
    int boldTextSize = 18;

    private Paint textPaint = null;
    private Paint boldTextPaint = null;

    protected String strokeColor = "#757575";
    /**
     * Width in pixels used by getStrokePaint; Chart also insets its frame by half of it.
     */
    protected int strokeWidth = 2;

    protected Paint strokePaint = new Paint();

    /**
     * The drawing region; Chart replaces it before layout and drawing.
     */
    RectF area;
    PointF origin;
    /**
     * Chart sets this to the x and y unit spacing of its axes before each render.
     */
    PointF scale;
    boolean shadeWantedRegion = true;
    public boolean highlighted = false;
    // Chart widens the axes to the data bounds before drawing
    public boolean fitToData = false;

    /**
     * The given objects are stored, not copied, so later changes a caller makes to them show up
     * here.
     */
    public ChartConfig(RectF area, PointF origin, PointF scale) {
        this.area = area;
        this.origin = origin;
        this.scale = scale;
    }

    public void setStrokeColor(String color) {
        this.strokeColor = color;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public RectF getArea() {
        return this.area;
    }

    public void setArea(RectF area) {
        this.area = area;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.textPaint = null;
    }

    public void setTextColor(String color) {
        this.textColor = color;
    }

    public Paint getStrokePaint() {
        this.strokePaint.reset();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.strokePaint.setColor(ColorParser.parseColor(this.strokeColor));
        return this.strokePaint;
    }

    public Paint getBoldTextPaint() {
        if (boldTextPaint == null) {
            boldTextPaint = new Paint();
            this.boldTextPaint.setAntiAlias(true);
            this.boldTextPaint.setTypeface(getBoldTypeface());
        }
        boldTextPaint.setTextSize((float) this.boldTextSize);
        boldTextPaint.setColor(ColorParser.parseColor(this.textColor));
        return boldTextPaint;
    }

    public Typeface getBoldTypeface() {
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    public Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTypeface(getRegularTypeface());
        }
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setColor(ColorParser.parseColor(this.textColor));

        return textPaint;
    }

    public Typeface getRegularTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public void setBoldTextSize(int boldTextSize) {
        this.boldTextSize = boldTextSize;
        this.boldTextPaint = null;
    }

    public PointF getOrigin() {
        return this.origin;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
    }

    public PointF getScale() {
        return this.scale;
    }

    public void setScale(PointF scale) {
        this.scale = scale;
    }

    public void setShadeWantedRegion(boolean value) {
        this.shadeWantedRegion = value;
    }

    public boolean isShadeWantedRegion() {
        return this.shadeWantedRegion;
    }

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }


}
