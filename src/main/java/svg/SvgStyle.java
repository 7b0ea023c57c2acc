/*
 * Holds the parsed presentation and geometry values of one SVG element and turns them into Android
 * paint settings. Attribute strings come in through the Element constructor, parseStyle or
 * setAttribute, and applyAttribute routes them into typed fields. The raw strings are kept as
 * well, so inheritAttributes can replay them into another style and applyClassStyles can layer
 * class rules under the element's own values. Unset values are null or empty strings, null arrays,
 * 0, or -1 for the opacities, and merge relies on these markers to fill gaps from another style.
 */
package svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import static svg.SvgUtils.isNullOrEmpty;

public class SvgStyle {

  public String fill, stroke, href, stopColor, fillRule;
  /**
   * The four opacity fields start at -1 to mean unset, and resolveColor and merge test them with <
   * 0.
   */
  public float strokeWidth, radius, cx, cy, rx, ry, x, y, dx, dy, x1, y1, x2, y2, fx, fy, fillOpacity = -1, offset, stopOpacity = -1, strokeOpacity = -1, strokeMiterLimit, opacity = -1, width, height;
  public float[] dashArray, dashOffset, rotate, points;
  public Matrix transform, gradientMatrix;
  public String strokeLinecap, strokeLinejoin;
  /**
   * Holds references such as #clip1 with the hash kept; applyAttribute appends each clip-path
   * value, and only merge skips entries already present.
   */
  public List clipPathUrls;
  /**
   * attributes maps a numeric attribute name to the unit text left after its number, such as px or
   * %; rawAttributes keeps the original strings for replay.
   */
  public Map attributes = new HashMap(), rawAttributes;
  public String spreadMethod, gradientUnits, elementId, clipPathRef, source = "";
  public String fontWeight, fontFamily, textDecoration, name, pathData, className, display;
  public int fontSize, zIndex = 0;
  public ViewBox viewBox;
  public AspectRatio preserveAspectRatio;

  public SvgStyle() {
    clipPathUrls = new ArrayList();
    rawAttributes = new HashMap();
  }

  // Parses the numeric part of the value and remembers the unit that is left over
  private float parseValue(String attrName, String attrValue) {
    // Finds the first signed decimal with an optional exponent, e.g. 12.5px gives 12.5, -.5em
    // gives -.5 and 1e3 gives 1e3.
    Matcher matcher = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(attrValue);
    String numeric = matcher.find() ? matcher.group() : "";
    // For 50% the unit left is %, which isPercent later checks.
    String unit = attrValue.replace(numeric, "").trim();
    // The unit is stored before conversion, so a value with no number still records its whole text
    // as the unit.
    attributes.put(attrName, unit);
    // When no number is found, Float.valueOf throws NumberFormatException, which applyAttribute
    // catches so the field keeps its old value.
    return Float.valueOf(numeric);
  }


  /**
   * Returns the text inside the outermost parentheses minus its first character, e.g. url(#grad1)
   * gives grad1; without parentheses, group throws IllegalStateException.
   */
  public static String extractFunctionArg(String value) {
    Matcher matcher = Pattern.compile("\\((.+)\\)").matcher(value);
    String inner;
    matcher.find();
    inner = matcher.group(1).trim();
    return inner.substring(1);
  }

  /**
   * Null, empty and the keyword none count as unset; any other text, even whitespace, counts as
   * set.
   */
  public static boolean isSet(String value) {
    if (!isNullOrEmpty(value) && !value.equals("none"))
      return true;
    return false;
  }

  public static boolean isUrl(String value) {
    return value.startsWith("url");
  }


  /**
   * Goes through copyTo, so id, class, name, path data, zIndex, clipPathRef, viewBox and
   * preserveAspectRatio stay at their defaults in the copy.
   */
  public SvgStyle copy() {
    SvgStyle copy = new SvgStyle();
    copyTo(copy);
    return copy;
  }


