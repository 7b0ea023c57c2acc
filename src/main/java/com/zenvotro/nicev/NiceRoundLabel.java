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
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// a round label is just text displayed in round corner rectangle form

public class NiceRoundLabel extends AppCompatTextView {

    // background to be displayed all over
	private Paint labelPaint;
	
	// round corners default color green
	protected int fillColor = Color.GREEN;
	// border default color dark gray
	protected int edgeColor = Color.DKGRAY;
	// no border default 
	protected float outlineWidth = 0;
	// round corner radius relative to the smaller side default 1 100%
	protected float relativeRadius = 1;

    // used to initialize 
	private void initPaint() {
		// initialize anti-aliased fill paint for background
        labelPaint = new Paint();
        labelPaint.setColor(fillColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setStrokeCap(Paint.Cap.BUTT);
	}	

    // provide attributes set to construct 
	public NiceRoundLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
		initPaint();
	}

	public NiceRoundLabel(Context context) {
		super(context);
		initPaint();
	}
	
	// find out the attributes defined 
	private void readAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1, defStyle, 0);
		try {
			fillColor  = a.getColor(R.styleable.NiceView_nv_fillColor, fillColor);
			edgeColor  = a.getColor(R.styleable.NiceView_nv_edgeColor, edgeColor);
			outlineWidth  = a.getDimension(R.styleable.NiceView_nv_outlineWidth, outlineWidth);
			relativeRadius     = a.getFloat(R.styleable.NiceView_nv_relativeRadius, relativeRadius);
        } finally {
            a.recycle();
        }
	}

	public int getEdgeColor() {
		return edgeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getOutlineWidth() {
		return outlineWidth;
	}

	public float getRelativeRadius() {
		return relativeRadius;
	}

    private Path buildOutlinePath() {
        Path p = new Path(); 
		
		// Half the stroke width insets the path so the outline is not clipped at the view edges.
		float hw =  outlineWidth/2; // half the stroke width keeps the outline inside the view
		float outlineSize = getMeasuredWidth() - hw * 2;
		float outlineHeight = getMeasuredHeight() - hw * 2;
		
		// The radius is relativeRadius times half the shorter side, so 1 gives fully round ends.
		// For example, a 200×60 view with a 4 px outline gives a 196×56 rect and a radius of 28.
		float cornerRadius = Math.min(outlineSize, outlineHeight) * relativeRadius / 2;
		// rectangle bounds
		RectF outerBounds = new RectF(hw, hw, hw + outlineSize, hw + outlineHeight);

		// build round corner path
		p.addRoundRect(outerBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
		p.close();
		return p;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Views under 4 px are left blank, text included.
		if (getWidth() < 4 || getHeight() < 4) return;

        Path p = buildOutlinePath();

		// One paint serves both fill and stroke, so color and style are reset on each draw.
		labelPaint.setColor(fillColor);
		labelPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(p, labelPaint);

		// put an outline to it
		if (edgeColor != 0 && outlineWidth > 0) {
			labelPaint.setColor(edgeColor);
			labelPaint.setStyle(Paint.Style.STROKE);
			labelPaint.setStrokeWidth(outlineWidth);
			canvas.drawPath( p, labelPaint);
		}

         // The text is drawn last so it sits above the fill and outline.
         super.onDraw(canvas);
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	/**
	 * @param edgeColor the edgeColor to set
	 */
	public void setEdgeColor(int edgeColor) {
		this.edgeColor = edgeColor;
	}

	/**
	 * @param fillColor the fillColor to set
	 */
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * @param outlineWidth the outlineWidth to set
	 */
	public void setOutlineWidth(float outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	/**
	 * @param relativeRadius the relativeRadius to set
	 */
	public void setRelativeRadius(float relativeRadius) {
		this.relativeRadius = relativeRadius;
	}
}
