package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.screen.CollectionUtils;
import app.screen.Transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * chart.ContourRenderer<br/>
 * Draws the zero level of a scalar field using marching squares
 * with adaptive subdivision.
 */
public class ContourRenderer extends Series {
    /**
     * Must be set before getBounds, which samples it with no null check; drawContent draws nothing
     * while it is null.
     */
    public Transformer scalarField = null; // f: R^2 -> R
    /** Upper limit for recursionDepth. */
    public int depthCap = 6; // recursionDepth
    // Upper limit for detailDepth
    public int maxDepth = 10; // detailDepth
    // Squares are always subdivided down to recursionDepth, then only where the contour passes, down to detailDepth
    protected int recursionDepth = 6, detailDepth = 10;
    
    /**
     * Maps chart units to pixels. Example: scale (2, 3), origin (10, 200) and point (5, 4) give
     * (20, 188).
     */
    private PointF toScreen(ChartConfig config, float x, float y) {
        float screenX = x * config.getScale().x + config.getOrigin().x;
        // Y axis inverted in screen coordinates
        float screenY = config.getOrigin().y - y * config.getScale().y;
        return new PointF(screenX, screenY);
    }
    
    /**
     * Connect segments to poly line chains.
     * markers: [PointF start, PointF end][].
     * @param segments Input segments with start/end PointF markers.
     * @return List of separate chains of connected PointF markers.
     */
    private static List connectSegments(List /*PointF[]*/ segments) {
        // Snap points to an even integer grid, so that shared endpoints match
        for (int i = 0; i < segments.size(); i++) {
            // Truncating toward zero and then halving snaps each coordinate to an even pixel: 7.9
            // becomes 6 and -3.5 becomes -2. Ends of neighbouring cells that differ only by
            // rounding noise then compare equal as HashMap keys, since PointF compares by value.
            PointF[] rounded = new PointF[((PointF[])segments.get(i)).length];
            for (int i1 = 0; i1 < ((PointF[])segments.get(i)).length; i1++) {
                PointF f = ((PointF[])segments.get(i))[i1];
                rounded[i1] = new PointF(
                    (((int)f.x) / 2) * 2,
                    (((int)f.y) / 2) * 2
                );
            }
            // Entries are replaced in place, so after this call the caller's list holds the
            // snapped points.
            segments.set(i, rounded);
        }
        // The segment is { PointF a, PointF b }
        Collections.sort((List<PointF[]>) segments, (a, b) -> {
            // This sorts the caller's list too, by start x. Anything that needs the original order
            // or points must read them before this runs.
            return Float.compare(a[0].x, b[0].x);
        });
        
        List /*List<PointF>*/ chains = new ArrayList();
        // Each endpoint maps to every point it shares a segment with. A duplicate segment adds the
        // neighbour twice.
        Map /*Map<PointF, List<PointF>>*/ neighbours = new HashMap();
        for (PointF[] f : ((List<PointF[]>)segments)) {
            if (!neighbours.containsKey(f[0]))
                neighbours.put(
                        f[0], new ArrayList()
                );
            if (!neighbours.containsKey(f[1]))
                neighbours.put(
                        f[1], new ArrayList()
                );
            ((List)neighbours.get(f[0])).add(f[1]);
            ((List)neighbours.get(f[1])).add(f[0]);
        }
        // visited is shared by all searches, so every point lands in exactly one chain. Walks
        // start from chain ends first, so an open chain is collected from one end to the other.
        Set<PointF> visited = new HashSet();
        List<PointF> starts = new ArrayList(neighbours.keySet());
        Collections.sort(starts, (p, q) -> Boolean.compare(
                ((List)neighbours.get(p)).size() != 1, ((List)neighbours.get(q)).size() != 1));
        for (PointF a : starts) {
            if (!visited.contains(a)) {
                ArrayList<PointF> chain = new ArrayList();
                collectConnected(a, neighbours, visited, chain);
                chains.add(chain);
            }
        }
        return chains;
    }
    
