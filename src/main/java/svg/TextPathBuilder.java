/*
 * Builds text as SVG path geometry. loadGlyphs reads one path per character from an SVG glyph
 * sheet, and createTextGroup lays copies of those paths out left to right in a group, then scales
 * and positions the group inside a rectangle. createTextGroup reads the glyph maps, widest glyph
 * and letterSpacing that loadGlyphs sets, and the constructor calls loadGlyphs first.
 */
package svg;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SVG Path 字符渲染器
 */
public class TextPathBuilder {

    protected int letterSpacing; // 字符之间的间距

    private Map <String, List> glyphPaths = new HashMap<String, List>();
    private Map <String, Float> glyphWidths = new HashMap<String, Float>();
    private float maxHeight = 0;
  	private float maxWidth = 0;
  	private float averageWidth = 0;
  	protected String fillColor = "#000000";
  	protected String strokeColor = "#000000";
  	protected float strokeWidth = 2;

    public TextPathBuilder(String svg, String glyphSet) {
        // loadGlyphs replaces this starting spacing.
        letterSpacing = 4;
        loadGlyphs(svg, glyphSet);
    }

    public void loadGlyphs(String svg, String glyphSet) {
    	glyphPaths.clear();
    	glyphWidths.clear();
    	maxHeight = 0;
    	maxWidth = 0;
		SvgDocument doc = new SvgDocument(svg);
		List paths = doc.getRoot().findByTagName("path");
		int count = paths.size();
		doc.getRoot().refresh();

		float total = 0;
		// The i-th path in document order becomes the glyph for the i-th character of glyphSet, so
		// glyphSet needs at least as many characters as there are paths. Each glyph is shifted so
		// that its left edge sits at x=0.
		for (int i = 0; i < count; ++i) {
			String c = "" + glyphSet.charAt(i);
			PathElement path = (PathElement) paths.get(i);
			RectF bounds = path.getLocalBounds();
			float w = bounds.width();
			glyphWidths.put(c, w);
			glyphPaths.put(c, PathTranslator.translate(path.getCommands(), -bounds.left, 0));
			maxHeight = Math.max(maxHeight, bounds.height());
			maxWidth = Math.max(maxWidth, bounds.width());
			total += bounds.width();
		}
		averageWidth = total / (float)count;
		// Spacing is a sixth of the average glyph width, with a minimum of 2: an average of 30
		// gives 5, and an average of 9 gives 2. With no paths the average is NaN, which casts to
		// 0, so spacing becomes 2.
		letterSpacing = Math.max(2, (int)(averageWidth / 6));
    }

    public SvgElement createTextGroup(String text, SvgDocument doc, RectF bounds, Alignment align, int padding) {
    	SvgElement elGroup = doc.getRoot().loadFromSvg("<g></g>");
		int length = text.length();
		float offsetX = letterSpacing;
		float contentStartX = -1;
		for (int i = 0; i < length; ++i) {
		    String c = "" + text.charAt(i);
			// A space advances by a quarter of the widest glyph. Characters without a glyph are
			// skipped and take no room.
			if (c.equals(" "))
                offsetX += maxWidth / 4;
            else if (!glyphWidths.containsKey(c))
                continue;
			else {
				// contentStartX records the leading blank width before the first drawn glyph, so
				// leading spaces keep their share after scaling.
				if (contentStartX < 0)
					contentStartX = offsetX - letterSpacing;
				float charWidth = glyphWidths.get(c);
				List commands = glyphPaths.get(c);
				PathElement pathElement = (PathElement)elGroup.loadFromSvg(String.format(
                    "<path d='M 0 0' fill='%s' stroke-width='%s' fill-rule='evenodd' />", fillColor, "" + strokeWidth));
				pathElement.getCommands().clear();
				pathElement.getCommands().addAll(PathTranslator.translate(commands, offsetX, 0));
                offsetX += charWidth + letterSpacing;
            }
		}

        elGroup.refresh();
        // 缩放到可用空间
        RectF textBounds = elGroup.getRenderedBounds();
        float targetW = bounds.width() - padding * 2;
        // The ratio fits both the width (including the leading blank) and the height. Example:
        // 200x50 bounds, padding 10, and text 80x20 with contentStartX 10 give min(180/90, 30/20)
        // = 1.5.
        float ratio = Math.min(targetW / (textBounds.width() + contentStartX), (bounds.height() - padding * 2) / textBounds.height());
        elGroup.scale(ratio, ratio, Alignment.TopLeft);
        float startX = bounds.left + padding + ratio * contentStartX;
        float startY = bounds.centerY();
        elGroup.translateAligned(startX, startY, Alignment.MiddleLeft);
        return elGroup;
	}

	public void setFillColor(String color) {
		fillColor = color;
	}
}
