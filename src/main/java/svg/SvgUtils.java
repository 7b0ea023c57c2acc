/*
 * Static helpers for the renderer: drawing text aligned inside a rectangle, measuring text by its
 * ink bounds, converting split strings to floats, joining floats, parsing an XML string into a DOM
 * document, and regex replacement whose text a subclass computes for each match.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class SvgUtils {

  public static void drawText(Canvas canvas, String text, Paint paint, RectF target, Alignment alignment) {
    drawTextInRect(canvas, text, paint, target, alignment, null);
  }

  /**
   * Alignment.computeMatrix places the measured ink box in target. canvas.setMatrix then replaces
   * the canvas's current matrix instead of combining with it, so earlier canvas transforms do not
   * apply until restore.
   */
  public static void drawTextInRect(Canvas canvas, String text, Paint paint, RectF target, Alignment alignment, Matrix viewBoxTransform) {
    // Measure the text to determine its dimensions
    Size size = measureText(text, paint);

    // Create a rectangle based on the text size
    RectF mes = new RectF(0, 0, size.getWidth(), size.getHeight());

    // Get the transformation matrix for aligning the text within the target rectangle
    Matrix transform = Alignment.computeMatrix(mes, target, alignment);

    // Apply the additional transformation if provided
    if (viewBoxTransform != null) {
      // postConcat makes the view box mapping apply after the alignment.
      transform.postConcat(viewBoxTransform);
    }

    // Save the current canvas state
    canvas.save();

    // Set the canvas matrix to the transformation matrix
    canvas.setMatrix(transform);

    // Draw the text with its baseline offset by the bounds top so that its ink lies below the origin
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    // For a bounds.top of -20 the baseline lands at y 20, so the ink starts at the top of the
    // aligned box.
    canvas.drawText(text, 0, -bounds.top, paint);

    // Restore the canvas to its previous state
    canvas.restore();
  }

  public static boolean isNullOrEmpty(String str) {
    if (str == null || str.length() == 0) return true;
    return false;
  }

  /**
   * Float text is Java's own, e.g. {1, 2.5} with a comma gives 1.0,2.5; an empty array gives an
   * empty string.
   */
  public static String join(String sep, float[] arr) {
    StringBuilder joined = new StringBuilder();
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      if (i > 0) joined.append(sep);
      joined.append(arr[i]);
    }
    return joined.toString();
  }

  public static Size measureText(String text, Paint paint) {
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    return new Size(bounds.width(), bounds.height());
  }

  /**
   * The padding is added once to each dimension.
   */
  public static Size measureTextWithPadding(String text, Paint paint, int wpadding, int hpadding) {
    Rect txtRect = new Rect();
    paint.getTextBounds(text, 0, text.length(), txtRect);
    return new Size(txtRect.width() + wpadding, txtRect.height() + hpadding);
  }

  /**
   * Float.valueOf throws NumberFormatException on any non-numeric or empty entry; applyAttribute
   * catches it.
   */
  public static float[] toFloatArray(String[] strArr) {
    float[] floatArr = new float[strArr.length];
    for (int i = 0; i < strArr.length; i++) {
      floatArr[i] = Float.valueOf(strArr[i]);
    }
    return floatArr;
  }

  public static List toFloatList(String[] strArr) {
    List floatArr = new ArrayList();
    for (int i = 0; i < strArr.length; i++) {
      floatArr.add(Float.valueOf(strArr[i]));
    }
    return floatArr;
  }

  /**
   * Returns null after any configuration, parse or I/O failure, so callers must check the result.
   */
  public static Document parseDocument(final String xml) {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keep external entities out of the document where the parser supports it
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
    }
    DocumentBuilder builder;
    Document document = null;
    try {
      builder = factory.newDocumentBuilder();
      InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      document = builder.parse(in);
      in.close();
    } catch (ParserConfigurationException | SAXException | IOException e) {
    }
    return document;
  }

  /**
   * The matcher is instance state set by replaceAll, so group works only inside replacement during
   * a replaceAll call.
   */
  public static abstract class PatternReplacer {

    private Matcher matcher;
    private Pattern pattern;

    public PatternReplacer(String regex, int options) {
      this.pattern = Pattern.compile(regex, options);
    }

    public String group(int idx) {
      return this.matcher.group(idx);
    }

    public abstract String replacement();

    public String replaceAll(CharSequence input) {
      this.matcher = this.pattern.matcher(input);
      StringBuffer sb = new StringBuffer(input.length());
      while (this.matcher.find()) {
        // An empty replacement copies only the text before the match, and the appended text is
        // taken literally, so $ and backslashes in it are not read as group references.
        this.matcher.appendReplacement(sb, "");
        sb.append(replacement());
      }
      this.matcher.appendTail(sb);
      return sb.toString();
    }
  }
}