    /**
     * Depth-first walk that appends points in visiting order. Recursion depth grows by one frame
     * per point in the chain.
     */
    private static void collectConnected(
            PointF a,
            Map /*Map<PointF, List<PointF>>*/ neighbours, Set /*Set<PointF>*/ visited, List /*List<PointF>*/ chain
    ) {
        visited.add(a);
        chain.add(a);
        for (PointF b : (List<PointF>)neighbours.get(a))
            if (!visited.contains(b))
                collectConnected(b, neighbours, visited, chain);
    }
    
    /**
     * Rewrites and reorders segments through connectSegments, so anything else that reads them
     * must do so first.
     */
    private void drawRegions(Canvas canvas, List /*PointF[]*/ segments, ChartConfig config) {
        // chains: [PointF start, PointF end] => chains: [ [PointF p1, PointF p2, PointF p3], ... ]
        List chains = connectSegments(segments);
        
        Path path = new Path();
        for (final List /*List<PointF>*/ chain : (List<List>)chains) {
            // Skip single-point chains
            if (chain.size() <= 1) continue;
            // Chain's endpoints
            PointF first = (PointF)chain.get(0);
            PointF last = (PointF)chain.get(chain.size() - 1);
            path.moveTo(first.x, first.y);
            for (int i = 1; i < chain.size(); i++)
                path.lineTo(((PointF)chain.get(i)).x, ((PointF)chain.get(i)).y);
            //
            // Close contour, if its endpoints are within 6px
            //
            float distance = PointF.length(last.x - first.x, last.y - first.y);
            // Open chains are kept open, but filling still joins their ends with a straight edge.
            if (distance < 6) path.close();
        }
        Paint fillPaint = getFillPaint();
        RectF area = config.getArea();
        
        // isShadeWantedRegion swaps the filled side. LessThan fills inside when it is set and
        // outside otherwise; GreaterThan does the reverse. Any other comparison fills nothing.
        if ((comparison.equals(Comparison.LessThan) && config.isShadeWantedRegion())
                || (comparison.equals(Comparison.GreaterThan) && !config.isShadeWantedRegion())) {
            // Fill the inside of the contours
            path.setFillType(Path.FillType.WINDING);
            canvas.drawPath(path, fillPaint);
        } else if ((comparison.equals(Comparison.GreaterThan) && config.isShadeWantedRegion())
                || (comparison.equals(Comparison.LessThan) && !config.isShadeWantedRegion())) {
            // Fill the outside of the contours
            Path outside = new Path();
            outside.addRect(area, Path.Direction.CCW);
            outside.addPath(path);
            // Under EVEN_ODD, the area rectangle plus the contours paints points covered an odd
            // number of times, which is the area minus the contour interiors.
            outside.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(outside, fillPaint);
        }
    }
    
    /**
     * Adds the two segments of a saddle cell, (a, b) and (c, d), each mapped to screen.
     */
    private void addCellSegments(List /*PointF[]*/ segments, ChartConfig config, float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        segments.add(new PointF[]{toScreen(config, ax, ay), toScreen(config, bx, by)});
        segments.add(new PointF[]{toScreen(config, cx, cy), toScreen(config, dx, dy)});
    }
    
