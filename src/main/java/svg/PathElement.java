/*
 * Parses an SVG path data string into a list of command-and-arguments pairs and replays them into
 * an Android Path. parseData rewrites exponent numbers and finds each command letter with its run
 * of numbers. splitCommand then cuts those numbers into one pair per argument group. createPath
 * walks the pairs, tracking the current point, the start of the current subpath and the last
 * control point, to resolve relative, smooth and closing commands. Elliptical arcs are converted
 * from SVG's endpoint form to a center, start angle and sweep for Path.arcTo. The constructor
 * parses at once, so commands is filled before the first createPath.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class PathElement extends SvgElement {

    /**
     * Pairs of a command letter and a Float[] of its arguments. Each parseData call rebuilds the
     * list, and createPath reads it.
     */
    List commands;
    /**
     * Set during createPath to the point before each command, and finally to the end point unless
     * the last command closes the path.
     */
    private PointF currentPoint = new PointF();

    public PathElement(ElementRegistry registry, Element element, SvgElement parent, int zIndex) {
        super(registry, element, parent, zIndex);
        tagName = "path";
        init();
    }

    // Splits the values of one command into groups of its argument count; extra moveto pairs become lineto
    private List splitCommand(String cmd, List numbers) {
        List finalList = new ArrayList();
        int gCount = argCount(cmd);
        int argc = numbers.size();

        // Lowercase letters are relative and uppercase absolute. So "M 1 2 3 4" gives M(1,2) and
        // L(3,4), while "m" keeps the lowercase "l".
        boolean relative = java.lang.Character.isLowerCase(cmd.charAt(0));
        if (cmd.equalsIgnoreCase("m") && argc > gCount) {
            finalList.add(new Pair(cmd, ((List<Float>) numbers.subList(0, gCount)).toArray(new Float[0])));
            numbers = numbers.subList(gCount, argc); gCount = 2;
            if (!relative) cmd = "L"; else cmd = "l";
            argc = numbers.size();
        }
        // Integer division drops trailing numbers that do not fill a whole group, so "L 1 2 3"
        // yields only L(1,2).
        for (int i = 0; i < argc / gCount; i++) {
            List groupNumbers = numbers.subList(i * gCount, i * gCount + gCount);
            Float[] values = (Float[]) groupNumbers.toArray(new Float[0]);
            finalList.add(new Pair(cmd, values));
        }

        return finalList;
    }

    // Signed angle between two vectors, in radians
    private static double angleBetween(double[] v0, double[] v1) {
        // The dot product over the product of the lengths is the cosine. Clamping keeps acos
        // defined when rounding pushes the value just past 1, and the sign of the cross product
        // gives the direction. Vectors (1,0) and (0,1) give +pi/2; swapped, they give -pi/2.
        double p = v0[0] * v1[0] + v0[1] * v1[1];
        double n = Math.sqrt(v0[0] * v0[0] + v0[1] * v0[1]) * Math.sqrt(v1[0] * v1[0] + v1[1] * v1[1]);
        double sign = Math.signum(v0[0] * v1[1] - v0[1] * v1[0]);
        return Math.acos(Math.max(-1f, Math.min(1f, p / n))) * sign;
    }

    // Converts an endpoint arc to center form: center x, center y, start angle and sweep angle in degrees, radius x, radius y
    private static float[] computeArcCenter(float x1, float y1, float x2, float y2, float rx, float ry, float angle, float largeArcFlag, float sweepFlag) {
        // The radii returned in the last two slots can be larger than the inputs after the
        // enlargement below.
        float[] finalArgs = new float[]{ 0f, 0f, 0f, 0f, rx, ry};
        // The x-axis rotation arrives in degrees.
        double phi = angle * Math.PI / 180.0;
        double cosPhi = Math.cos(phi);
        double sinPhi = Math.sin(phi);

        float dx = x1 - x2;
        double halfDy = (y1 - y2) * 0.5F;
        // Half the endpoint difference, rotated by -phi, places the endpoints in the ellipse's own
        // axes. The center is solved there and rotated back afterwards.
        double transformedMidX = dx * 0.5F * cosPhi + sinPhi * halfDy;
        double transformedMidY = -dx * 0.5F * sinPhi + halfDy * cosPhi;

        // enlarge the radii when they are too small to reach the end point
        double radiiScale = transformedMidX * transformedMidX / (rx * rx) + transformedMidY * transformedMidY / (ry * ry);
        // A value above 1 means no ellipse with these radii passes through both points.
        // Multiplying both radii by its square root brings the value to exactly 1, so a value of 4
        // doubles both radii.
        if (radiiScale > 1.0) {
            rx = (float) (Math.sqrt(radiiScale) * rx);
            ry = (float) (Math.sqrt(radiiScale) * ry);
        }

        float Prx = rx * rx;
        double Py = Prx * transformedMidY * transformedMidY;
        double Px = ry * ry * transformedMidX * transformedMidX;
        // The clamp keeps the square root from seeing a negative value after rounding, which would
        // give NaN. Right after an enlargement the value is near zero, which puts the center
        // almost at the chord's midpoint.
        double coef = Math.sqrt(Math.max(1.0e-7, (Prx * ry * ry - Py - Px) / (Py + Px)));

        double transformedCenterX = coef * rx * transformedMidY / ry;
        double transformedCenterY = -coef * ry * transformedMidX / rx;
        // Of the two centers that fit, equal flags select the one on the other side of the chord.
        if (largeArcFlag == sweepFlag) {
            transformedCenterX = -transformedCenterX;
            transformedCenterY = -transformedCenterY;
        }

        // Rotating by phi and adding the endpoints' midpoint gives the center in path coordinates.
        double centerx = cosPhi * transformedCenterX - sinPhi * transformedCenterY + (x1 + x2) * 0.5;
        double centery = sinPhi * transformedCenterX + cosPhi * transformedCenterY + (y1 + y2) * 0.5;

        double[] v1 = new double[]{ 1, 0 };
        double[] v2 = new double[]{ (transformedMidX - transformedCenterX)/rx, (transformedMidY - transformedCenterY)/ry };
        // theta1 is the start angle on the normalized ellipse, and Dtheta is the signed angle from
        // start to end.
        double theta1 = angleBetween(v1, v2);

        v1 = new double[]{ (transformedMidX - transformedCenterX)/rx, (transformedMidY - transformedCenterY)/ry };
        v2 = new double[]{ (-transformedMidX - transformedCenterX)/rx, (-transformedMidY - transformedCenterY)/ry };
        double Dtheta = angleBetween(v1, v2);

        // angles measured on the ellipse's bounding rectangle, as Path.arcTo expects them
        double startAngle = Math.atan2(ry * Math.sin(theta1), rx * Math.cos(theta1));
        double endTheta = Dtheta + theta1;
        double sweepAngle = Math.atan2(ry * Math.sin(endTheta), rx * Math.cos(endTheta)) - startAngle;

        // A difference of two atan2 results lies between -2pi and 2pi with either sign, so a full
        // turn is added or removed to match sweepFlag. Flag 0 needs a negative sweep and flag 1 a
        // positive one, so +90 degrees with flag 0 becomes -270.
        if (sweepFlag == 0F && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        } else
        if (sweepFlag == 1F && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        }

        finalArgs[0] = (float) centerx;
        finalArgs[1] = (float) centery;
        // Path.arcTo takes degrees.
        finalArgs[2] = (float) ((startAngle * 180) / Math.PI);
        finalArgs[3] = (float) ((sweepAngle * 180) / Math.PI);
        finalArgs[4] = rx;
        finalArgs[5] = ry;
        return finalArgs;
    }

    /**
     * Number of values each repetition of a command consumes. z and unrecognized letters get 0.
     */
    private int argCount(String cmd) {
        switch (cmd.toLowerCase()) {
            case "a" :
                return 7;
            case "m" :
            case "l" :
            case "t" :
                return 2;
            case "c" :
                return 6;
            case "h" :
            case "v" :
                return 1;
            case "q" :
            case "s" :
                return 4;
        }
        return 0;
    }

    private void addArc(Path path, float ax, float ay, float bx, float by, float rx, float ry, float xrot, float largeArcFlag, float sweepFlag) {
        // A zero radius is drawn as a straight line to the end point, as SVG treats such arcs.
        if (rx == 0f || ry == 0f) {
            path.lineTo(bx, by);
            return;
        }
        float[] a = computeArcCenter(ax, ay, bx, by, rx, ry, xrot, largeArcFlag, sweepFlag);
        float cx = a[0];
        float cy = a[1];
        float sa = a[2];
        float sd = a[3];
        float rxfinal = a[4];
        float ryfinal = a[5];

        // Bounding rectangle of the possibly enlarged ellipse, centered on the computed center.
        RectF rect = new RectF(cx - rxfinal, cy - ryfinal, cx + rxfinal, cy + ryfinal);
        if (xrot == 0f) {
            path.arcTo(rect, sa, sd);
        } else {
            // The path is turned back about the ellipse's center, the arc is drawn unrotated in the
            // same contour, and the path is turned forward again.
            Matrix m = new Matrix();
            float px = rect.left + (rect.width() / 2f);
            float py = rect.top + (rect.height() / 2f);
            m.postRotate(-xrot, px, py);
            path.transform(m);
            path.arcTo(rect, sa, sd);
            // setRotate replaces the earlier rotation instead of adding to it, so m now holds
            // exactly +xrot about the same center.
            m.setRotate(xrot, px, py);
            path.transform(m);
        }
    }

    // Splits on commas and whitespace; values like "1.5.5" are split into "1.5" and ".5"
    private String[] splitNumbers(String str) {
        // Leading separators give an empty first piece, which the loop skips.
        String[] pieces = str.split("[,\\s]+");
        List pcs = new ArrayList<>();
        // Finds a piece with two decimal points, where the second point starts a new number.
        Pattern pat = Pattern.compile("\\.\\d+\\.\\d+");

        for (String num : pieces) {
            if (num.length() == 0) continue;
            if (pat.matcher(num).find()) {
                // For ".5.5" the parts are "", "5" and "5". The first two join as .5 and the last
                // gets its own leading dot, giving .5 and .5.
                String[] parts = num.split("\\.");
                for (int i = 1; i < parts.length; i++) {
                    if (i == 1) {
                        pcs.add(parts[0] + "." + parts[1]);
                    } else {
                        pcs.add("." + parts[i]);
                    }
                }
                continue;
            }
            pcs.add(num);
        }

        return (String[]) pcs.toArray(new String[0]);
    }

    @Override
    public void renderContent(Canvas canvas, Paint fill) {
        drawShape(canvas, fill);
    }

    public List getCommands() {
        return commands;
    }

    /**
     * Passing null makes parseData reparse the data already held in the style.
     */
    public void init() {
        parseData(null);
    }

    public void parseData(String newData) {
        // Non-empty data is first stored as the d attribute. Parsing below then reads
        // style.pathData.
        if (!SvgUtils.isNullOrEmpty(newData)) setAttribute("d", newData);

        // rewrite exponent notation as plain decimals
        String d = new SvgUtils.PatternReplacer("[\\d\\.]+E[\\-\\+]?\\d+", Pattern.CASE_INSENSITIVE) {
            @Override
            public String replacement() {
                // Exponents of either sign match, and five decimal places are kept, so "1.5e-3"
                // becomes "0.00150".
                return String.format(Locale.US, "%.5f", Float.valueOf(group(0)));
            }
        }.replaceAll(style.pathData);
        // Stored back so later reparses start from plain decimals.
        style.pathData = d;

        commands = new ArrayList();
        // The exponent rewrite above has to run first, since this pattern would otherwise read the
        // E of a number such as 1e5 as a command letter.
        Pattern cmd = Pattern.compile("([a-z])([\\d\\.\\-,\\+\\s]*)", Pattern.CASE_INSENSITIVE);
        // A space is put before each sign so "10-5" reaches splitNumbers as 10 and -5.
        Matcher cm = cmd.matcher(d.replace("-", " -").replace("+", " +"));
        while (cm.find()) {
            String command = cm.group(1);
            String code = cm.group(2).trim();
            // A letter with no numbers, such as z, becomes one pair with an empty array.
            if (code.length() == 0) {
                commands.add(new Pair(command, new Float[0])); continue;
            }

            List numbers = new ArrayList();
            // If toFloatList throws, numbers stays empty, and splitCommand then adds no pair for a
            // command that takes arguments.
            try { numbers = SvgUtils.toFloatList(splitNumbers(code)); } catch (Exception ignored) {}

            commands.addAll(splitCommand(command, numbers));
        }
    }

    @Override
    public Path createPath() {
        Path path = new Path();

        // Start of the current subpath, which z returns to.
        float mx = 0f;
        float my = 0f;
        // Last cubic or quadratic control point, used by s, S, t and T; only c, C, q, Q, s, S, t
        // and T write it.
        float x2s = 0f;
        float y2s = 0f;
        String prev_cmd = "";

        // Current point in absolute coordinates. It is kept beside the Path so relative, arc and
        // smooth commands can be resolved.
        float x = 0f;
        float y = 0f;

        for (Pair pair : (List<Pair>)commands) {
            String pdCmd = (String) pair.first;
            Float[] pdData = (Float[]) pair.second;

            // Records the point where this command begins.
            currentPoint = new PointF(x, y);

            switch (pdCmd) {
                case "m" :
                {
                    // A relative moveto adds its offset to the current point, and the result
                    // becomes the new subpath start.
                    mx = pdData[0] + x;
                    my = pdData[1] + y;
                    x = mx;
                    y = my;
                    path.rMoveTo(pdData[0], pdData[1]);
                }
                break;

                case "l" :
                {
                    x += pdData[0]; y += pdData[1];
                    path.rLineTo(pdData[0], pdData[1]);
                }
                break;
                case "h" :
                {
                    x += pdData[0];
                    path.rLineTo(pdData[0], 0f);
                }
                break;
                case "v" :
                {
                    y += pdData[0];
                    path.rLineTo(0f, pdData[0]);
                }
                break;
                case "c" :
                {
                    // Stores the second control point in absolute terms for a following s.
                    x2s = x + pdData[2];
                    y2s = y + pdData[3];
                    x += pdData[4]; y += pdData[5];
                    path.rCubicTo(pdData[0], pdData[1], pdData[2], pdData[3], pdData[4], pdData[5]);
                }
                break;
                case "q" :
                {
                    // The control point is stored in absolute terms for a following t.
                    x2s = x + pdData[0]; y2s = y + pdData[1];
                    x += pdData[2]; y += pdData[3];
                    path.rQuadTo(pdData[0], pdData[1], pdData[2], pdData[3]);
                }
                break;
                case "a" :
                    // The arguments are rx, ry, rotation, large-arc flag and sweep flag, then the
                    // end x and y. The end is made absolute because addArc works in absolute
                    // coordinates.
                    addArc(path, x, y, x + pdData[5], y + pdData[6], pdData[0], pdData[1], pdData[2], pdData[3], pdData[4]);
                    x += pdData[5]; y += pdData[6];
                    break;
                case "s" :
                {
                    // first control point mirrors the last stored one after c or s, else it is the current point
                    boolean cubicPrev = prev_cmd.equalsIgnoreCase("c") || prev_cmd.equalsIgnoreCase("s");
                    // Reflects the stored point through the current point. A current point of
                    // (10,10) and a stored point of (6,8) give (14,12).
                    float cx1 = cubicPrev ? (2 * x) - x2s : x;
                    float cy1 = cubicPrev ? (2 * y) - y2s : y;
                    x2s = x + pdData[0]; y2s = y + pdData[1];
                    float nx = x + pdData[2];
                    float ny = y + pdData[3];
                    // rCubicTo takes offsets from the current point, so the absolute reflected
                    // point is turned back into one.
                    path.rCubicTo(cx1 - x, cy1 - y, pdData[0], pdData[1], pdData[2], pdData[3]);
                    x = nx; y = ny;
                }
                break;
                case "t" :
                {
                    boolean quadPrev = prev_cmd.equalsIgnoreCase("q") || prev_cmd.equalsIgnoreCase("t");
                    // The reflected point is written back into x2s, so each t in a chain reflects
                    // the control point of the one before it.
                    x2s = quadPrev ? (2 * x) - x2s : x;
                    y2s = quadPrev ? (2 * y) - y2s : y;
                    float nx = x + pdData[0];
                    float ny = y + pdData[1];
                    path.rQuadTo(x2s - x, y2s - y, pdData[0], pdData[1]);
                    x = nx; y = ny;
                }
                break;

                case "M" :
                {
                    mx = pdData[0];
                    my = pdData[1];
                    x = mx;
                    y = my;
                    path.moveTo(pdData[0], pdData[1]);
                }
                break;

                case "L" :
                {
                    x = pdData[0]; y = pdData[1];
                    path.lineTo(pdData[0], pdData[1]);
                }
                break;
                case "H" :
                {
                    x = pdData[0];
                    path.lineTo(pdData[0], y);
                }
                break;
                case "V" :
                {
                    y = pdData[0];
                    path.lineTo(x, pdData[0]);
                }
                break;
                case "C" :
                {
                    // Absolute forms store the control point and the end point without adding the
                    // current point.
                    x2s = pdData[2]; y2s = pdData[3];
                    x = pdData[4]; y = pdData[5];
                    path.cubicTo(pdData[0], pdData[1], pdData[2], pdData[3], pdData[4], pdData[5]);
                }
                break;
                case "Q" :
                {
                    x2s = pdData[0]; y2s = pdData[1];
                    x = pdData[2]; y = pdData[3];
                    path.quadTo(pdData[0], pdData[1], pdData[2], pdData[3]);
                }
                break;
                case "A" :
                    addArc(path, x, y, pdData[5], pdData[6], pdData[0], pdData[1], pdData[2], pdData[3], pdData[4]);
                    x = pdData[5]; y = pdData[6];
                    break;
                case "S" :
                {
                    // first control point mirrors the last stored one after C or S, else it is the current point
                    boolean cubicPrev = prev_cmd.equalsIgnoreCase("c") || prev_cmd.equalsIgnoreCase("s");
                    float cx1 = cubicPrev ? (2 * x) - x2s : x;
                    float cy1 = cubicPrev ? (2 * y) - y2s : y;
                    x2s = pdData[0]; y2s = pdData[1];
                    x = pdData[2]; y = pdData[3];
                    path.cubicTo(cx1, cy1, pdData[0], pdData[1], pdData[2], pdData[3]);
                }
                break;
                case "T" :
                {
                    boolean quadPrev = prev_cmd.equalsIgnoreCase("q") || prev_cmd.equalsIgnoreCase("t");
                    x2s = quadPrev ? (2 * x) - x2s : x;
                    y2s = quadPrev ? (2 * y) - y2s : y;
                    x = pdData[0]; y = pdData[1];
                    path.quadTo(x2s, y2s, pdData[0], pdData[1]);
                }
                break;

                case "z" :
                case "Z" :
                    // Closing moves the current point back to the subpath start, where the next
                    // relative command begins.
                    path.close();
                    x = mx;
                    y = my;
                    break;

            }
            // The next s, S, t or T checks this to decide whether to reflect.
            prev_cmd = pdCmd;
        }

        // After a final close, currentPoint keeps the point before the close rather than the
        // subpath start.
        if (!prev_cmd.equalsIgnoreCase("z")) currentPoint = new PointF(x, y);

        // The fill rule is set only when the style has one; otherwise the Path keeps its default
        // winding fill.
        if (style.hasFillRule()) {
            path.setFillType(style.getFillType());
        }
        return path;
    }
}
