/*
 * Base node of the drawing tree. The static factory maps an XML tag to a node subclass, and init
 * parses the node's style, registers it in the shared registry and recursively builds its
 * children. refresh walks the tree top down, merging each style into a computed style and
 * combining inherited clip shapes; draw then clips to the node's clip region and calls the
 * subclass's renderContent, which for shapes uses drawShape and createPath. The translate, rotate,
 * scale and fit helpers build a matrix and fold it into the local transform, in either absolute or
 * local coordinates.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SvgElement {

    // FACTORY HELPER

    public static SvgElement createElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        SvgElement svgNode = null;
        String elementName = element.getTagName();
        if(elementName.equals("svg")){
            svgNode = new SvgRootElement(registry, element, parent, depth);
        } else if(elementName.equals("style")){
            svgNode = new StyleElement(registry, element, parent, depth);
        } else if (elementName.equals("g")) {
            svgNode = new GroupElement(registry, element, parent, depth);
        } else if (elementName.equals("use")) {
            svgNode = new UseElement(registry, element, parent, depth);
        } else if (elementName.equals("symbol")) {
            svgNode = new SymbolElement(registry, element, parent, depth);
        } else if (elementName.equals("defs")) {
            svgNode = new DefsElement(registry, element, parent, depth);
        } else if (elementName.equals("line")) {
            svgNode = new LineElement(registry, element, parent, depth);
        } else if (elementName.equals("circle")) {
            svgNode = new SvgCircle(registry, element, parent, depth);
        } else if (elementName.equals("ellipse")) {
            svgNode = new EllipseElement(registry, element, parent, depth);
        } else if (elementName.equals("polyline")) {
            svgNode = new PolylineElement(registry, element, parent, depth);
        } else if (elementName.equals("polygon")) {
            svgNode = new PolygonElement(registry, element, parent, depth);
        } else if (elementName.equals("rect")) {
            svgNode = new RectElement(registry, element, parent, depth);
        } else if (elementName.equals("path")) {
            svgNode = new PathElement(registry, element, parent, depth);
        } else if (elementName.equals("text")) {
            svgNode = new TextElement(registry, element, parent, depth);
        } else if (elementName.equals("linearGradient")) {
            svgNode = new LinearGradientElement(registry, element, parent, depth);
        } else if (elementName.equals("radialGradient")) {
            svgNode = new RadialGradientElement(registry, element, parent, depth);
        } else if (elementName.equals("stop")) {
            svgNode = new GradientStop(registry, element, parent, depth);
        } else if (elementName.equals("clipPath")) {
            svgNode = new ClipPath(registry, element, parent, depth);
        } else if (elementName.equals("tspan")) {
            svgNode = new TspanElement(registry, element, parent, depth);
        } else if (elementName.equals("image")) {
            svgNode = new ImageElement(registry, element, parent, depth);
        } else if (elementName.equals("frame")) {
            svgNode = new FrameElement(registry, element, parent, depth);
        }
        return svgNode;
    }

    // style-related attributes: fill / style / transform / (path, rect, circle, ellipse, line... etc)
    public SvgStyle style;

    /**
     * Optional extra clip shape; when set, updateComputedStyle moves it into the parent's computed
     * space and adds it to clipPath.
     */
    public Path ownPath = null;

    public ElementRegistry registry;

    /**
     * Holds the parent's clip contours plus ownPath, rebuilt by updateComputedStyle;
     * getClipRegionPath intersects it with clip-path references.
     */
    protected Path clipPath = null;

    // parent element
    public SvgElement parent = null;

    // list of child elements
    public List<SvgElement> children = new ArrayList();

    /**
     * The style merged with the parent's computed style. It stays null until updateComputedStyle
     * runs, so the path, fill and stroke helpers need a prior refresh, which draw triggers only at
     * the root.
     */
    public SvgStyle computedStyle = null;

    /**
     * Zero marks the root; see isRootElement.
     */
    protected int depth;

    protected boolean hidden;

    public String tagName = "";

    public String elementId;

    /**
     * Cleared by non-drawing subclasses such as DefsElement; draw, combinePaths and hitTest skip
     * invisible nodes.
     */
    protected boolean visible = true;

    boolean renderable = true;

    /**
     * Constructor.
     *
     * @param registry:            reference to the style/element lookup
     * @param startElement:        source xml element
     * @param parent:              parent svgElement
     * @param depth:               element subTree depth ( 0-root)
     */
    public SvgElement(ElementRegistry registry, Element startElement, SvgElement parent, int depth) {
        init(registry, startElement, parent, depth);
    }

    public SvgElement getRootElement() {
        return registry.rootElement;
    }

    /**
     * The argument extracted from the function-form value is looked up as an id and cast to
     * ShaderElement. An unknown id gives null and then a NullPointerException, and another element
     * type gives a ClassCastException. The shader is sized from the root's local bounds, not from
     * this element's.
     */
    protected Shader createShader(String shaderName) {
        String shId = SvgStyle.extractFunctionArg(shaderName);
        ShaderElement sh = (ShaderElement) registry.getElementById(shId);
        return sh.createShader(getRootElement().getLocalBounds(), this);
    }

    public RectF getBoundingBox() {
        Path p = getStyledPath();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * Uses the merged computed transform, whereas getTransformedPath uses only style.transform;
     * absolute operations measure with this one and relative operations with the other.
     */
    public Path getStyledPath() {
        Path p = createPath();
        Matrix m = computedStyle.transform;
        if(m != null){
            p.transform(m);
        }
        return p;
    }

    /**
     * canRender excludes line elements, so a line is never filled even when a fill is set.
     */
    public boolean hasFill() {
        if(!canRender()) return false;
        return SvgStyle.isSet(computedStyle.fill);
    }

    public boolean hasId() {
        if (style == null) return false;
        return !SvgUtils.isNullOrEmpty(style.elementId);
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean hasStroke() {
        if (!isEnabled()) return false;
        return SvgStyle.isSet(computedStyle.stroke);
    }

    /**
     * The node is registered (as root, as style element, and by id) before its children are built,
     * so each child's init already finds its ancestors' entries; a duplicate id overwrites the
     * earlier entry.
     */
    public void init(ElementRegistry inRegistry, Element startElement, SvgElement parent, int inDepth) {
        this.registry = inRegistry;
        if (startElement != null) {
            this.tagName = startElement.getTagName();
        }
        this.parent = parent;
        // When there is a parent, the depth comes from it, so the inDepth + 1 passed to children
        // never affects them; only a parentless node uses inDepth.
        this.depth = this.parent != null ? this.parent.depth + 1 : inDepth;
        style = new SvgStyle(startElement);
        // keep root reference
        if (isRootElement()) {
            this.registry.rootElement = this;
        }
        // keep style tag reference
        if (isStyleElement()) {
            this.registry.styleElement = this;
        }
        elementId = style.elementId;
        // keep reference
        if (hasId()) {
            registry.addElement(elementId, this);
        }

        // apply css, if available
        style.applyClassStyles(registry);

        // build new child nodes
        children = new ArrayList();

        // check if xml element is available
        if (startElement == null) return;

        // process child nodes
        int chSize = startElement.getChildNodes().getLength();

        // Only element nodes become children: text and comment nodes are ignored, and unknown tags
        // yield null and are skipped.
        for (int i = 0; i < chSize; i++) {
            Node chNode = startElement.getChildNodes().item(i);
            // element node?
            if (chNode.getNodeType() == Node.ELEMENT_NODE) {
                SvgElement childElem = SvgElement.createElement(
                        registry, (Element) chNode,
                        this, inDepth + 1);
                if(childElem != null) children.add(childElem);
            }
        }
    }

    public boolean isClipPath() {
        return tagName.equals("clipPath");
    }

    public boolean isDefs() {
        return tagName.equals("defs");
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Coordinates are truncated to ints, so (3.9, 7.2) tests pixel (3, 7) against the clipped
     * rendered region.
     */
    public boolean containsPoint(float x, float y) {
        Region r = getRegion();
        return r.contains((int) x, (int) y);
    }

    public boolean isRootElement() {
        return depth == 0;
    }

    public boolean isStyleElement() {
        return tagName.equals("style");
    }

    /**
     * Each node merges with its parent's already-updated computed style before its children run;
     * called on a subtree, this uses whatever the parent currently holds.
     */
    public void refresh() {
        this.updateComputedStyle();
        for (SvgElement el : (List<SvgElement>) children) {
            if (el == null) continue;
            el.refresh();
        }
    }

    public void updateComputedStyle() {
        // Defs, clip path and parentless nodes keep their own style unmerged, and their
        // descendants inherit from that unmerged style.
        if (this.parent != null && !this.isDefs() && !isClipPath()) {
            this.computedStyle = this.getStyle().merge(this.parent.computedStyle);
            // With a parent clip, the child clip is its own shape in the parent's computed space
            // followed by the parent's clip contours; addPath appends contours and does not
            // intersect them.
            if (this.parent.clipPath != null) {
                // create child clip here
                this.clipPath = new Path();
                if (ownPath != null) {
                    this.clipPath.addPath(ownPath);
                    Matrix matrix = this.parent.computedStyle.transform;
                    if (matrix != null) {
                        this.clipPath.transform(this.parent.computedStyle.transform);
                    }
                }
                this.clipPath.addPath(this.parent.clipPath);
            } else if(ownPath != null ){
                // create own clip
                this.clipPath = new Path();
                this.clipPath.addPath(ownPath);
                Matrix matrix = this.parent.computedStyle.transform;
                if (matrix != null) {
                    this.clipPath.transform(this.parent.computedStyle.transform);
                }
            }
        } else {
            this.computedStyle = this.style;
        }
    }

    /**
     * true routes through transformAbsolute, which refreshes; false appends to the local transform
     * without a refresh.
     */
    public void translateBy(float dx, float dy, boolean absOrRelative) {
        Matrix transformation = new Matrix();
        transformation.postTranslate(dx, dy);
        if (absOrRelative) {
            this.transformAbsolute(transformation);
        } else {
            this.transformRelative(transformation);
        }
    }

    public void translateAligned(float dx, float dy, Alignment alignment) {
        this.translateTo(dx, dy, alignment, true);
    }

    public void translateTo(float x, float y, Alignment alignment, boolean absOrRelative) {
        // Absolute mode measures the box with the computed transform and relative mode with the
        // local one, matching the space each transform mode works in.
        RectF boundingBox = absOrRelative ? this.getBoundingBox() : this.getTransformedBounds();
        PointF newOrigin = new PointF(x, y);
        PointF offset = Alignment.getAnchorOffset(boundingBox, newOrigin, alignment);
        this.translateBy(offset.x, offset.y, absOrRelative);
    }

    public void translateToPoint(PointF newOrigin, Alignment alignment, boolean absOrRelative) {
        this.translateTo(newOrigin.x, newOrigin.y, alignment, absOrRelative);
    }

    /**
     * With P the parent's computed matrix (identity without a parent), L the local matrix and T
     * the transformation, the new local matrix is inverse(P)·T·P·L, so P times the new local
     * equals T·P·L: T acts in parent-applied coordinates. If P cannot be inverted, invert leaves
     * inverse at identity. A refresh then updates computed styles.
     */
    public void transformAbsolute(Matrix transformation) {
        Matrix parentTransform = new Matrix();
        if (hasParent()) {
            parentTransform = this.parent.computedStyle.getMatrix();
        }
        Matrix localTransform = new Matrix(this.style.getMatrix());
        Matrix inverse = new Matrix();
        parentTransform.invert(inverse);
        Matrix newTransform = new Matrix(inverse);
        newTransform.preConcat(transformation);
        newTransform.preConcat(parentTransform);
        newTransform.preConcat(localTransform);
        this.style.transform = newTransform;
        this.refresh();
    }

    /**
     * Appends the transformation after the local transform, so it acts in the parent's space;
     * there is no refresh, so computedStyle stays stale until the next one.
     */
    public void transformRelative(Matrix transformation) {
        Matrix previousTransform = new Matrix(this.style.getMatrix());
        previousTransform.postConcat(transformation);
        this.style.transform = previousTransform;
    }

    /**
     * Only direct children's ids are unregistered; deeper descendants stay in the registry.
     */
    public void clearChildren() {
        for (SvgElement child : (List<SvgElement>) children) {
            String childElId = child.elementId;
            if (childElId != null) {
                registry.removeElement(childElId);
            }
        }
        children.clear();
    }

    /**
     * An element that is not in the list is ignored, and its id stays registered.
     */
    public void removeChild(SvgElement svgElement) {
        if (!children.contains(svgElement)) return;
        children.remove(svgElement);
        String childElId = svgElement.elementId;
        if (childElId != null) {
            registry.removeElement(childElId);
        }
    }

    public SvgElement loadFromSvg(String xmlData) {
        return insertFromSvg(xmlData, -1);
    }

    /**
     * When degreesOrRadians is false, the angle is in radians and is converted first; e.g. π/2
     * becomes 90 degrees, rotated about origin.
     */
    public void rotate(float angle, PointF origin, boolean degreesOrRadians, boolean absOrRelative) {
        Matrix rotation = new Matrix();
        if (!degreesOrRadians) {
            angle = (float) ((angle * 180.0F) / Math.PI);
        }
        rotation.postRotate(angle, origin.x, origin.y);
        if (absOrRelative) {
            this.transformAbsolute(rotation);
        } else {
            this.transformRelative(rotation);
        }
    }

    /**
     * The parsed root becomes a child at position, or is appended when position is negative; a
     * position past the end of the list throws IndexOutOfBoundsException. Ids are registered
     * during creation, and computedStyle stays null until the next refresh.
     */
    public SvgElement insertFromSvg(String xmlData, int position) {
        Document doc = SvgUtils.parseDocument(xmlData);
        SvgElement element =
                SvgElement.createElement(
                        // elem/style lookup
                        registry,
                        // svg element / xml element pointer
                        doc.getDocumentElement(),
                        // parent element
                        this,
                        // child depth
                        depth + 1);
        if (element == null) return null;
        if (position >= 0) {
            children.add(position, element);
        } else {
            children.add(element);
        }
        return element;
    }

    public void setAttribute(String attr, Object value) {
        setAttributeRecursive(attr, value, false);
    }

    /**
     * Uses the root's untransformed local bounds; the target point is the root's top-left minus
     * that box's anchor offset, then adjusted by the root's top-left again, and this element's
     * matching alignment point is moved there.
     */
    public void alignInRoot(Alignment alignment) {
        RectF rootRect = this.registry.rootElement.getLocalBounds();
        PointF refPoint = new PointF(rootRect.left, rootRect.top);
        PointF offset = Alignment.getAnchorOffset(rootRect, refPoint, alignment);
        this.translateAligned(-offset.x + rootRect.left, -offset.y + rootRect.top, alignment);
    }

    /**
     * The value is stored as its toString form, so null throws NullPointerException; recursive
     * also sets it on every descendant.
     */
    public void setAttributeRecursive(String attr, Object value, boolean recursive) {
        style.setAttribute(attr, value.toString());
        if (recursive) {
            for (SvgElement child : (List<SvgElement>) children) {
                child.setAttributeRecursive(attr, value, recursive);
            }
        }
    }

    public ViewAnimation createWalker(AnimationListener animationListener) {
        return new ViewAnimation(this, animationListener);
    }

    /**
     * A url fill installs a shader, and any other set fill becomes a solid color. drawShape resets
     * the paint first so no earlier shader lingers.
     */
    public Paint applyFill(Paint p) {
        p.setStyle(Paint.Style.FILL);
        if (SvgStyle.isUrl(computedStyle.fill)) {
            p.setShader(
                    createShader(
                            computedStyle.fill));
        } else if (SvgStyle.isSet(computedStyle.fill)) {
            p.setColor(computedStyle.fillColor());
        }
        return p;
    }

    public boolean isVisible() {
        return visible;
    }

    public Paint applyStroke(Paint p) {
        p.setStyle(Paint.Style.STROKE);
        if (SvgStyle.isUrl(computedStyle.stroke)) {
            p.setShader(
                    createShader(
                            computedStyle.stroke));
        } else if (SvgStyle.isSet(computedStyle.stroke)) {
            p.setColor(computedStyle.getStrokeColor());
        }
        p.setStrokeWidth(computedStyle.strokeWidth);
        p.setStrokeCap(this.computedStyle.getStrokeCap());
        p.setStrokeJoin(this.computedStyle.getStrokeJoin());
        // The miter limit is set only when it is positive; otherwise the paint keeps its own
        // value.
        if (this.computedStyle.strokeMiterLimit > 0) {
            p.setStrokeMiter(this.computedStyle.strokeMiterLimit);
        }
        // A single dash length is duplicated, e.g. [4] becomes [4, 4], since DashPathEffect needs
        // at least two intervals; the widened array is written back into computedStyle. Only the
        // first dash offset value is used.
        if (this.computedStyle.dashArray != null && this.computedStyle.dashArray.length > 0) {
            float offset = 0;
            if (this.computedStyle.dashOffset != null && this.computedStyle.dashOffset.length > 0) {
                offset = this.computedStyle.dashOffset[0];
            }
            if (this.computedStyle.dashArray.length == 1) {
                this.computedStyle.dashArray = new float[]{
                        this.computedStyle.dashArray[0],
                        this.computedStyle.dashArray[0]
                };
            }
            p.setPathEffect(new DashPathEffect(this.computedStyle.dashArray, offset));
        }

        return p;
    }

    public boolean canRender() {
        return visible && !tagName.equals("line");
    }

    public void scale(float sx, float sy, Alignment alignment) {
        this.scaleAligned(sx, sy, alignment, true);
    }

    public boolean isEnabled() {
        return visible;
    }

    /**
     * Scales about a pivot equal to the box's top-left minus the alignment's anchor offset, in the
     * same absolute or local space that was used to measure the box.
     */
    public void scaleAligned(float sx, float sy, Alignment alignment, boolean absOrRelative) {
        RectF boundingBox = absOrRelative ? this.getBoundingBox() : this.getTransformedBounds();
        PointF refPoint = new PointF(boundingBox.left, boundingBox.top);
        PointF offset = Alignment.getAnchorOffset(boundingBox, refPoint, alignment);
        this.scaleAboutPoint(
                sx, sy,
                new PointF(
                        boundingBox.left - offset.x,
                        boundingBox.top - offset.y),
                absOrRelative
        );
    }

    public boolean isRenderable() {
        return renderable;
    }

    public void scaleAt(float sx, float sy, PointF point) {
        this.scaleAboutPoint(sx, sy, point, true);
    }

    public void scaleAboutPoint(float sx, float sy, PointF point, boolean absOrRelative) {
        Matrix scaleTransform = new Matrix();
        scaleTransform.postScale(sx, sy, point.x, point.y);
        if (absOrRelative) {
            this.transformAbsolute(scaleTransform);
        } else {
            this.transformRelative(scaleTransform);
        }
    }

    /**
     * Children are cleared first so their ids are unregistered; the node's own id is removed only
     * when it has a parent.
     */
    public void remove() {
        this.clearChildren();
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    public void setDisplayed(boolean whether) {
        if (whether) {
            style.display = "";
        } else {
            style.display = "none";
        }
    }

    /**
     * Only the root refreshes here, so drawing a non-root node directly uses its last computed
     * style. Invisible or undisplayed nodes return before renderContent runs.
     */
    public void draw(Canvas c, Paint paint) {
        if (isRootElement()) {
            this.refresh();
        }
        if (!visible) {
            return;
        }
        if(!isDisplayed()){
            return;
        }

        Path rgn = getClipRegionPath(computedStyle.transform);
        boolean hasClip = (rgn != null) && (!rgn.isEmpty());

        // save and restore scope the clip so it does not leak to siblings drawn afterwards.
        if (hasClip) {
            c.save();
            c.clipPath(rgn);
        }

        this.renderContent(c, paint);

        if (hasClip) {
            c.restore();
        }
    }

    /**
     * Only the exact value none hides the node; null, empty or any other value counts as
     * displayed.
     */
    public boolean isDisplayed() {
        return SvgUtils.isNullOrEmpty(style.display) || !style.display.equals("none");
    }

    /**
     * Fill is drawn before stroke, so the stroke sits on top. The paint is reset before each pass
     * so the fill's shader or color does not carry into the stroke, and anti-aliasing is set again
     * because reset clears it.
     */
    protected void drawShape(Canvas c, Paint paint) {

        Path p = getStyledPath();

        // process fill
        if (hasFill()) {
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint = applyFill(paint);
            c.drawPath(p, paint);
        }
        // process stroke
        if (hasStroke()) {
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint = applyStroke(paint);
            c.drawPath(p, paint);
        }
    }

    public void fitInto(RectF destinationRect, Alignment alignment) {
        this.fitIntoBox(destinationRect, alignment, true);
    }

    /**
     * Scales about the top-left first, then moves the scaled box's top-left to destinationRect's
     * corner plus the aligned rectangle's offset, so the move measures the already scaled box. A
     * zero-width or zero-height box makes the scale infinite or NaN.
     */
    public void fitIntoBox(RectF destinationRect, Alignment alignment, boolean absOrRelative) {
        RectF boundingBox = absOrRelative ? this.getBoundingBox() : this.getTransformedBounds();
        float cWidth = destinationRect.width();
        float cHeight = destinationRect.height();
        float inWidth = boundingBox.width();
        float inHeight = boundingBox.height();
        RectF aRg = Alignment.computeBounds(inWidth, inHeight , cWidth, cHeight, alignment);
        float sx = aRg.width() / inWidth;
        float sy = aRg.height() / inHeight;
        float minX = aRg.left;
        float minY = aRg.top;
        float cx = minX + destinationRect.left;
        float cy = minY + destinationRect.top;
        Alignment alg = Alignment.TopLeft;
        this.scaleAligned(sx, sy, alg, absOrRelative);
        this.translateTo(cx, cy, alg, absOrRelative);
    }

    /**
     * Bounds of the untransformed shape, ignoring both the own and the inherited transforms.
     */
    public RectF getLocalBounds() {
        Path bound = createPath();
        RectF bounds = new RectF();
        bound.computeBounds(bounds, true);
        return bounds;
    }

    public PointF getCenter() {
        RectF bound = getLocalBounds();
        return new PointF(bound.centerX(), bound.centerY());
    }

    /**
     * Each clip-path reference drops its first character to form a registry id (e.g. "#a" gives
     * "a"). An unknown id throws NullPointerException. The referenced clip shapes are intersected,
     * and only that intersection receives transform. The inherited clipPath, already in
     * parent-transformed space, is then intersected in, or used alone. The result is null when
     * there is no clipping.
     */
    public Path getClipRegionPath(Matrix transform) {
        Path result = null;

        boolean isClipped = computedStyle.clipPathUrls.size() > 0;

        if (isClipped) {
            // process clip-path
            for (String clipId : (List<String>) computedStyle.clipPathUrls) {
                ClipPath clip = (ClipPath) registry.getElementById(
                        clipId.substring(1));
                Path clipPath = clip.getStyledPath();
                if (result == null) {
                    result = clipPath;
                } else {
                    result.op(clipPath, Path.Op.INTERSECT);
                }
            }
        }

        if (result != null && transform != null && !transform.isIdentity()) {
            result.transform(transform);
        }

        if (this.clipPath != null) {
            if (result == null) {
                result = new Path();
                result.addPath(this.clipPath);
            } else {
                result.op(this.clipPath, Path.Op.INTERSECT);
            }
        }

        return result;
    }

    /**
     * Pre-order search that matches style.name case-insensitively against any given name; each
     * element is added at most once, and the search always continues into children.
     */
    public List findByIds(List ids) {
        List ret = new ArrayList();
        if (style.name != null) {
            for (Object id : ids) {
                String n = (String) id;
                if (this.style.name.equalsIgnoreCase(n)) {
                    ret.add(this);
                    break;
                }
            }
        }
        for (SvgElement el : (List<SvgElement>) this.children) {
            ret.addAll(el.findByIds(ids));
        }
        return ret;
    }

    /**
     * Collects matching descendants in pre-order; this element itself is never included.
     */
    public List findByTagName(String tagName) {
        List result = new ArrayList();
        for (SvgElement element : (List<SvgElement>) children) {
            if (element.tagName.equals(tagName)) {
                result.add(element);
            }
            result.addAll(element.findByTagName(tagName));
        }
        return result;
    }

    public RectF getRenderedBounds() {
        Path rgn = getRenderedPath();
        RectF bounds = new RectF();
        rgn.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * The styled path intersected with the clip region; an absent or empty clip leaves the path
     * whole.
     */
    public Path getRenderedPath() {
        Path rgn = getStyledPath();
        Path clipRgn = this.getClipRegionPath(computedStyle.transform);
        if (clipRgn != null && !clipRgn.isEmpty()) {
            rgn.op(clipRgn, Path.Op.INTERSECT);
        }
        return rgn;
    }

    /**
     * The region is clipped to the path bounds truncated to ints, so e.g. a right edge of 10.9
     * becomes 10 and the sliver beyond it is excluded.
     */
    public Region getRegion() {
        Region rgn = new Region();
        Path p = getRenderedPath();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        rgn.setPath(
                p,
                new Region(
                        (int) bounds.left,
                        (int) bounds.top,
                        (int) bounds.right,
                        (int) bounds.bottom
                )
        );
        return rgn;
    }

    public SvgStyle getStyle() {
        return style;
    }

    public RectF getTransformedBounds() {
        Path p = getTransformedPath();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * Uses only this element's own transform and ignores its parents.
     */
    public Path getTransformedPath() {
        Path p = createPath();
        Matrix m = style.transform;
        if(m != null){
            p.transform(m);
        }
        return p;
    }

    public abstract void renderContent(Canvas c, Paint paint);

    public abstract Path createPath();

}