    /**
     * Each split visits two quadrants directly: with isAxisY those at (x, y) and (x+hw, y+hh),
     * otherwise those at (x+hw, y) and (x, y+hh); through expandBoundsBoth all four are visited.
     * Below depthCap every visited box splits. From depthCap on, only boxes with a corner sign
     * change split, until minDepth, where the box is merged into bounds.
     */
    protected float[] expandBounds(float x, float y, float w, float h, boolean isAxisY, int depth, int depthCap, int minDepth, float[] bounds) {
        if (depth >= depthCap) {
            float[] corners = sampleCorners(x, y, w, h);
            int mask = (int) corners[4];
            // Mask 0 means no corner is negative and 15 means all are. With no sign change on the
            // corners, the box and everything inside it is dropped, even if the field crosses zero
            // between corners.
            if (mask <= 0 || mask >= 15) {
                // Skip
            } else if (depth >= minDepth) {
                // Expand bounds to include this box
                bounds[0] = Math.min(x, bounds[0]);
                bounds[1] = Math.min(y, bounds[1]);
                bounds[2] = Math.max(x + w, bounds[2]);
                bounds[3] = Math.max(y + h, bounds[3]);
            } else {
                float hw = w / 2.0f, hh = h / 2.0f;
                expandBoundsBoth(x + (isAxisY ? 0.0f : hw), y, hw, hh, depth + 1, depthCap, minDepth, bounds);
                if (isAxisY) {
                    expandBoundsBoth(x + hw, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
                } else {
                    expandBoundsBoth(x, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
                }
            }
        } else {
            float hw = w / 2.0f, hh = h / 2.0f;
            expandBoundsBoth(x + (isAxisY ? 0.0f : hw), y, hw, hh, depth + 1, depthCap, minDepth, bounds);
            if (isAxisY) {
                expandBoundsBoth(x + hw, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
            } else {
                expandBoundsBoth(x, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
            }
        }
        return bounds;
    }

    /** Runs expandBounds on one box with each flag, so all four of its quadrants are visited. */
    private void expandBoundsBoth(float x, float y, float w, float h, int depth, int depthCap, int minDepth, float[] bounds) {
        expandBounds(x, y, w, h, true, depth, depthCap, minDepth, bounds);
        expandBounds(x, y, w, h, false, depth, depthCap, minDepth, bounds);
    }
    
    // Position of the zero crossing between a1 and a2, given the values b1 and b2 there
    protected float interpolate(float a1, float a2, float b1, float b2) {
        // Besides zero, an infinite or NaN difference also falls back to the midpoint.
        float den = b2 - b1;
        // Ensure we don't divide by zero
        if (Float.isInfinite(den)
            || Float.isNaN(den)
            || den == 0
            ) return (a1 + a2) / 2;
        // Linear root on the edge. Example: a1=0, a2=10, b1=-2, b2=3 gives den 5 and 10 - 3*10/5 =
        // 4.
        return a2 - (b2 * (a2 - a1)) / den;
    }
    
    /**
     * Corners are a=(x,y), b=(x2,y), c=(x2,y2) and d=(x,y2). ipolY1 and ipolY2 are the x positions
     * of the crossing on edges a–b and d–c. ipolX1 and ipolX2 are the y positions on edges a–d and
     * b–c. A mask and its complement (1/14, 2/13, ...) have the same crossing edges, so they share
     * a case.
     */
    protected void emitSegments(float x, float y, float w, float h, float[] corners, List /*PointF[]*/ segments, ChartConfig config) {
        float x2 = x + w, y2 = y + h;
        float a = corners[0], b = corners[1];
        float d = corners[3], c = corners[2];
        // corners[4] holds the mask as a float; the values 0..15 convert back exactly.
        int mask = (int) corners[4];

        // Interpolate break points
        float ipolY1 = interpolate(x, x2, a, b);
        float ipolY2 = interpolate(x, x2, d, c);
        float ipolX1 = interpolate(y, y2, a, d);
        float ipolX2 = interpolate(y, y2, b, c);

        switch (mask) {
            case 1:
            case 14: segments.add(new PointF[]{ toScreen(config, x, ipolX1), toScreen(config, ipolY1, y) });
                     break;

            case 2:
            case 13: segments.add(new PointF[]{ toScreen(config, ipolY1, y), toScreen(config, x2, ipolX2) });
                     break;

            case 3:
            case 12: segments.add(new PointF[]{ toScreen(config, x2, ipolX2), toScreen(config, x, ipolX1) });
                     break;

            case 4:
            case 11: segments.add(new PointF[]{ toScreen(config, x2, ipolX2), toScreen(config, ipolY2, y2) });
                     break;

            case 6:
            case 9:  segments.add(new PointF[]{ toScreen(config, ipolY2, y2), toScreen(config, ipolY1, y) });
                     break;

            case 7:
            case 8:  segments.add(new PointF[]{ toScreen(config, ipolY2, y2), toScreen(config, x, ipolX1) });
                     break;

            // Both saddle cases join the negative corners across the centre: mask 5 cuts off b and
            // d, mask 10 cuts off a and c. The centre value is not sampled to decide.
            case 5:  // Saddle
                     addCellSegments(segments, config, ipolY2,y2, x,ipolX1, ipolY1,y, x2,ipolX2);
                     break;

            case 10: // Saddle
                     addCellSegments(segments, config, x,ipolX1, ipolY1,y, x2,ipolX2, ipolY2,y2);
                     break;

            case 0:
            default: break; // No segments
        }
    }
    
    /**
     * The uniform split down to recursionDepth gives 4^recursionDepth cells. Below that, only
     * cells with a corner sign change split further, until detailDepth, where segments are
     * emitted. If detailDepth <= recursionDepth, every crossing cell at recursionDepth emits
     * directly.
     */
    protected void subdivide(float x, float y, float w, float h, int depth, List /*PointF[]*/ segments, ChartConfig config) {
        if (depth < recursionDepth) {
            float hw = w / 2.0f, hh = h / 2.0f;
            subdivide(x, y, hw, hh, depth + 1, segments, config);
            subdivide(x + hw, y, hw, hh, depth + 1, segments, config);
            subdivide(x, y + hh, hw, hh, depth + 1, segments, config);
            subdivide(x + hw, y + hh, hw, hh, depth + 1, segments, config);
        } else {
            float[] corners = sampleCorners(x, y, w, h);
            int mask = (int) corners[4];
            if (mask <= 0 || mask >= 15) {
                // Skip
            } else if (depth >= detailDepth) {
                emitSegments(x, y, w, h, corners, segments, config);
            } else {
                float hw = w / 2.0f, hh = h / 2.0f;
                subdivide(x, y, hw, hh, depth + 1, segments, config);
                subdivide(x + hw, y, hw, hh, depth + 1, segments, config);
                subdivide(x, y + hh, hw, hh, depth + 1, segments, config);
                subdivide(x + hw, y + hh, hw, hh, depth + 1, segments, config);
            }
        }
    }
    
    @Override
    public RectF getBounds(AxisParams axis) {
        float[] minmax;
        //
        float l = axis.getMin(), r = axis.getMax();
        //
        float desiredHeight = Math.max(Math.abs(r), Math.abs(l)) * 5.0f;
        float top = -1.0f * desiredHeight, bottom = desiredHeight;
        if (desiredHeight > 100.0f) {
            // Wide ranges use the four-quadrant search with fewer uniform levels. Since depthCap 4
            // is below minDepth 7, past depth 4 only boxes with a sign change are split, and they
            // are merged at depth 7.
            minmax = findBounds(l, top, r - l, bottom - top, 0, 4 /* depthCap */, 7 /* detailDepth */, new float[]{ 8.5070587E37f, 8.5070587E37f, -8.5070587E37f, -8.5070587E37f });
        } else {
            // The min entries start high so any found box lowers them. The max entries start low,
            // so any found box raises them.
            minmax = new float[]{ 8.5070587E37f, 8.5070587E37f, -8.5070587E37f, -8.5070587E37f };
            minmax = expandBounds(l, top, r - l, bottom - top, true, 0, 6 /*depthCap*/, 8 /*detailDepth*/, minmax);
            minmax = expandBounds(l, top, r - l, bottom - top, false, 0, 6 /*depthCap*/, 8 /*detailDepth*/, minmax);
        }
        // No contour found: fall back to a default range
        if (minmax[1] > 5.6713724E37f || minmax[1] == minmax[3])
            minmax = new float[]{l, -10.0f, r, 10.0f};
        // Holds {left, top, right, bottom} in chart units, with top as the smallest y.
        return new RectF(minmax[0], minmax[1], minmax[2], minmax[3]);
    }
    
    @Override
    protected void drawContent(Canvas canvas, ChartConfig config, XAxisRenderer x, YAxisRenderer y) {
        if (scalarField == null) return;
        // The finest depth follows the pixel area: 4^detailDepth is near width*height, so the
        // finest cells are about one pixel when the axes span the area. Example: 400x300 = 120000,
        // log4 ≈ 8.44, so the depth is 8. It is never below 5.
        detailDepth = Math.max(
                5, CollectionUtils.toInt(Math.round(
                    // log4 of the area
                    Math.log(
                        config.getArea().width()
                        * config.getArea().height()
                    ) / Math.log(4)
                ))
        );
        detailDepth = Math.min(detailDepth, maxDepth);
        // Integer division: a detailDepth of 8 gives 5, which depthCap then limits.
        recursionDepth = Math.min(detailDepth * 2 / 3, depthCap);
        
        AxisParams axisX = x.getBounds();
        AxisParams axisY = y.getBounds();

        float l = axisX.getMin(), r = axisX.getMax();
        float b = axisY.getMin(), t = axisY.getMax();

        List /*PointF[]*/ segments = new ArrayList();
        // Cell corners are in chart units; emitSegments converts them to screen.
        subdivide(l, b, r - l, t - b, 0, segments, config);
        
        // Draw segments
        Path path = new Path();
        // The stroke path is built from the raw segments before drawRegions snaps and reorders the
        // same list.
        for (final PointF[] seg : (List<PointF[]>)segments) {
            PointF p1 = seg[0], p2 = seg[1];
            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
        }
        
        // The fill goes first so the contour line paints over it.
        if (!comparison.equals(Comparison.None)) {
            drawRegions(canvas, segments, config);
        }
        
        Paint linePaint = getLinePaint();
        canvas.drawPath(path, linePaint);
    }

    @Override
    protected List computePoints(AxisParams axis) { return new ArrayList(); }
    
    // Sample the 4 corners, return their values and the sign mask
    protected float[] sampleCorners(float x, float y, float w, float h) {
        // Four evaluations per cell, so corners shared with neighbouring cells are evaluated
        // again. A NaN value compares false with < 0 and counts as non-negative, as 0 does.
        float a = (float) scalarField.apply(new Float[]{x, y});
        float b = (float) scalarField.apply(new Float[]{x + w, y});
        float c = (float) scalarField.apply(new Float[]{x + w, y + h});
        float d = (float) scalarField.apply(new Float[]{x, y + h});

        // Bitmask (1=negative)
        //   a ── b
        //   │    │
        //   d ── c
        int mask =
            (a < 0 ? 1 : 0) |
            (b < 0 ? 2 : 0) |
            (c < 0 ? 4 : 0) |
            (d < 0 ? 8 : 0);

        return new float[]{ a, b, c, d, mask };
    }
    
    // Bounds discovery
    protected float[] findBounds(float x, float y, float w, float h, int depth, int depthCap, int minDepth, float[] bounds) {
        if (depth >= depthCap) {
            float[] corners = sampleCorners(x, y, w, h);
            int mask = (int) corners[4];
            if (mask <= 0 || mask >= 15) {
                // Skip
            } else if (depth >= minDepth) {
                // Expand bounds to include this box
                bounds[0] = Math.min(x, bounds[0]);
                bounds[1] = Math.min(y, bounds[1]);
                bounds[2] = Math.max(x + w, bounds[2]);
                bounds[3] = Math.max(y + h, bounds[3]);
            } else {
                float hw = w / 2.0f, hh = h / 2.0f;
                findBounds(x, y, hw, hh, depth + 1, depthCap, minDepth, bounds);
                findBounds(x + hw, y, hw, hh, depth + 1, depthCap, minDepth, bounds);
                findBounds(x, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
                findBounds(x + hw, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
            }
        } else {
            float hw = w / 2.0f, hh = h / 2.0f;
            findBounds(x, y, hw, hh, depth + 1, depthCap, minDepth, bounds);
            findBounds(x + hw, y, hw, hh, depth + 1, depthCap, minDepth, bounds);
            findBounds(x, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
            findBounds(x + hw, y + hh, hw, hh, depth + 1, depthCap, minDepth, bounds);
        }
        return bounds;
    }
}