  /**
   * Returns a copy in which each listed property still unset here is taken from other, and values
   * set here win. For example, an empty fill here with red in other gives red, while a strokeWidth
   * of 2 here stays 2. This style is not changed.
   */
  public SvgStyle merge(SvgStyle other) {
    SvgStyle merged = copy();
    if (isNullOrEmpty(fill) && !isNullOrEmpty(other.fill))
      merged.fill = other.fill;
    if (isNullOrEmpty(stroke) && !isNullOrEmpty(other.stroke))
      merged.stroke = other.stroke;
    if (strokeWidth == 0 && other.strokeWidth > 0)
      merged.strokeWidth = other.strokeWidth;
    if (isNullOrEmpty(fillRule) && !isNullOrEmpty(other.fillRule))
      merged.fillRule = other.fillRule;
    if (fillOpacity < 0 && other.fillOpacity >= 0)
      merged.fillOpacity = other.fillOpacity;
    if (opacity < 0 && other.opacity >= 0)
      merged.opacity = other.opacity;
    if (isNullOrEmpty(strokeLinecap) && !isNullOrEmpty(other.strokeLinecap))
      merged.strokeLinecap = other.strokeLinecap;
    if (isNullOrEmpty(strokeLinejoin) && !isNullOrEmpty(other.strokeLinejoin))
      merged.strokeLinejoin = other.strokeLinejoin;
    if (strokeMiterLimit == 0 && other.strokeMiterLimit > 0)
      merged.strokeMiterLimit = other.strokeMiterLimit;
    if (strokeOpacity < 0 && other.strokeOpacity >= 0)
      merged.strokeOpacity = other.strokeOpacity;
    if (dashArray == null && other.dashArray != null)
      merged.dashArray = other.dashArray;
    if (dashOffset == null && other.dashOffset != null)
      merged.dashOffset = other.dashOffset;
    if (fontSize == 0 && other.fontSize > 0)
      merged.fontSize = other.fontSize;
    if (isNullOrEmpty(fontFamily) && !isNullOrEmpty(other.fontFamily))
      merged.fontFamily = other.fontFamily;
    if (isNullOrEmpty(fontWeight) && !isNullOrEmpty(other.fontWeight))
      merged.fontWeight = other.fontWeight;
    if (isNullOrEmpty(textDecoration) && !isNullOrEmpty(other.textDecoration))
      merged.textDecoration = other.textDecoration;
    // Clip references from other go after this style's own, skipping any already listed.
    if (other.clipPathUrls.size() > 0)
      for (Iterator iterator = other.clipPathUrls.iterator();
           iterator.hasNext(); ) {
        String url = (String) iterator.next();
        if (!merged.clipPathUrls.contains(url))
          merged.clipPathUrls.add(url);
      }
    // When both have transforms, postConcat applies this style's transform first and other's after
    // it.
    if (other.transform != null)
      if (transform == null) {
        Matrix matrix = new Matrix(other.transform);
        merged.transform = matrix;
      } else {
        Matrix matrix2 = new Matrix(merged.transform);
        matrix2.postConcat(other.transform);
        merged.transform = matrix2;
      }
    return merged;
  }

  /**
   * Overwrites the target's fields: matrices and both maps become new objects and the clip list is
   * refilled in place, while the float arrays are shared by reference.
   */
  public void copyTo(SvgStyle to) {
    to.display = display;
    to.width = width;
    to.height = height;

    to.radius = radius;
    to.cx = cx;
    to.cy = cy;
    to.rx = rx;
    to.ry = ry;
    to.x = x;
    to.y = y;
    to.dx = dx;
    to.dy = dy;
    to.x1 = x1;
    to.y1 = y1;
    to.x2 = x2;
    to.y2 = y2;
    to.fx = fx;
    to.fy = fy;
    to.fill = fill;
    to.stroke = stroke;
    to.strokeWidth = strokeWidth;
    // A null matrix here is not copied, so the target keeps whatever matrix it already had.
    if (transform != null) to.transform = new Matrix(transform);
    if (gradientMatrix != null) to.gradientMatrix = new Matrix(gradientMatrix);
    to.href = href;
    to.clipPathUrls.clear();
    to.clipPathUrls.addAll(clipPathUrls);
    to.offset = offset;
    to.stopColor = stopColor;
    to.stopOpacity = stopOpacity;
    to.points = points;
    to.fillRule = fillRule;
    to.fillOpacity = fillOpacity;
    to.strokeLinecap = strokeLinecap;
    to.strokeLinejoin = strokeLinejoin;
    to.strokeMiterLimit = strokeMiterLimit;
    to.dashArray = dashArray;
    to.dashOffset = dashOffset;
    to.strokeOpacity = strokeOpacity;
    to.opacity = opacity;
    to.fontSize = fontSize;
    to.fontFamily = fontFamily;
    to.fontWeight = fontWeight;
    to.rotate = rotate;
    to.textDecoration = textDecoration;
    to.gradientUnits = gradientUnits;
    to.spreadMethod = spreadMethod;
    to.attributes = new HashMap(attributes);
    to.source = source;
    to.rawAttributes = new HashMap(rawAttributes);
  }


