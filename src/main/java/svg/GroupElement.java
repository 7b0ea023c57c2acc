/*
 * Treats a group as a container whose geometry and drawing come entirely from its children. The
 * three path methods walk the children in document order. They skip null entries, defs, style
 * elements, clip paths and hidden children, and join whatever remains with addPath. Drawing
 * instead sorts a copy of the children by z-index and lets each child draw itself with the one
 * shared Paint.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class GroupElement extends SvgElement {

    public GroupElement(ElementRegistry document, Element element, SvgElement parent, int zIndex) {
        super(document, element, parent, zIndex);
        this.tagName = "g";
    }

    @Override
    public Path getStyledPath() {
        Path path = new Path();
        for (SvgElement child : children) {
            if (child == null) continue;
            if (child.isDefs() || child.isStyleElement()) continue;
            if (child.isClipPath() || child.isHidden()) continue;
            Path styledPath = child.getStyledPath();
            if (!styledPath.isEmpty()) path.addPath(styledPath);
        }
        return path;
    }

    @Override
    public void renderContent(Canvas canvas, Paint fill) {
        // A copy is sorted, so the children list keeps document order for the path methods.
        List<SvgElement> drawableChildren = new ArrayList<>(this.children);
        // children are drawn in ascending z-index order
        Collections.sort(drawableChildren, new Comparator<SvgElement>() {
            // Negative, zero or positive as e1's z-index is below, equal to or above e2's.
            // Collections.sort is stable, so children with equal z-indices keep document order.
            public int compareByZOrder(SvgElement e1, SvgElement e2) { return e1.style.zIndex - e2.style.zIndex; }

            @Override
            public int compare(SvgElement e1, SvgElement e2) {
                return compareByZOrder(e1, e2);
            }
        });

        for (SvgElement childElement : drawableChildren) {
            childElement.draw(canvas, fill);
        }
    }

    @Override
    public Path getRenderedPath() {
        Path path = new Path();
        for (SvgElement child : children) {
            if (child == null) continue;
            if (child.isDefs() || child.isStyleElement()) continue;
            if (child.isClipPath() || child.isHidden()) continue;
            Path renderedPath = child.getStyledPath();
            if (renderedPath.isEmpty()) continue;
            // The group's own clip region, in its computed transform, is intersected with each
            // child path separately before the union. A null clip leaves the child path as it is.
            Path clipPath = getClipRegionPath(computedStyle.transform);
            if (clipPath != null) renderedPath.op(clipPath, Path.Op.INTERSECT);
            path.addPath(renderedPath);
        }
        return path;
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        for (SvgElement child : children) {
            if (child == null) continue;
            if (child.isDefs() || child.isStyleElement()) continue;
            if (child.isClipPath() || child.isHidden()) continue;
            // Unlike the two methods above, this joins each child's raw createPath geometry.
            Path renderedPath = child.createPath();
            if (!renderedPath.isEmpty()) path.addPath(renderedPath);
        }
        return path;
    }
}
