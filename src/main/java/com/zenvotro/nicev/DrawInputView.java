/*
 * Collects freehand ink as a list of point lists and shows it through an SVG document that holds a
 * rounded background, one path for all strokes and a focus outline. Touches go through
 * TouchGestureHandler to handlePenDown, handlePenMove and handleTap. These edit the strokes and
 * the path commands together, then call refresh, which renders the document into cachedBitmap for
 * onDraw to copy. A press in the top-left menu square calls the menu callback instead of drawing.
 * After a lift the pen-up callback is delayed, so that quick successive strokes report once; undo
 * and clear report at once.
 */
package com.zenvotro.nicev;

import svg.Alignment;
import svg.PathElement;
import svg.RectElement;
import svg.SvgDocument;
import svg.SvgElement;

import app.screen.Callback;
import app.screen.GridScreenUtils;

import com.zenvotro.svggraphics.TouchGestureHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DrawInputView extends View {
    protected SvgDocument svgDocument = null;
    protected PathElement strokePath = null;
    protected RectElement backgroundRect = null;
    protected int borderRadius = 8;
    protected RectElement outlineRect = null;

    public SvgDocument menuIcon = new SvgDocument(
            "<svg height=\"24\" width=\"24\" >\n" +
            "    <path id=\"elem\" fill=\"white\" d=\"M12,2C6.48,2 2,6.48 2,12c0,5.52 4.48,10 10,10s10,-4.48 10,-10C22,6.48 17.52,2 12,2zM12,15.5L7.5,11l1.42,-1.41L12,12.67l3.08,-3.08L16.5,11L12,15.5z\"/> </svg>");
    public SvgDocument placeholderSvg = new SvgDocument("<svg width='200' height='200'> </svg>");

    protected TouchGestureHandler gestureHandler = null;
    protected Bitmap cachedBitmap = null;
    /**
     * Guards render against re-entry; a request made while it is set is stored in redrawPending
     * and pendingInvalidate and replayed when the running pass ends.
     */
    private boolean rendering = false;
    private boolean redrawPending = false;
    private boolean pendingInvalidate = true;
    private boolean toggleFlag = true;
    /**
     * Each inner list is one stroke in view pixels, in drawing order; strokePath mirrors it as one
     * M and then L commands per stroke, and pen down, addPoint, eraseAt and undo keep both in
     * step.
     */
    public List<List<Point> > strokes = new ArrayList<>();
    private int penWidth = 3;
    private float basePenWidth = 2.0f;
    private String penColor = "#F5F5F5";
    private String fillColor = "#404040";
    private Callback<DrawInputView> onPenUpEvent;
    private Callback<DrawInputView> onMenuClickEvent = null;
    /**
     * One shared Runnable, so removeCallbacks can cancel a pending pen-up report before a new one
     * is posted.
     */
    private Runnable penUpTask;

    private Handler handler = new Handler(Looper.getMainLooper());


    private boolean eraserMode = false;
    private int eraserWidth = 10;
    private Callback<DrawInputView> onFirstPenDownEvent;

    /**
     * 如果为True，短按抬起时删除该笔滴墨。
     */
    protected boolean tapPending = false;
    protected boolean enableFocus = false;
    protected String focusColor = "#9A9A9A";
    private float menuPadding = 6f;
    private float menuIconSize = 32f;
    private boolean menuClicked = false;
    /**
     * Touch area of the menu icon, set in onSizeChanged; it stays empty when the menu is disabled,
     * so contains never matches.
     */
    private RectF menuRect = new RectF();
    private float outlineStrokeWidth = 2f;
    private boolean enableMenu = true;


    public DrawInputView(Context context) {
        super(context);
        initView();
    }


    public DrawInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Takes the radius in pixels as given, unlike the initial 8, which initView scales by density;
     * the new shape appears on the next render.
     */
    public void setBorderRadius(int radius) {
        borderRadius = radius;
        backgroundRect.setAttribute("rx", radius);
        backgroundRect.setAttribute("ry", radius);
        outlineRect.setAttribute("rx", radius);
        outlineRect.setAttribute("ry", radius);
    }

    public void setEnableFocus(boolean value) {
        enableFocus = value;
    }

    public void setEnableMenu(boolean value) {
        enableMenu = value;
    }

    /**
     * 设置橡皮模式。
     */
    public void setEraserMode(boolean m) {
        eraserMode = m;
    }


    /**
     * 设置橡皮宽度。
     * @param w 橡皮宽度（像素）。
     */
    public void setEraserWidth(int w) {
        eraserWidth = w;
    }

    /**
     * 设置背景填充色。
     * @param  clr 背景测色码。
     */
    public void setFillColor(String clr) {
        fillColor = clr;
        backgroundRect.setAttribute("fill", clr);
    }

    public void setFocusColor(String color) {
        this.focusColor = color;
    }

    public void setOnFirstPenDownEvent(Callback<DrawInputView> callback) {
        this.onFirstPenDownEvent = callback;
    }

    public void setOnMenuClickEvent(Callback<DrawInputView> callback) {
        this.onMenuClickEvent = callback;
    }

    /**
     * 设置滴墨列表事件。滴墨列表更新后，事件被触发。
     * @param  callback 应用程序实现的、处理滴墨列表情况的回调。
     */
    public void setOnPenUpEvent(Callback<DrawInputView> callback) {
        onPenUpEvent = callback;
    }

    /**
     * 设置滴墨颜色。
     * @param  color 新的画线颜色值（#RGB）。
     */
    public void setPenColor(String color) {
        penColor = color;
        strokePath.setAttribute("stroke", color);
    }

    /**
     * 设置滴墨宽度。
     * @param  w 新的画线宽度（像素）。
     */
    public void setPenWidth(int w) {
        this.penWidth = w;
        strokePath.setAttribute("stroke-width", w);
    }

    /**
     * 根据 strokes 重建SVG中path的d部分。
     */
    protected void buildPath(PathElement pathElement) {
        // Rebuilds in place by clearing and refilling the element's own command list. Example:
        // strokes [(1,1),(5,5)] and [(9,9)] give M 1 1, L 5 5, M 9 9; empty strokes are skipped.
        List<Pair<String, Float[] > > cmds = pathElement.getCommands();
        cmds.clear();
        // hasStrokes looks only at the first stroke, so when that stroke has fewer than two points
        // the path stays empty even if later strokes exist.
        if (!hasStrokes()) {
            return;
        }
        for (List<Point> points : strokes) {
            if (points.size() == 0) {
                continue;
            }
            int count = points.size();
            cmds.add( new Pair<>("M", new Float[] {points.get(0).x * 1f,
                points.get(0).y * 1f
            }));
            for (int i = 1; i < count; i ++) {
                Point pt = points.get(i);
                cmds.add( new Pair<>("L", new Float[] {
                    pt.x * 1f, pt.y * 1f
                }));
            }
        }
    }


    public void notifyPenUpListener() {
        if (onPenUpEvent != null) {
            onPenUpEvent.onResult(this);
        }
    }

    /**
     * 删除最后一笔。并更新滴墨列表。
     */
    public void undoStroke() {
        // With nothing to remove there is no render and no callback.
        if (strokes.size() == 0) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        // Clears directly when nothing drawable is left, otherwise rebuilds from the remaining
        // strokes.
        if (!hasStrokes()) {
            strokePath.getCommands().clear();
        }
        else {
            this.buildPath(strokePath);
        }
        refresh();
        notifyPenUpListener();
    }

    /**
     * 清除已有的所有滴墨，并更新滴墨列表。
     */
    public void clearStrokes() {
        if (strokes.size() == 0) {
            return;
        }
        strokes.clear();
        strokePath.getCommands().clear();
        // Also drops the placeholder overlay, so render stops drawing it.
        placeholderSvg.getRoot().clearChildren();
        refresh();
        notifyPenUpListener();
    }

    /**
     * 成象。但控件产生需要显示的像时，应调用此方法。
     */
    public void refresh() {
        this.render(true);
    }
    public int getBorderRadius() {
        return borderRadius;
    }

    public int getEraserWidth() {
        return eraserWidth;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getFocusColor() {
        return focusColor;
    }

    public Callback<DrawInputView> getOnPenUpEvent() {
        return onPenUpEvent;
    }

    public String getPenColor() {
        return penColor;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }


    /**
     * SVG成象。
     */
    public void render(boolean invalidate) {
        int width = getWidth(), height = getHeight();
        // Before layout the size is 0, so nothing renders; onSizeChanged calls refresh once a real
        // size is known.
        if (svgDocument == null || width < 2 || height < 2) {
            return;
        }
        // While this view or the document is busy, the request is only recorded; the tail of a
        // running pass replays it.
        if (rendering || svgDocument.isRendering() || svgDocument.isDirty()) {
            redrawPending = true;
            pendingInvalidate = invalidate;
            return;
        }
        rendering = true;
        svgDocument.getRoot().setAttribute("width", width);
        svgDocument.getRoot().setAttribute("height", height);
        // The background sits at (1,1), so width-2 and height-2 leave a 1 px margin on each side.
        backgroundRect.setAttribute("width", width - 2);
        backgroundRect.setAttribute("height", height - 2);
        // The outline sits half its stroke width in from the origin and is one stroke width
        // smaller, so the stroke ends exactly at the view edges; at density 2 that is x=2 and
        // width-4 for a 4 px stroke.
        outlineRect.setAttribute("width", width - outlineStrokeWidth);
        outlineRect.setAttribute("height", height - outlineStrokeWidth);
        outlineRect.setDisplayed(enableFocus);
        outlineRect.setAttribute("stroke", focusColor);
        // Placeholder and menu elements are drawn over the document without being added to it.
        List<SvgElement> overlayElements = new ArrayList<>();
        if (placeholderSvg.getRoot().children.size() > 0) {
            placeholderSvg.getRoot().setAttribute("width", width);
            placeholderSvg.getRoot().setAttribute("height", height);
            placeholderSvg.getRoot().refresh();
            overlayElements.addAll(placeholderSvg.getRoot().children);
        }
        if (menuIcon != null && enableMenu) {
            drawMenuIcon();
            overlayElements.addAll(menuIcon.getRoot().children);
        }
        cachedBitmap = svgDocument.renderBitmapSizedWithOverlay(width, height, Alignment.TopLeft,
                overlayElements, new Matrix());
        if (invalidate) {
            postInvalidate();
        }
        rendering = false;
        // Replays one deferred request; requests made in the meantime collapse into it, and the
        // last invalidate flag wins.
        if (redrawPending) {
            redrawPending = false;
            boolean currentInvalidate = pendingInvalidate;
            pendingInvalidate = false;
            this.render(currentInvalidate);
        }
    }

    /**
     * 将当前滴墨渲染为Bitmap，大小由路径范围决定。
     */
    public Bitmap renderIconBitmap(String color, String fill, int strokeW, int padding) {
        // Zero width and height make renderPathBitmap size the bitmap to the ink bounds plus
        // padding.
        return renderPathBitmap(color, fill, 0, 0, strokeW, padding);
    }

    public Bitmap renderPathBitmap(String color, String fill, int w, int h, int strokeW,
            int padding) {
        // Works on a separate document, so the view's own path and colors are untouched; buildPath
        // fills the new path from strokes.
        SvgDocument svg = new SvgDocument("<svg width=\"100\" height=\"100\"> </svg>");
        RectElement rect = (RectElement) svg.getRoot().loadFromSvg(String.format(
                "<rect width=\"200\" height=\"100\" x=\"0\" y=\"0\" fill=\"%s\" />", fill));
        PathElement pathElement = (PathElement) svg.getRoot().loadFromSvg("<path d=\"M 0 0 Z\" />");
        buildPath(pathElement);
        pathElement.setAttribute("stroke", color);
        pathElement.setAttribute("stroke-width", strokeW);
        svg.getRoot().refresh();
        RectF pathRect = pathElement.getRenderedBounds();
        // Canvas size is the ink size plus padding on both sides. For example, bounds of 120x40
        // with padding 8 give 136x56, truncated to whole pixels.
        int width = (int) pathRect.width() + padding * 2;
        int height = (int) pathRect.height() + padding * 2;
        svg.getRoot().setAttribute("width", width);
        svg.getRoot().setAttribute("height", height);
        rect.setAttribute("width", width);
        rect.setAttribute("height", height);
        svg.getRoot().refresh();
        // Places the path at the padding offset with top-left alignment. It then renders centered
        // at w and h when they are given, or else at the computed size.
        pathElement.translateAligned(padding * 1f, padding * 1f, Alignment.TopLeft);
        return svg.renderBitmapSized(w == 0 ? width : w, h == 0 ? height : h, Alignment.MiddleCenter);
    }

    public RectF getPathBounds() {
        // Refreshes the path first so the bounds reflect the latest commands.
        strokePath.refresh();
        return strokePath.getLocalBounds();
    }

    public boolean isRendering() {
        return rendering;
    }

    public RectF getRightEdgeRect(int limit) {
        RectF pathRect = getPathBounds();
        int w = getWidth();
        // The strip runs from the ink's right end, clamped to the view width, to the view's right
        // edge, and is centered on the ink vertically. For example, ink with top 10 and height 60
        // at limit 20 gives top 10 + 40/2 = 30, so y runs from 30 to 50. A limit of 0 or less
        // keeps the full ink height.
        float right = pathRect.right > w ? w : pathRect.right;
        float stripHeight = limit > 0 ? Math.min(pathRect.height(), limit) : pathRect.height();
        float topMargin = pathRect.top + (pathRect.height() - stripHeight) / 2f;
        return new RectF(right, topMargin, w, topMargin + stripHeight);
    }

    public boolean hasStrokes() {
        // True only when a stroke exists and the first stroke has at least two points; later
        // strokes are not examined.
        return strokes.size() > 0 && strokes.get(0).size() > 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only copies the last rendered bitmap; all SVG work happens in render.
        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if (!enableMenu) {
            menuRect = new RectF();
        }
        else {
            // The menu hit area is a top-left square whose side is the icon size plus one padding,
            // e.g. 64 + 12 = 76 px at density 2.
            menuRect = new RectF(0f, 0f, menuIconSize + 0 + menuPadding, menuIconSize + 0 + menuPadding);
        }
        refresh();
    }

    /**
     * 向SVG添加一个路径命令。
     */
    private void addPoint(float x, float y) {
        // In eraser mode a move erases around the point instead of adding ink.
        if (eraserMode) {
            this.eraseAt((int) x, (int) y);
            return;
        }
        // Clamps to 2 px inside the edges; with width 300, x -5 becomes 2 and x 310 becomes 298.
        x = Math.max(x, 2);
        x = Math.min(x, getWidth() - 2);
        y = Math.max(y, 2);
        y = Math.min(y, getHeight() - 2);
        strokePath.getCommands().add(new Pair<>("L", new Float[] {
            x * 1f, y * 1f
        }));
        // Relies on handlePenDown having opened a stroke for this gesture; the stored point is
        // truncated to int while the path keeps the float.
        List<Point> pointList = strokes.get(strokes.size() - 1);
        pointList.add(new Point((int) x, (int) y));
    }

    private void drawMenuIcon() {
        if (!enableMenu) {
            return;
        }
        // Recolors the icon with focusColor and moves it to the padding offset on every render, so
        // color changes show without rebuilding the icon.
        SvgElement elem = menuIcon.findElement("elem");
        elem.setAttribute("fill", this.focusColor);
        elem.translateToPoint(new PointF(menuPadding, menuPadding), Alignment.TopLeft, true);
        menuIcon.getRoot().refresh();
    }

    /**
     * 设置延迟执行。
     */
    private void schedulePenUpEvent() {
        if (onPenUpEvent == null) {
            return;
        }
        // Cancels any pending report first, so a burst of strokes reports once, 200 ms after the
        // last lift.
        handler.removeCallbacks(penUpTask);
        handler.postDelayed(penUpTask, 200);
    }

    private void firePenUpDelayed() {
        if (onPenUpEvent != null) {
            onPenUpEvent.onResult(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the parent from taking over the gesture and always consumes the event, so every
        // touch reaches the gesture handler.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        gestureHandler.onTouch(event);
        return true;
    }

    protected void initView() {
        TouchGestureHandler.GestureListener gestureListener =
                new TouchGestureHandler.GestureListener() {
            @Override
            public void onDown(float x, float y) {
                handlePenDown();
            }

            @Override
            public void onScale(ScaleGestureDetector detector) {

            }

            @Override
            public void onUp(float x, float y) {
                handleTap();
            }

            @Override
            public void onSingleTap(float x, float y) {

            }

            @Override
            public void onDrag(float x, float y) {
                handlePenMove();
            }

            @Override
            public void onDoubleTap(float x, float y) {

            }

        };
        // Scales by density with truncation, so at density 2.625 the pen is 5 px, the border
        // radius 21 and the eraser 26; the compound assignments cast the float products back to
        // int.
        penWidth = (int) (basePenWidth * GridScreenUtils.getDisplayDensity());
        borderRadius *= GridScreenUtils.getDisplayDensity();
        eraserWidth *= GridScreenUtils.getDisplayDensity();
        gestureHandler = new TouchGestureHandler(this, gestureListener);
        gestureHandler.setDoubleTapEnabled(false);
        svgDocument = new SvgDocument("<svg width='200' height='100'></svg>");
        backgroundRect = (RectElement) svgDocument.getRoot().loadFromSvg(String.format(
                "<rect width=\"200\" height=\"100\" x=\"1\" y=\"1\" rx=\"%s\" ry=\"%s\" fill=\"blue\" />",
                borderRadius, borderRadius));
        backgroundRect.setAttribute("fill", fillColor);
        strokePath = (PathElement) svgDocument.getRoot().loadFromSvg("<path d=\"M 0 0 Z\" />");
        // Clears the placeholder path data so the path starts with no commands.
        strokePath.getCommands().clear();
        strokePath.setAttribute("stroke", penColor);
        strokePath.setAttribute("stroke-width", penWidth);
        outlineStrokeWidth = 2f * GridScreenUtils.getDisplayDensity();
        outlineRect = (RectElement) svgDocument.getRoot().loadFromSvg(MessageFormat.format(
                "<rect width=\"200\" height=\"100\" x=\"{0}\" y=\"{0}\" rx=\"{2}\" " +
                "ry=\"{2}\" stroke=\"blue\" stroke-width=\"{1}\" />",
        outlineStrokeWidth / 2f, outlineStrokeWidth, borderRadius));
        outlineRect.setAttribute("stroke", focusColor);
        eraserMode = false;
        menuIcon.getRoot().refresh();
        menuIconSize *= GridScreenUtils.getDisplayDensity();
        menuPadding *= GridScreenUtils.getDisplayDensity();
        // Scales the icon so its viewBox height maps to menuIconSize pixels.
        float scale = menuIconSize / menuIcon.getRoot().style.viewBox.height;
        SvgElement lineElem = menuIcon.findElement("elem");
        lineElem.scaleAt(scale, scale, new PointF(0, 0));
        penUpTask = () -> {
            firePenUpDelayed();
        };
    }

    /**
     * Splits each stroke into runs of points outside the eraser square and keeps only runs of two
     * or more points. For example, with p2 erased, points p0 to p4 give runs p0-p1 and p3-p4; with
     * only p1 erased, p0 alone is dropped and p2-p4 remains. The square has side eraserWidth, and
     * Rect.contains excludes its right and bottom edges.
     */
    private void eraseAt(int x, int y) {
        int x0 = x - eraserWidth / 2, y0 = y - eraserWidth / 2;
        Rect rect = new Rect(x0, y0, x + eraserWidth / 2, y + eraserWidth / 2);
        List<List<Point> > resultList = new ArrayList<>();
        for (List<Point> stroke : strokes) {
            List<Point> current = new ArrayList<>();
            int count = stroke.size();
            for (int i = 0; i < count; i ++) {
                Point pt = stroke.get(i);
                if (rect.contains(pt.x, pt.y)) {
                    if (current.size() > 1) {
                        resultList.add(current);
                    }
                    current = new ArrayList<>();
                }
                else {
                    current.add(pt);
                }
            }
            if (current.size() > 1) {
                resultList.add(current);
            }
        }
        // Replaces the list contents and rebuilds the path; handlePenMove's refresh then redraws.
        strokes.clear();
        strokes.addAll(resultList);
        buildPath(strokePath);
    }

    private void handlePenDown() {
        float x = gestureHandler.getLastEvent().getX(), y = gestureHandler.getLastEvent().getY();
        // A press inside the menu square marks the gesture as a menu press, so its moves and its
        // lift are ignored.
        if (menuRect.contains(x, y)) {
            menuClicked = true;
            if (onMenuClickEvent != null) {
                onMenuClickEvent.onResult(this);
            }
        }
        else {
            // A new stroke counts as a possible tap only when focus is disabled; handleTap removes
            // it if it ends quickly.
            tapPending = !enableFocus;
            // Starting a stroke cancels a pending pen-up report.
            handler.removeCallbacks(penUpTask);
            // The eraser opens no stroke; it only edits existing ones.
            if (!eraserMode) {
                strokePath.getCommands().add(new Pair<>("M", new Float[]{
                        gestureHandler.getLastEvent().getX(), gestureHandler.getLastEvent().getY()
                }));
                List<Point> pointList = new ArrayList<>();
                pointList.add(new Point((int) gestureHandler.getLastEvent().getX(),
                        (int) gestureHandler.getLastEvent().getY()));
                strokes.add(pointList);
            }
        }
        // Runs on every down, menu presses included.
        if (onFirstPenDownEvent != null) {
            onFirstPenDownEvent.onResult(this);
        }
    }
    private void handlePenMove() {
        if (menuClicked) {
            return;
        }
        // Ignores drags still exactly at the stroke's first point, so a touch with no real
        // movement keeps tapPending.
        if (!(eraserMode) && strokes.get(strokes.size() - 1).size() > 0) {
            Point point = strokes.get(strokes.size() - 1).get(0);
            if (point.x == gestureHandler.getLastEvent().getX() &&
                    point.y == gestureHandler.getLastEvent().getY()) {
                return;
            }
        }
        tapPending = false;
        if (!eraserMode) {
            // The first inked move removes the placeholder overlay.
            placeholderSvg.getRoot().clearChildren();
        }
        addPoint(gestureHandler.getLastEvent().getX(), gestureHandler.getLastEvent().getY());
        toggleFlag = !toggleFlag;
        refresh();
    }

    private void handleTap() {
        if (menuClicked) {
            menuClicked = false;
            return;
        }
        // When focus is disabled, a lift within 200 ms of the down with no move off the start
        // point discards the new stroke. A short tap therefore leaves no ink and no pen-up report.
        if (!eraserMode && tapPending && gestureHandler.timeSinceDown() < 200) {
            if (strokes.size() > 0 && strokes.get(strokes.size() - 1).size() > 0) {
                strokes.remove(strokes.size() - 1);
                buildPath(strokePath);
            }
            refresh();
            return;
        }
        else if (!strokes.isEmpty() && strokes.get(strokes.size() - 1).size() == 1) {
            Point point = strokes.get(strokes.size() - 1).get(0);
            addPoint(point.x + 1, point.y);
            addPoint(point.x + 1, point.y - 1);
            addPoint(point.x, point.y - 1);
            render(true);
        }
        // Reports the change after the delay rather than at once.
        schedulePenUpEvent();
    }
}