  /**
   * Returns 0, which is fully transparent, for an unset value, and opaque Color.GREEN for any
   * value with a parenthesis. A parse exception leaves the channels at 0, giving black at the
   * chosen alpha, or transparent if no opacity is set.
   */
  public int resolveColor(String value, float colorOpacity) {
    int color = 0;
    if (!isSet(value))
      return 0;
    if (value.contains("("))
      return Color.GREEN;
    try {
      color = ColorParser.parseColor(value, 0);
    } catch (Exception ignored) {
    }
    // When both opacities are set, alpha is their average. For example, opacity 0.5 and
    // colorOpacity 1 give (127.5 + 255) / 2, which truncates to 191.
    if (colorOpacity >= 0 && opacity >= 0) {
      float[] alphas = new float[2];
      alphas[0] = opacity * 255;
      alphas[1] = colorOpacity * 255;
      color = Color.argb((int) ((alphas[0] + alphas[1]) / 2), Color.red(color), Color.green(color), Color.blue(color));
    } else if (colorOpacity >= 0) {
      color = Color.argb((int) (colorOpacity * 255), Color.red(color), Color.green(color), Color.blue(color));
    } else if (opacity >= 0) {
      color = Color.argb((int) (opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
    return color;
  }

  public int fillColor() {
    return resolveColor(fill, fillOpacity);
  }

  /**
   * Only evenodd, in any case and with surrounding spaces, gives EVEN_ODD; anything else,
   * including an unset rule, gives WINDING.
   */
  public Path.FillType getFillType() {
    String lowerCase;
    if (isNullOrEmpty(fillRule))
      lowerCase = "";
    else
      lowerCase = fillRule.trim().toLowerCase();
    switch (lowerCase) {
      case "evenodd":
        return Path.FillType.EVEN_ODD;
      case "nonzero":
        return Path.FillType.WINDING;
    }
    return Path.FillType.WINDING;
  }

  /**
   * Only the word bold, in any case, selects the bold default face; numeric weights such as 700
   * stay normal, and fontFamily is not used.
   */
  public Typeface getTypeface() {
    Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    if (!isNullOrEmpty(fontWeight))
      if (fontWeight.toLowerCase().equals("bold"))
        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
    return typeface;
  }

  public int getStopColor() {
    return resolveColor(stopColor, stopOpacity);
  }

  public int getStrokeColor() {
    return resolveColor(stroke, strokeOpacity);
  }

  /**
   * Matching is trimmed and case-insensitive; an unset or unknown cap gives BUTT.
   */
  public Paint.Cap getStrokeCap() {
    String lowerCase;
    if (isNullOrEmpty(strokeLinecap))
      lowerCase = "";
    else
      lowerCase = strokeLinecap.trim().toLowerCase();
    switch (lowerCase) {
      case "square":
        return Paint.Cap.SQUARE;
      case "butt":
        return Paint.Cap.BUTT;
      case "round":
        return Paint.Cap.ROUND;
    }
    return Paint.Cap.BUTT;
  }

  /**
   * An unset or unknown join gives MITER.
   */
  public Paint.Join getStrokeJoin() {
    String lowerCase;
    if (isNullOrEmpty(strokeLinejoin))

      lowerCase = "";
    else
      lowerCase = strokeLinejoin.trim().toLowerCase();
    switch (lowerCase) {
      case "miter":
        return Paint.Join.MITER;
      case "bevel":
        return Paint.Join.BEVEL;
      case "round":
        return Paint.Join.ROUND;
    }
    return Paint.Join.MITER;
  }

  /**
   * pad maps to CLAMP; reflect, an unset value and any unknown text all give MIRROR.
   */
  public Shader.TileMode getSpreadMethod() {
    String lowerCase = isNullOrEmpty(spreadMethod)
            ? "" : spreadMethod.trim().toLowerCase();

    switch (lowerCase) {
      case "repeat":
        return Shader.TileMode.REPEAT;
      case "pad":
        return Shader.TileMode.CLAMP;
      case "reflect":
      default:
        return Shader.TileMode.MIRROR;
    }
  }

  /**
   * A set transform is returned live, so changes to the result alter this style; otherwise a new
   * identity matrix is returned and not stored.
   */
  public Matrix getMatrix() {
    if (transform == null) return new Matrix();
    return transform;
  }

  /**
   * Any text other than none counts, even text that getFillType does not recognize.
   */
  public boolean hasFillRule() {
    if (!isNullOrEmpty(fillRule)) {
      return !fillRule.toLowerCase().equals("none");
    }
    return false;
  }

  /**
   * Only names that went through parseValue have a unit entry, e.g. width 50% gives true.
   */
  public boolean isPercent(String attrName) {
    if (!attributes.containsKey(attrName))
      return false;
    return ((String) attributes.get(attrName)).equals("%");
  }

  /**
   * After preConcat the existing transform applies first and matrix after it; the copy keeps the
   * caller's matrix unmodified.
   */
  public void applyMatrix(Matrix matrix) {
    Matrix copy = new Matrix(matrix);
    if (transform != null) copy.preConcat(transform);
    transform = copy;
  }

  /**
   * Each recognized raw string overwrites this style's field whatever it held, and transforms
   * arrive as the matrix(...) text stored for them.
   */
  public void inheritAttributes(SvgStyle from) {
    setAttributes(from.rawAttributes);
  }

  /**
   * HashMap iteration order is unspecified, so when two keys write one field, such as href and
   * xlink:href, which value remains is not fixed.
   */
  public void setAttributes(Map attrs) {
    Iterator it = attrs.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      setAttribute(key, (String) attrs.get(key));
    }
  }


  /**
   * With skipId true, an id still sets elementId but is not kept raw for later replay.
   */
  public void setAttribute(String attrName, String attrValue) {
    applyAttribute(attrName, attrValue, true);
  }

  // Keeps the raw value for inheritance, except an "id" when skipId is set
  public void applyAttribute(String attrName, String attrValue, boolean skipId) {
    if (!skipId || !attrName.equals("id"))
      rawAttributes.put(attrName, attrValue);
    // The raw value is stored before parsing, so a value that fails to parse is still replayed by
    // inheritAttributes.
    try {
    switch (attrName) {
      case "gradientUnits":
        gradientUnits = attrValue;
        break;
      case "stroke-width":
        strokeWidth = parseValue(attrName, attrValue);
        break;
      case "clip-path": {
        // Takes the first #name token with its hash, e.g. url(#clip1) gives #clip1; with no #
        // present, group throws IllegalStateException, which the catch below does not handle.
        Matcher matcher = Pattern.compile("#[\\w\\-]+").matcher(attrValue);
        matcher.find();
        clipPathRef = matcher.group(0);
        clipPathUrls.add(clipPathRef);
        break;
      }
      case "font-size":
        // Fractions are cut off, e.g. 12.8px becomes 12.
        fontSize = (int) parseValue(attrName, attrValue);
        break;
      case "stop-opacity":
        stopOpacity = parseValue(attrName, attrValue);
        break;
      case "opacity":
        opacity = parseValue(attrName, attrValue);
        break;
      case "fill-opacity":
        fillOpacity = parseValue(attrName, attrValue);
        break;
      case "height":
        height = parseValue(attrName, attrValue);
        break;
      case "fill-rule":
        fillRule = attrValue;
        break;
      case "offset":
        offset = parseValue(attrName, attrValue);
        break;
      case "points":
        // Commas and whitespace both separate numbers, e.g. 0,0 10,5 gives [0, 0, 10, 5]; a
        // non-numeric entry throws and the old array stays.
        points = SvgUtils.toFloatArray(attrValue.trim().split("[,\\s]+"));
        break;
      case "rotate":
        rotate = SvgUtils.toFloatArray(attrValue.trim().split("[\\s,]+"));
        break;
      case "stroke":
        stroke = attrValue;
        break;
      case "stroke-dashoffset":
        dashOffset = SvgUtils.toFloatArray(attrValue.trim().split("[\\s,]+"));
        break;
      case "zindex":
        zIndex = (int) parseValue(attrName, attrValue);
        break;
      case "stroke-miterlimit":
        strokeMiterLimit = parseValue(attrName, attrValue);
        break;
      case "d":
        pathData = attrValue.trim();
        break;
      case "r":
        radius = parseValue(attrName, attrValue);
        break;
      case "x":
        x = parseValue(attrName, attrValue);
        break;
      case "y":
        y = parseValue(attrName, attrValue);
        break;
      case "cx":
        cx = parseValue(attrName, attrValue);
        break;
      case "cy":
        cy = parseValue(attrName, attrValue);
        break;
      case "dx":
        dx = parseValue(attrName, attrValue);
        break;
      case "dy":
        dy = parseValue(attrName, attrValue);
        break;
      case "fx":
        fx = parseValue(attrName, attrValue);
        break;
      case "fy":
        fy = parseValue(attrName, attrValue);
        break;
      case "id":
        elementId = attrValue;
        break;
      case "rx":
        rx = parseValue(attrName, attrValue);
        break;
      case "ry":
        ry = parseValue(attrName, attrValue);
        break;
      case "x1":
        x1 = parseValue(attrName, attrValue);
        break;
      case "x2":
        x2 = parseValue(attrName, attrValue);
        break;
      case "y1":
        y1 = parseValue(attrName, attrValue);
        break;
      case "y2":
        y2 = parseValue(attrName, attrValue);
        break;
      case "src":
        source = attrValue.trim();
        break;
      case "fill":
        fill = attrValue;
        break;
      case "href":
        href = attrValue;
        break;
      case "name":
        name = attrValue;
        break;
      case "class":
        className = attrValue;
        break;
      case "font-family":
        fontFamily = attrValue;
        break;
      case "width":
        width = parseValue(attrName, attrValue);
        break;
      case "stroke-opacity":
        strokeOpacity = parseValue(attrName, attrValue);
        break;
      case "viewBox":
        viewBox = new ViewBox(attrValue);
        break;
      case "xlink:href":
        href = attrValue;
        break;
      case "font-weight":
        fontWeight = attrValue;
        break;
      case "stroke-dasharray":
      // The second spelling uses a non-breaking hyphen, so both forms fill dashArray.
      case "stroke\u2011dasharray":
        dashArray = SvgUtils.toFloatArray(attrValue.trim().split("[\\s,]+"));
        break;
      case "stroke-linejoin":
        strokeLinejoin = attrValue;
        break;
      case "transform": {
        TransformParser transformParser = new TransformParser(attrValue);
        transform = transformParser.matrix;
        // The raw entry becomes one matrix(...) string, so replaying it rebuilds the same matrix.
        rawAttributes.put(attrName, "matrix(" + SvgUtils.join(",", transformParser.toValues()) + ")");
        break;
      }
      case "preserveAspectRatio":
        preserveAspectRatio = new AspectRatio(attrValue);
        break;
      case "display":
        display = attrValue;
        break;
      case "text-decoration":
      case "text\u2011decoration":
        textDecoration = attrValue;
        break;
      case "gradientTransform": {
        TransformParser transformParser = new TransformParser(attrValue);
        gradientMatrix = transformParser.matrix;
        rawAttributes.put(attrName, "matrix(" + SvgUtils.join(",", transformParser.toValues()) + ")");
        break;
      }
      case "stroke-linecap":
        strokeLinecap = attrValue;
        break;
      case "stop-color":
        stopColor = attrValue;
        break;
      case "spreadMethod":
        spreadMethod = attrValue;
        break;
      default:
        break;
    }
    } catch (NumberFormatException ignored) {
      // A keyword value such as inherit or none leaves the field as it was.
    }
  }

  public void parseStyle(String style) {
    // Each entry must split on colons into exactly two parts, so fill:red works while empty
    // entries and values holding a colon of their own are skipped.
    String[] styles = style.split(";");
    for (String styleAttrStr : styles) {
      String[] styleAttr = styleAttrStr.split(":");
      if (styleAttr.length == 2) {
        setAttribute(styleAttr[0].trim(), styleAttr[1].trim());
      }
    }
  }

  /**
   * Applies each matching .class rule in class order, with later classes overwriting earlier ones,
   * then replays the element's own raw values so they win.
   */
  public void applyClassStyles(ElementRegistry reg) {
    if (isNullOrEmpty(className)) return;

    String[] classes = className.split("\\s+");
    CssStyles cssStyles = reg.styles;
    // The element's own values are saved first because the class replays add their entries to
    // rawAttributes.
    Map originalRaw = new HashMap(rawAttributes);
    String originalId = elementId;

    for (String className : classes) {
      // Leading whitespace yields an empty first name, which is skipped.
      if (className.length() == 0) continue;

      String classSelector = ".".concat(className);
      if (cssStyles != null && cssStyles.containsSelector(classSelector)) {

        SvgStyle classStyle = cssStyles.getSelectorStyle(classSelector);
        setAttributes(classStyle.rawAttributes);
      }

    }

    setAttributes(originalRaw);
    // Restoring elementId undoes any id a class rule set.
    elementId = originalId;

  }


  /**
   * The style attribute is split into properties, and other attributes use skipId false so an id
   * is kept raw. When a property appears both inline and as its own attribute, the one later in
   * the NamedNodeMap wins. A null element gives an empty style.
   */
  public SvgStyle(Element element) {
    clipPathUrls = new ArrayList();
    rawAttributes = new HashMap();
    if (element == null) return;
    NamedNodeMap attributeMap = element.getAttributes();
    int len = attributeMap.getLength();
    for (int i = 0; i < len; i++) {
      Node node = attributeMap.item(i);
      String nodeName = node.getNodeName();
      String nodeValue = node.getNodeValue();
      if (nodeName.equals("style")) {
        parseStyle(nodeValue);
      } else {
        applyAttribute(nodeName, nodeValue, false);
      }
    }
  }
}
