/*
 * Parses an SVG transform attribute into an Android Matrix. A matrix(...) function is read
 * directly into the six affine values and overrides everything else. Otherwise the translate,
 * rotate, scale and skew values are parsed into public fields, and buildMatrix combines them in
 * the order their keywords first appear in the string. toValues returns the result in SVG's a-f
 * order.
 */
package svg;

import android.graphics.Matrix;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析transform属性
 */
public class TransformParser {

  public Matrix matrix;
  public float translateX;
  public float translateY;
  public float scaleX;
  public float scaleY;
  public float skewXTan;
  public float skewYTan;
  public float rotateAngle;
  public float pivotX;
  public float pivotY;

  /**
   * Pairs of transform name and first index in the string, where -1 marks an absent transform.
   */
  List transformOrder;

  public TransformParser(String transform) {
    transformOrder = new ArrayList();
    transformOrder.add(new Pair<>("translate", transform.indexOf("translate")));
    transformOrder.add(new Pair<>("rotate", transform.indexOf("rotate")));
    transformOrder.add(new Pair<>("scale", transform.indexOf("scale")));
    transformOrder.add(new Pair<>("skewx", transform.indexOf("skewX")));
    transformOrder.add(new Pair<>("skewy", transform.indexOf("skewY")));
    // Sorting by index puts absent transforms (-1) first, where buildMatrix skips them, and leaves
    // the rest in textual order.
    Collections.sort(transformOrder, (a, b) -> {
      return ((Integer)((Pair)a).second).compareTo((Integer)((Pair)b).second);
    });

    if (transform.contains("matrix")) {
      String regex = "matrix\\s*\\(([\\d\\.\\-,\\se]+)\\)";
      Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(transform);
      // Only the first occurrence of each function is read; if the pattern does not match, group
      // throws IllegalStateException.
      matcher.find();
      String[] values = matcher.group(1).trim().split("[\\s,]+");
      float[] attr = SvgUtils.toFloatArray(values);

      // This matrix corresponds to the 3x3 matrix:
      //   a  c  e
      //   b  d  f
      //   0  0  1    
      matrix = new Matrix();
      // Android's setValues takes row-major order, so the SVG values a..f are placed as a, c, e,
      // b, d, f.
      matrix.setValues(new float[] {attr[0], attr[2], attr[4], attr[1], attr[3], attr[5], 0f, 0f, 1f});
      return;
    }

    if (transform.contains("translate")) {
      // The second number is optional and defaults to 0.
      String regex = "translate\\s*\\(\\s*([\\d\\.\\-]+)(?:[,\\s]+([\\d\\.\\-]+))?\\s*\\)";
      Matcher m = Pattern.compile(regex).matcher(transform);
      m.find();
      translateX = Float.valueOf(m.group(1));
      translateY = m.group(2) != null ? Float.valueOf(m.group(2)) : 0f;
    }

    if (transform.contains("rotate")) {
      String regex = "rotate\\s*\\(([\\d\\.\\-,\\s]+)\\s*\\)";
      Matcher m = Pattern.compile(regex).matcher(transform);
      m.find();
      String[] values = m.group(1).trim().split("[\\s,]+");
      // One value rotates about the origin; with more values, the second and third become the
      // pivot.
      rotateAngle = Float.valueOf(values[0]);
      if (values.length > 1) {
        pivotX = Float.valueOf(values[1]);
        pivotY = Float.valueOf(values[2]);
      }
    }

    if (transform.contains("scale")) {
      String regex = "scale\\s*\\(([\\d\\.\\-,\\s]+)\\)";
      Matcher m = Pattern.compile(regex).matcher(transform);
      m.find();
      String[] values = m.group(1).trim().split("[\\s,]+");
      scaleX = Float.valueOf(values[0]);
      // A single scale value applies to both axes.
      scaleY = Float.valueOf(values[0]);
      if (values.length > 1) scaleY = Float.valueOf(values[1]);
    }

    if (transform.contains("skewX")) {
      String regex = "skewX\\s*\\(\\s*([\\d\\.\\-]+)\\s*\\)";
      Matcher m = Pattern.compile(regex).matcher(transform);
      m.find();
      String[] values = m.group(1).trim().split("[\\s,]+");
      // Skew angles are in degrees and are stored as their tangent, which is the shear factor
      // Matrix.preSkew expects; 45 gives 1.
      skewXTan = (float)Math.tan(Math.toRadians(Float.valueOf(values[0])));
    }

    if (transform.contains("skewY")) {
      String regex = "skewY\\s*\\(\\s*([\\d\\.\\-]+)\\s*\\)";
      Matcher m = Pattern.compile(regex).matcher(transform);
      m.find();
      String[] values = m.group(1).trim().split("[\\s,]+");
      skewYTan = (float)Math.tan(Math.toRadians(Float.valueOf(values[0])));
    }

    matrix = buildMatrix();
  }

  public Matrix buildMatrix() {
    Matrix ret = new Matrix();
    boolean hasSkew = false;
    for(Object ele : transformOrder) {
      Pair p = (Pair)ele;
      if ((int)p.second < 0) continue;
      if (((String)p.first).equals("translate")) {
        // Each pre-multiplication appends on the right, so the transform written first is applied
        // to points last, as in SVG. Example: translate(10,20) scale(2) maps (1,1) to (2,2) and
        // then to (12,22).
        ret.preTranslate(translateX, translateY);
      } else if (((String)p.first).equals("rotate")) {
        ret.preRotate(rotateAngle, pivotX, pivotY);
      } else if (((String)p.first).equals("scale")) {
        ret.preScale(scaleX, scaleY);
      } else if ((((String)p.first).equals("skewx") || ((String)p.first).equals("skewy")) && !hasSkew) {
        hasSkew = true;
        ret.preSkew(skewXTan, skewYTan);
      }
    }
    // The result is also stored, so changing the public fields and calling this again rebuilds the
    // matrix.
    matrix = ret;
    return matrix;
  }

  public float[] toValues() {
    float[] mat = new float[9];
    matrix.getValues(mat);
    // | MSCALE_X  MSKEW_X   MTRANS_X |
    // | MSKEW_Y   MSCALE_Y  MTRANS_Y |
    // | MPERSP_0  MPERSP_1  MPERSP_2 |
    return new float[] {mat[0], mat[3], mat[1], mat[4], mat[2], mat[5]};
  }
}
