package com.zenvotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import chart.AxisParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphViewTest {

    private static MotionEvent event(int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPansAndPinchZoomsTheViewport() {
        GraphView view = new GraphView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view);
        view.setPreserveAxes(true);
        view.getGraphModel().getXAxis().layout(new AxisParams("", -6, 6, 2));
        view.getGraphModel().getYAxis().layout(new AxisParams("", -6, 6, 2));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        AxisParams start = view.getGraphModel().getXAxis().getBounds();
        assertEquals(-6, start.getMin(), 0.01);
        assertEquals(6, start.getMax(), 0.01);

        // Dragging right by 40 px moves the viewport left by 40 px worth of units.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{200, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{210, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{250, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, new float[]{250, 200}));
        AxisParams panned = view.getGraphModel().getXAxis().getBounds();
        float unitsPerPixel = 12f / view.getGraphModel().getConfig().getArea().width();
        assertEquals(start.getMin() - 40 * unitsPerPixel, panned.getMin(), 0.01);
        assertEquals(12, panned.getMax() - panned.getMin(), 0.01);

        // Spreading two fingers apart zooms in: the visible range shrinks.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{150, 200}));
        view.onTouchEvent(event(pointerDown, new float[]{150, 200}, new float[]{250, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{100, 200}, new float[]{300, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{50, 200}, new float[]{350, 200}));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{10, 200}, new float[]{390, 200}));
        AxisParams zoomed = view.getGraphModel().getXAxis().getBounds();
        assertTrue(zoomed.getMax() - zoomed.getMin() < 11);
        AxisParams zoomedY = view.getGraphModel().getYAxis().getBounds();
        assertTrue(zoomedY.getMax() - zoomedY.getMin() < 11);
    }
}
