/*
 * Parses SVG text into an element tree, renders the whole tree or a chosen list of elements into
 * bitmaps or caller canvases, and maps points back to elements. Each render path builds one matrix
 * from the target size, the alignment and an optional user matrix. It swaps that matrix into the
 * top element's style for the draw, then reassigns the saved transform and refreshes so computed
 * styles match the untouched tree. The rendering flag is raised only while renderToCanvas or
 * renderToCanvasSized runs, and it is mirrored into the registry.
 */
package svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SvgDocument {

    boolean rendering = false;

    boolean dirty = false;

    // optional list of elements to be rendered over main svg
    private List overlays = new ArrayList();

    // root element of the svg document
    SvgElement root;

    // element lookup registry
    public ElementRegistry registry;

    // our paint object
    Paint paint;

    /**
     * The registry is created inline, so every node built during createElement registers into the
     * same instance this document keeps.
     */
    public SvgDocument(String svgText) {
        Document doc = SvgUtils.parseDocument(svgText);
        root = SvgElement.createElement(
                // elem/style lookup
                registry = new ElementRegistry(),
                // svg element / xml element pointer
                doc.getDocumentElement(), null, 0);

        // create anti-aliased paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public static RectF getBounds(List elements) {
        Path p = combinePaths(elements);
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * Only visible elements contribute, each with its rendered path (the transformed shape
     * intersected with any clip region); addPath appends contours rather than computing a boolean
     * union.
     */
    public static Path combinePaths(List elements) {
        Path svgElementsPath = new Path();
        for (SvgElement element : (List<SvgElement>) elements) {
            if (element.isVisible()) {
                svgElementsPath.addPath(element.getRenderedPath());
            }
        }
        return svgElementsPath;
    }

    /**
     * The bitmap takes the size of the aligned rectangle, not cWidth by cHeight; the int casts
     * truncate, and a size under one pixel makes createBitmap throw.
     */
    public static Bitmap renderListToBitmap(List elements, int cWidth, int cHeight, Alignment align, Matrix userTransform, int bgColor) {
        RectF bounds = getBounds(elements);
        RectF canvasRect = Alignment.computeBounds(bounds.width(), bounds.height(), cWidth, cHeight, align);
        Bitmap bmp =
                Bitmap.createBitmap((int) canvasRect.width(), (int) canvasRect.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(bgColor);
        renderListToCanvas(elements, c, cWidth, cHeight, align, userTransform);
        return bmp;
    }

    public static void renderListToCanvas(List elements, Canvas c, int cWidth, int cHeight, Alignment align, Matrix userTransform) {
        RectF bounds = getBounds(elements);
        RectF canvasRect = Alignment.computeBounds(bounds.width(), bounds.height(), cWidth, cHeight, align);
        // The bounds' top-left is moved to the origin, then each axis is scaled separately. E.g.
        // bounds 50x25 at (10,10) into a 100x50 rect give sx = sy = 2, so (10,10) maps to (0,0)
        // and (60,35) to (100,50). Zero-width or zero-height bounds make a scale infinite or NaN.
        float dx = bounds.width();
        float dy = bounds.height();
        float sx = canvasRect.width() / dx;
        float sy = canvasRect.height() / dy;
        float wCanvasRect = canvasRect.width();
        float hCanvasRect = canvasRect.height();
        Matrix tmpM = new Matrix();
        tmpM.postTranslate(-bounds.left, -bounds.top);
        tmpM.postScale(sx, sy);
        if (userTransform != null) tmpM.postConcat(userTransform);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each element's transform reference is saved, the shared matrix is applied, and refresh
        // rebuilds the subtree's computed styles before drawing; the saved reference is then
        // reassigned and refreshed again.
        for (SvgElement element : (List<SvgElement>) elements) {
            Matrix m = element.style.transform;
            element.style.applyMatrix(tmpM);
            element.refresh();
            element.draw(c, p);
            element.style.transform = m;
            element.refresh();
        }
    }

    /**
     * Unlike renderListToCanvas this loop never refreshes, so each overlay draws with the computed
     * style it already holds, using the document's shared paint.
     */
    private void renderElements(List elements, Canvas c, Matrix tmpM) {
        for (SvgElement element : (List<SvgElement>) elements) {
            Matrix m = element.style.transform;
            element.style.applyMatrix(tmpM);
            element.draw(c, paint);
            element.style.transform = m;
        }
    }

    /**
     * The width ratio is used for both axes, which keeps the aspect ratio. E.g. a root 100 wide
     * and a canvasRect 200 wide at left 20 give a scale of 2, then a shift of 20 that is in canvas
     * pixels because it comes after the scale.
     */
    public Matrix getViewMatrix(float cWidth, float cHeight, Alignment align) {
        RectF canvasRect = getViewBox(cWidth, cHeight, align);
        float dx = root.style.width;
        float dy = root.style.height;
        // uniform scale taken from the width ratio
        float sx = canvasRect.width() / dx;
        Matrix sMatrix = new Matrix();
        sMatrix.postScale(sx, sx);
        sMatrix.postTranslate(canvasRect.left, canvasRect.top);
        return sMatrix;
    }

    public SvgElement findElement(String elementName) {
        return registry.getElementById(elementName);
    }

    public SvgElement hitTest(float x, float y, float cWidth, float cHeight, Alignment align, Matrix userTransform, boolean requireRenderable, boolean requireElementId) {
        List stack = new ArrayList();
        Matrix sMatrix = getViewMatrix(cWidth, cHeight, align);
        if (userTransform != null) sMatrix.postConcat(userTransform);
        SvgElement element = root;
        // The root's transform is swapped for the view matrix plus the user matrix and refreshed,
        // so containsPoint tests in the same canvas coordinates used for drawing; the old
        // transform is restored after the search.
        Matrix m = element.style.transform;
        element.style.transform = sMatrix;
        element.refresh();
        stack.add(registry.rootElement);
        SvgElement ret = null;

        // Depth-first with a LIFO stack: children are pushed in document order and popped
        // last-first, so topmost siblings come first. A match clears every pending node before its
        // own children are pushed, so any later match lies inside it. Invisible or undisplayed
        // nodes are skipped along with their subtrees.
        while (stack.size() > 0) {
            // pop element
            element = (SvgElement) stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);

            // process element
            if (element.isVisible() && element.isDisplayed()) {
                if ((element.isRenderable() || !requireRenderable) && (element.hasId() || !requireElementId) && element.containsPoint(x, y)) {
                    stack.clear();
                    ret = element;
                }
                // add children for processing
                stack.addAll(element.children);
            }

        }
        // recover original matrix
        element = root;
        element.style.transform = m;
        element.refresh();
        return ret;
    }

    public SvgElement getRoot() {
        return registry.rootElement;
    }

    public RectF getViewBox(float cWidth, float cHeight, Alignment align) {
        return Alignment.computeBounds(root.style.width, root.style.height, cWidth, cHeight, align);
    }

    public void setRendering(boolean whether) {
        this.rendering = whether;
        registry.setRenderingActive(whether);
    }

    public boolean isRendering() {
        return rendering;
    }

    public boolean isDirty() {
        return dirty;
    }

    public Bitmap renderBitmap(int outWidth, int outHeight) {
        return renderBitmapAligned(outWidth, outHeight, Alignment.TopLeft);
    }

    public Bitmap renderBitmapAligned(int outWidth, int outHeight, Alignment alignment) {
        return renderBitmapWithOverlay(outWidth, outHeight, alignment, null, null);
    }

    public Bitmap renderBitmapWithOverlay(int outWidth, int outHeight, Alignment alignment, List overlayList, Matrix userTransform) {
        RectF canvasRect = getViewBox(outWidth, outHeight, alignment);
        // Only the aligned rectangle's size is allocated; renderToCanvas does not offset by
        // canvasRect.left/top, so the image starts at the bitmap origin.
        Bitmap bmp =
                Bitmap.createBitmap((int) canvasRect.width(), (int) canvasRect.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        renderToCanvas(c, outWidth, outHeight, alignment, overlayList, userTransform);
        return bmp;
    }

    public void renderToCanvas(Canvas c, int outWidth, int outHeight, Alignment alignment, List overlayList, Matrix userTransform) {
        setRendering(true);
        RectF canvasRect = getViewBox(outWidth, outHeight, alignment);
        float dx = root.style.width;
        float dy = root.style.height;
        float sx = canvasRect.width() / dx;
        float sy = canvasRect.height() / dy;
        float wCanvasRect = canvasRect.width();
        float hCanvasRect = canvasRect.height();

        Matrix m = registry.rootElement.style.transform;
        Matrix tmpM = new Matrix();
        // x and y are scaled separately, by canvasRect size over the root's width and height, then
        // the user matrix is appended.
        tmpM.postScale(sx, sy);
        if (userTransform != null) tmpM.postConcat(userTransform);

        // handle viewBox
        if(root.style.x != 0 || root.style.y != 0){
            // preTranslate makes the viewBox shift act before scaling: with root x = 10 and sx =
            // 2, source x 10 maps to 0 and 15 maps to 10.
            tmpM.preTranslate(-root.style.x, -root.style.y);
        }

        registry.rootElement.style.applyMatrix(tmpM);
        // draw on the root refreshes the whole tree, so the swapped matrix reaches every computed
        // style before painting; overlays then reuse tmpM.
        root.draw(c, paint);
        if (overlayList != null) renderElements(overlayList, c, tmpM);
        if (overlays != null) renderElements(overlays, c, tmpM);
        // recover original matrix
        registry.rootElement.style.transform = m;
        root.refresh();
        setRendering(false);
    }

    public Bitmap renderBitmapSized(int outWidth, int outHeight, Alignment alignment) {
        return renderBitmapSizedWithOverlay(outWidth, outHeight, alignment, null, null);
    }

    public Bitmap renderBitmapSizedWithOverlay(int outWidth, int outHeight, Alignment alignment, List overlayList, Matrix userTransform) {
        // The bitmap takes the full requested size, and the content is placed inside it at the
        // aligned rectangle's offset.
        Bitmap bmp =
                Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        renderToCanvasSized(c, outWidth, outHeight, alignment, overlayList, userTransform);
        return bmp;
    }

    public void renderToCanvasSized(Canvas c, int outWidth, int outHeight, Alignment alignment, List overlayList, Matrix userTransform) {
        setRendering(true);
        RectF canvasRect = getViewBox(outWidth, outHeight, alignment);
        float dx = root.style.width;
        float dy = root.style.height;
        float sx = canvasRect.width() / dx;
        float sy = canvasRect.height() / dy;
        float wCanvasRect = canvasRect.width();
        float hCanvasRect = canvasRect.height();
        Matrix m = registry.rootElement.style.transform;
        Matrix tmpM = new Matrix();
        tmpM.postScale(sx, sy);
        // The translation follows the scale, so it is in output pixels: canvasRect left 50 shifts
        // the drawing 50 pixels right whatever the scale.
        tmpM.postTranslate(canvasRect.left, canvasRect.top);
        if (userTransform != null) tmpM.postConcat(userTransform);
        registry.rootElement.style.applyMatrix(tmpM);
        root.draw(c, paint);
        if (overlayList != null) renderElements(overlayList, c, tmpM);
        if (overlays != null) renderElements(overlays, c, tmpM);
        // recover original matrix
        registry.rootElement.style.transform = m;
        root.refresh();
        setRendering(false);
    }

}
