/*
 * Abstract base for drawable effects: each instance fixes a random offset when it is constructed,
 * bounded by the shared static maxOffset, and each subclass supplies its own draw.
 */
package com.zenvotro.nicev;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public abstract class JitterEffect {

    public static float maxOffset = 8f;
    static Random random = new Random();

    // random offset within [-maxOffset, maxOffset]
    public float offset = 0f;

    public JitterEffect() {
        float maxOffset = Math.abs(JitterEffect.maxOffset);
        // Math.abs accepts a negative maxOffset; with maxOffset 8 and nextDouble 0.25 the offset
        // is 0.25*16-8 = -4.
        offset = (float) random.nextDouble() * maxOffset * 2 - maxOffset;
    }

    public abstract void draw(int index, Canvas canvas, Paint paint, DrawParams params);

}
