/*
 * Plain mutable settings handed to JitterEffect.draw; both bounds start null until assigned.
 */
package com.zenvotro.nicev;

import android.graphics.Color;
import android.graphics.RectF;

public class DrawParams {
    public int steps = 8;

    public int color = Color.BLACK;

    public RectF outerBounds;

    public RectF textBounds;

    public float cornerRadius = 16f;
}
