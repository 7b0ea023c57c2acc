/*
 * Image view whose content is clipped to a rounded rectangle covering its measured size, with the
 * corner radius read from the nv_edgeRadius attribute (10 px when unset).
 */
package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    protected float cornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cornerRadius = 10f;

        readAttributes(attrs, 0, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int defStyleInt) {
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1, defStyle, defStyleInt);

        try {
            cornerRadius = ta.getDimension(R.styleable.NiceView_nv_edgeRadius, cornerRadius);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
        // Clipping before super.onDraw makes the drawable render only inside the rounded shape;
        // radii larger than half a side yield a pill shape.
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

}
