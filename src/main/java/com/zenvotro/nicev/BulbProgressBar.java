/*
 * Draws a thermometer-like progress bar: a round bulb joined to a straight tube with a rounded
 * cap, filled up to completionLevel and optionally labelled with the view's text. The view's
 * aspect ratio picks the layout: when width is at least height the bulb sits at the left and the
 * tube runs right, otherwise the bulb sits at the bottom and the tube rises. onDraw builds the
 * outline path, fills it with backColor, then fills the part of it inside a level rectangle with
 * fillColor. It then strokes the outline with edgeColor and draws the centred label on top.
 * Colours, stroke width, level and tube thickness come from styled attributes at construction and
 * can be changed through setters.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BulbProgressBar extends AppCompatTextView {

    private int backColor = Color.DKGRAY;
    private int fillColor = Color.parseColor("#E64A19");
    private int edgeColor = Color.WHITE;
    /**
     * Outline width in pixels. The literal 2 is only the starting value: loadStyleAttributes
     * multiplies it by display density as the fallback when the attribute is absent.
     */
    private int strokeWidth = 2;
    /**
     * Tube thickness as a fraction of the inner short side. The bulb arcs take the arcsine of this
     * ratio, so values above 1 give no valid angle.
     */
    private float tubeThickness = 0.6f;
    /**
     * Fraction of the long side covered by the fill. At 0 the level rectangle is empty and no fill
     * is drawn; at 1 it covers the whole view.
     */
    private float completionLevel = 0;

    private Paint paint;
    private TextPaint textPaint;

    public BulbProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyleAttributes(attrs, 0);
        initPaints();
    }

    /**
     * Returns the level rectangle that onDraw intersects with the outline path. Its orientation
     * uses the same width-versus-height test as onDraw, so the fill always starts at the bulb end.
     */
    private Path buildLevelClipPath() {
        Path path = new Path();

        int width = getWidth();
        int height = getHeight();
        if (width >= height) {
            path.addRect(0, 0, width * completionLevel, height, Path.Direction.CCW);
        }
        else {
            // The rectangle is anchored to the bottom edge because the vertical bulb is at the
            // bottom. For example, height 200 at level 0.25 gives a rectangle from y=150 to y=200.
            path.addRect(0, height - height * completionLevel, width, height, Path.Direction.CCW);
        }
        path.close();

        return path;
    }

    /**
     * The bulb is a circle whose diameter is the inner short side. The tube is a
     * strip of thickness h through its centre line, ending in a rounded cap. Everything is inset
     * by half the stroke so the outline stays inside the view.
     */
    private Path buildHorizontalTubePath() {
        Path path = new Path();

        float strokeHalf = strokeWidth / 2f;
        float strokeDouble = strokeHalf * 2;
        float left = strokeHalf;
        float top = strokeHalf;
        float width = getWidth() - strokeDouble;
        float height = getHeight() - strokeDouble;
        float diameter = Math.min(width, height);

        float xCenter = left + diameter / 2;

        // Example: a 200x50 view with stroke 2 gives width 198, height 48, diameter 48, xCenter
        // 25, h 28.8 and tubeTop 10.6.
        float h = height * tubeThickness;
        float tubeTop = top + (height - h) / 2;
        float tubeRight = left + width;

        RectF rectF = new RectF(left, top, left + diameter, top + diameter);
        // Half-angle, in degrees, at which the tube edges meet the bulb circle. With the example,
        // asin(14.4/24) = asin(0.6) ≈ 36.87°, so the sweep is about 286.26°.
        float extent = (float) (Math.asin(h * 0.5f / (diameter * 0.5f)) * 180f / Math.PI);
        float sweep = (360f - 2f * extent);

        // X where the tube edges cut the circle: 25 + sqrt(576 - 207.36) = 25 + 19.2 = 44.2.
        float start = xCenter + (float)Math.sqrt(diameter * diameter / 4 - h * h / 4);
        float right = width - h / 2 - strokeHalf;
        RectF rectFTube = new RectF(start, tubeTop, right, tubeTop + h);
        RectF rectFCurve = new RectF(rectFTube.right - h / 2, tubeTop, tubeRight, tubeTop + h);

        // Android angles run clockwise from the +x axis. The arc therefore starts at the lower
        // meeting point (44.2, 39.4), goes round the far side of the bulb, and ends at the upper
        // meeting point. An empty path starts at the arc's first point.
        path.arcTo(rectF, extent, sweep);
        path.lineTo(rectFTube.right, rectFTube.top);

        extent = 180f;
        // Half-ellipse from the top of the cap round its right side to the bottom. The closing
        // line then runs along the lower tube edge back to the bulb's starting point.
        path.arcTo(rectFCurve, 270f, extent);

        path.lineTo(rectFTube.left, rectFTube.bottom);
        path.close();

        return path;
    }

    private Path buildVerticalTubePath() {

        Path path = new Path();

        float strokeHalf = strokeWidth / 2f;
        float strokeDouble = strokeHalf * 2;
        float left = strokeHalf;
        float top = strokeHalf;
        float width = getWidth() - strokeDouble;
        float height = getHeight() - strokeDouble;
        float screenHeight = getHeight();
        float diameter = Math.min(width, height);

        // the target size of tube
        float itemSize = width * tubeThickness;

        float tubeLeft = left + (width - itemSize) / 2;
        float barYStart = top + itemSize / 2;

        // Example: a 50x200 view with stroke 2 gives width 48, diameter 48 and itemSize 28.8.
        // extent is 90 - 36.87 = 53.13°, so the head arc starts at (39.4, 155.8), matching the
        // tube's right edge 10.6 + 28.8.
        float extent = 90f - (float) (Math.asin(itemSize * 0.5f / (diameter * 0.5f)) * 180f / Math.PI);
        float barYEnd =
                height - diameter / 2 - (float) Math.sqrt(diameter * diameter / 4 - itemSize * itemSize / 4);

        // The head circle is pinned to the bottom of the view, measured from the full height less
        // half the stroke.
        RectF rectFHead = new RectF(left, screenHeight - diameter - strokeHalf, left + diameter, screenHeight - strokeHalf);
        RectF rectFTube = new RectF(tubeLeft, barYStart, tubeLeft + itemSize, barYEnd + barYStart);
        RectF rectFCurve = new RectF(tubeLeft, top, rectFTube.right, top + itemSize);

        // Starts at the upper right meeting point and sweeps clockwise round the bottom to the
        // upper left one. The following lineTo then goes straight up the tube's left edge.
        path.arcTo(rectFHead, (-extent), (extent * 2 + 180f));
        path.lineTo(rectFTube.left, rectFTube.top);
        // Top semicircle capping the tube. close() draws the tube's right edge back down to the
        // head arc's start.
        path.arcTo(rectFCurve, 180f, 180f);
        path.close();

        return path;
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(getTypeface());
    }

    private void loadStyleAttributes(AttributeSet attrs, int defStyle) {
        float density = getContext().getResources().getDisplayMetrics().density;

        final TypedArray arr =
                getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.attrSetV1,
                        defStyle, 0);

        try {
            fillColor = arr.getColor(R.styleable.NiceView_nv_fillColor, fillColor);
            backColor = arr.getColor(R.styleable.NiceView_nv_backColor, backColor);
            edgeColor = arr.getColor(R.styleable.NiceView_nv_edgeColor, edgeColor);
            // getDimension returns pixels. The cast truncates, so fractional outline widths round
            // down.
            strokeWidth = (int)arr.getDimension(R.styleable.NiceView_nv_outlineWidth,
                    strokeWidth * density);
            completionLevel = arr.getFloat(R.styleable.NiceView_nv_completionLevel, completionLevel);
            tubeThickness = arr.getFloat(R.styleable.NiceView_nv_tubeThickness, tubeThickness);
        }
        finally {
            arr.recycle();
        }
    }

    private void drawLabel(Canvas canvas) {
        final String labelText = getText().toString();
        if (labelText == null || labelText.length()== 0) return;

        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());

        int textWidth = getWidth();
        final StaticLayout textLayout =
                StaticLayout.Builder.obtain(labelText, 0, labelText.length(),
                                textPaint, textWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(0.0f, 1.0f)
                        .setIncludePad(false)
                        .build();

        int textHeight = textLayout.getHeight();
        int left = 0;
        // The layout spans the full view width and is centred vertically, so the label sits over
        // the middle of the bar whatever the orientation.
        int top = (getHeight() - textHeight) / 2;

        canvas.save();

        canvas.translate(left, top);
        textLayout.draw(canvas);

        canvas.restore();
    }

    public int getBackColor() {
        return backColor;
    }

    public float getCompletionLevel() {
        return completionLevel;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public float getTubeThickness() {
        return tubeThickness;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Views smaller than 4 px in either direction are skipped, which keeps the inset sizes and
        // arcsine inputs from becoming tiny or negative.
        if (getWidth() < 4 || getHeight() < 4) return;

        Path path;
        if (getWidth() >= getHeight()) {
            path = buildHorizontalTubePath();
        }
        else {
            path = buildVerticalTubePath();
        }

        paint.setColor(backColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        Path clipPath = buildLevelClipPath();
        Path path2 = new Path(path);
        // op replaces clipPath with its intersection with the outline. The fill therefore follows
        // the bulb and cap curves. If the operation fails, the fill step is skipped.
        if (clipPath.op(path2, Path.Op.INTERSECT)) {
            canvas.drawPath(clipPath, paint);
        }

        // The outline is stroked after both fills so the edge stays visible over the fill colour.
        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(edgeColor);
            canvas.drawPath(path, paint);
        }

        drawLabel(canvas);
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setCompletionLevel(float completionLevel) {
        // This setter schedules a redraw itself; the other setters take effect at the next draw.
        this.completionLevel = completionLevel;
        invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTubeThickness(float tubeThickness) {
        this.tubeThickness = tubeThickness;
    }
}
