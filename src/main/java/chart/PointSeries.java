/*
 * Keeps points added through addPoint and returns them for the Series base as one point list; the
 * axis is ignored.
 */
package chart;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointSeries extends Series {
    List /*PointF*/ points = new ArrayList();
    
    public PointSeries() {
        points = new ArrayList();
    }
    
    @Override
    protected List computePoints(AxisParams axis) {
        // The result holds a single element, the points list itself, wrapped in a new mutable
        // outer list.
        return new ArrayList(
                Lists.singletonList(points)
        );
    }
    
    public void addPoint(float x, float y) {
        points.add( new PointF (x, y) );
    }
}
