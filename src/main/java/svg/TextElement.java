package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A <text>: text is the element's own character data (its <tspan> children are separate
 * elements), drawn at x+dx, y+dy under the computed transform with the fill, stroke, font size,
 * weight, family and decoration. Its path is the box the text covers, for bounds and hit tests.
 */
public class TextElement extends SvgElement {

    public String text = "";

    public TextElement(ElementRegistry registry, Element element, SvgElement parent, int depth) {
        super(registry, element, parent, depth);
        tagName = "text";
        if (element == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < element.getChildNodes().getLength(); i++) {
            Node node = element.getChildNodes().item(i);
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(node.getNodeValue());
            }
        }
        text = sb.toString().replaceAll("\\s+", " ").trim();
    }

    protected float textX() {
        return style.x + style.dx;
    }

    protected float textY() {
        return style.y + style.dy;
    }

    protected Paint textPaint(Paint paint) {
        SvgStyle s = computedStyle != null ? computedStyle : style;
        paint.setTextSize(s.fontSize > 0 ? s.fontSize : 16);
        Typeface typeface = s.getTypeface();
        if (!SvgUtils.isNullOrEmpty(s.fontFamily)) {
            typeface = Typeface.create(s.fontFamily.replace("'", "").split(",")[0].trim(), typeface.getStyle());
        }
        paint.setTypeface(typeface);
        if (!SvgUtils.isNullOrEmpty(s.textDecoration)) {
            paint.setUnderlineText(s.textDecoration.contains("underline"));
            paint.setStrikeThruText(s.textDecoration.contains("line-through"));
        }
        return paint;
    }

    @Override
    public void renderContent(Canvas c, Paint paint) {
        if (text.length() > 0) {
            c.save();
            if (computedStyle.transform != null) c.concat(computedStyle.transform);
            // An unset fill draws black, as in SVG.
            if (hasFill() || !hasStroke()) {
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                if (hasFill()) applyFill(paint); else paint.setColor(0xFF000000);
                c.drawText(text, textX(), textY(), textPaint(paint));
            }
            if (hasStroke()) {
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                applyStroke(paint);
                // The stroke width is in user units like the text, under the same transform.
                c.drawText(text, textX(), textY(), textPaint(paint));
            }
            c.restore();
        }
        for (SvgElement child : children) {
            child.draw(c, paint);
        }
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        if (text.length() > 0) {
            Paint paint = textPaint(new Paint());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            path.addRect(textX(), textY() + metrics.ascent, textX() + paint.measureText(text),
                    textY() + metrics.descent, Path.Direction.CCW);
        }
        for (SvgElement child : children) {
            Path childPath = child.createPath();
            if (child.style.transform != null) childPath.transform(child.style.transform);
            path.addPath(childPath);
        }
        return path;
    }
}
