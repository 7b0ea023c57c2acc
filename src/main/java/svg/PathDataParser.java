/*
 * Turns an SVG path-data string into Android Path drawing calls in two stages. First, parse cleans
 * up the text and splits it into one Pair of command letter and Float[] parameters per drawn
 * command, expanding implicit repeats, and stores these in segments. Then toPath walks that list,
 * tracking the pen position, the subpath start and the last curve control point, and makes the
 * matching Path calls. Elliptical arcs go through computeArcCenter, which turns the endpoint form
 * into the center-and-angles form that Path.arcTo takes. parse runs in the constructor, so toPath
 * can be called right away, and each toPath call builds a new Path.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathDataParser {
	/**
	 * Holds the pen position from toPath: the position before each segment while looping, then the
	 * final position.
	 */
	private PointF currentPoint = new PointF();
	/**
	 * Pairs of command letter and Float[] parameters; parse replaces the list, so parsing again
	 * discards earlier segments.
	 */
	private List segments = new ArrayList();

	public PathDataParser(String data) {
		parse(data);
	}

	/**
	 * Cuts a command's numbers into groups of paramCount, one Pair per group, so "L 1 2 3 4"
	 * yields two L segments. Integer division drops a trailing incomplete group: five numbers for
	 * L give two segments.
	 */
	private List splitCommand(String command, List parameters) {
		List splitted = new ArrayList();
		int params_per_command = paramCount(command);
		int sums = parameters.size();
		boolean relative = Character.isLowerCase(command.charAt(0));
		// Extra pairs after a moveto are implicit lineto commands in the same case: "m 1 2 3 4"
		// becomes m(1,2) then l(3,4).
		if ((command.equalsIgnoreCase("m")) && (sums > params_per_command)) {
			splitted.add(new Pair(command, (Float[])parameters.subList(0, params_per_command).toArray(new Float[0])));
			parameters = parameters.subList(params_per_command, sums);
			command = relative ? "l" : "L";
			sums = parameters.size();
			params_per_command = 2;
		}
		int times = sums / params_per_command;
		for (int i = 0; i < times; ++i) {
			int at = i * params_per_command;
			Float[] params = (Float[])parameters.subList(at, at + params_per_command).toArray(new Float[0]);
			splitted.add(new Pair(command, params));
		}
		return splitted;
	}

	/**
	 * Signed angle in radians from u to v, within [-π, π]. acos of the normalized dot product
	 * gives its size, and the sign of the cross product gives its direction. The clamp keeps
	 * rounding from handing acos a value just outside [-1, 1], where it would return NaN.
	 */
	private static double angleBetween(double[] ux, double[] vy) {
		double ux0 = ux[0]; double ux1 = ux[1];
		double vx0 = vy[0]; double vx1 = vy[1];
		double ux_length = Math.sqrt(ux0 * ux0 + ux1 * ux1);
		double vx_length = Math.sqrt(vx0 * vx0 + vx1 * vx1);
		return Math.signum(ux0 * vx1 - ux1 * vx0) * Math.acos(Math.max(-1.0, Math.min(1.0, (ux0 * vx0 + ux1 * vx1) / (ux_length * vx_length))));
	}

	// Converts an endpoint arc to center form: { cx, cy, start angle, sweep angle, rx, ry }, angles in degrees.
	private static float[] computeArcCenter(float x1, float y1, float x2, float y2, float rx, float ry, float angle, float fa, float fs) {
		double mPrime_x;
		double mPrime_y;
		double cx;
		double cy;
		double cxPrime;
		double cyPrime;
		double theta1;
		double delta_theta;
		double step;
		double phi = angle * Math.PI / 180.0D;
		// Half the chord between the endpoints, rotated by -phi into the ellipse's own axes.
		mPrime_x = (x1 - x2) * 0.5F * Math.cos(phi) + (y1 - y2) * 0.5F * Math.sin(phi);
		mPrime_y = -(x1 - x2) * 0.5F * Math.sin(phi) + (y1 - y2) * 0.5F * Math.cos(phi);

		double eq = mPrime_x * mPrime_x / (rx * rx) + mPrime_y * mPrime_y / (ry * ry);
		// eq above 1 means the radii are too small to reach both endpoints, so both are scaled by
		// sqrt(eq). Example: rx = ry = 1, endpoints (0,0) and (4,0), no rotation: mPrime = (-2,
		// 0), eq = 4, so the radii become 2.
		if (eq > 1.0D) {
			rx = (float)(rx * Math.sqrt(eq));
			ry = (float)(ry * Math.sqrt(eq));
		}
		eq = (rx * rx * ry * ry - rx * rx * mPrime_y * mPrime_y - ry * ry * mPrime_x * mPrime_x) / (rx * rx * mPrime_y * mPrime_y + ry * ry * mPrime_x * mPrime_x);
		// With radii just large enough the numerator is zero, and rounding can make it slightly
		// negative; the floor keeps sqrt from returning NaN. In the example above eq is (16 - 16)
		// / 16 = 0, raised to 1e-7.
		if (eq < 1.0E-7D) {
			eq = 1.0E-7D;
		}
		double coeff = Math.sqrt(eq);
		cxPrime = coeff * rx * mPrime_y / ry;
		cyPrime = -coeff * ry * mPrime_x / rx;
		// The flags choose between the two candidate centers: equal large-arc and sweep flags take
		// the negated solution.
		if (fa == fs) {
			cxPrime = -cxPrime;
			cyPrime = -cyPrime;
		}
		// The center is rotated back by phi and moved to the chord midpoint.
		cx = cxPrime * Math.cos(phi) - cyPrime * Math.sin(phi) + (x1 + x2) * 0.5D;
		cy = cxPrime * Math.sin(phi) + cyPrime * Math.cos(phi) + (y1 + y2) * 0.5D;
		double x1n = (mPrime_x - cxPrime) / rx;
		double y1n = (mPrime_y - cyPrime) / ry;
		double x2n = (-mPrime_x - cxPrime) / rx;
		double y2n = (-mPrime_y - cyPrime) / ry;
		theta1 = angleBetween(new double[] { 1.0D, 0.0D }, new double[] { x1n, y1n });
		delta_theta = angleBetween(new double[] { x1n, y1n }, new double[] { x2n, y2n });

		// Both angles are re-expressed with atan2 of sin times ry and cos times rx, and step is
		// their difference.
		double startAngle = Math.atan2(Math.sin(theta1) * ry, Math.cos(theta1) * rx);
		double endAngle = Math.atan2(Math.sin(theta1 + delta_theta) * ry, Math.cos(theta1 + delta_theta) * rx);
		step = endAngle - startAngle;
		// The sweep is forced to the flag's direction: negative for sweep flag 0, positive for 1.
		// For example, a step of 1.5π with flag 0 becomes -0.5π.
		if ((fs == 0.0F) && (step > 0.0D)) {
			step -= 6.283185307179586D;
		} else if ((fs == 1.0F) && (step < 0.0D)) {
			step += 6.283185307179586D;
		}
		return new float[] { (float)cx, (float)cy, (float)(startAngle * 180.0D / Math.PI), (float)(step * 180.0D / Math.PI), rx, ry };
	}

	/**
	 * Counts the numbers that one instance of a command takes, ignoring case; z and any other
	 * letter give 0.
	 */
	private int paramCount(String command) {
		String name = command.toLowerCase();
		switch (name) {
			case "t":
			case "l":
			case "m":
				return 2;
			case "h":
			case "v":
				return 1;
			case "s":
			case "q":
				return 4;
			case "c":
				return 6;
			case "a":
				return 7;
		}
		return 0;
	}

	private void addArc(Path path, float x1, float y1, float x2, float y2, float rx, float ry, float x_axis_rotation, float large_arc_flag, float sweep_flag) {
		// A zero radius reduces the arc to a straight line to the endpoint.
		if (rx == 0.0F || ry == 0.0F) {
			path.lineTo(x2, y2);
			return;
		}
		float[] arcPoint = computeArcCenter(x1, y1, x2, y2, rx, ry, x_axis_rotation, large_arc_flag, sweep_flag);

		float cx = arcPoint[0];
		float cy = arcPoint[1];
		float startAngle = arcPoint[2];
		float deltaAngle = arcPoint[3];
		// Uses the radii returned by computeArcCenter, which may have been enlarged to reach the
		// endpoint.
		rx = arcPoint[4];
		ry = arcPoint[5];
		RectF oval = new RectF(cx - rx, cy - ry, cx + rx, cy + ry);

		// RectF is axis-aligned, so for a rotated ellipse the path is turned back about the oval's
		// center, the arc is drawn unrotated, and the path is turned forward again.
		if (x_axis_rotation == 0.0F) {
			path.arcTo(oval, startAngle, deltaAngle);
		} else {
			Matrix matrix = new Matrix();

			float px = oval.left + oval.width() / 2.0F;
			float py = oval.top + oval.height() / 2.0F;
			matrix.postRotate(-x_axis_rotation, px, py);
			path.transform(matrix);

			path.arcTo(oval, startAngle, deltaAngle);

			matrix.setRotate(x_axis_rotation, px, py);
			path.transform(matrix);
		}
	}

	// Splits the parameter text into numbers; tokens such as "1.5.5" are split into "1.5" and ".5".
	private String[] splitNumbers(String numbers) {
		// Commas and whitespace both separate numbers; a leading separator yields an empty token,
		// which is skipped below.
		String[] splitted = numbers.split("[,\\s]+");
		List items = new ArrayList();
		Pattern pattern = Pattern.compile("\\.\\d+\\.\\d+");
		String[] arr = null;
		for (int i = 0; i < splitted.length; ++i) {
			String number = splitted[i];
			if (number.length() == 0) {
				continue;
			}
			Matcher matcher = pattern.matcher(number);
			if (matcher.find()) {
				// Splitting on every dot turns ".5.5" into ["", "5", "5"], which becomes ".5" and
				// ".5"; the first piece keeps any whole-number prefix.
				arr = number.split("\\.");
				for (int j = 1; j < arr.length; ++j) {
					if (j == 1) {
						items.add(arr[0] + "." + arr[j]);
						continue;
					}
					items.add("." + arr[j]);
				}
			} else {
				items.add(number);
			}
		}
		return (String[])items.toArray(new String[0]);
	}

	public void parse(String data) {
		// Exponent notation is first rewritten as fixed-point text, so "1e-3" becomes "0.00100".
		// Otherwise the E would be matched as a command letter below, and its sign split off as a
		// separate number.
		data = new SvgUtils.PatternReplacer("[\\d\\.]+E[\\-\\+]?\\d+", Pattern.CASE_INSENSITIVE) {
				@Override
				public String replacement() {
					return String.format(Locale.US, "%.5f", new Object[] { Float.valueOf(group(0)) });
				}
			}.replaceAll(data);

		segments = new ArrayList();

		// CASE_INSENSITIVE lets one letter group match both absolute and relative
		// commands. Parameters run until the next letter.
		Pattern commands = Pattern.compile("([a-z])([\\d\\.\\-,\\+\\s]*)", Pattern.CASE_INSENSITIVE);
		// A space before each sign splits runs such as "10-5" into "10" and "-5"; splitNumbers
		// treats the spaces as separators.
		Matcher matcher = commands.matcher(data.replace("-", " -").replace("+", " +"));
		while (matcher.find()) {
			String type = matcher.group(1);
			String params = matcher.group(2).trim();
			// Commands with no numbers, such as z, are kept as segments with an empty parameter
			// array.
			if (params.length() == 0) {
				segments.add(new Pair(type, new Float[0]));
				continue;
			}

			List splitted = new ArrayList();
			// If any token fails to convert, the list stays empty, and splitCommand then makes no
			// segments for a letter that paramCount knows.
			try {
				splitted = SvgUtils.toFloatList(splitNumbers(params));
			} catch (Exception e) {}

			segments.addAll(splitCommand(type, splitted));
		}
	}

	/**
	 * cursor tracks the absolute pen position, move_cursor the start of the current subpath for z,
	 * and control the last curve control point for the S/s and T/t reflections. The switch is
	 * case-sensitive, and letters it does not list draw nothing.
	 */
	public Path toPath() {
		Path path = new Path();
		float cursor_x = 0.0F;
		float cursor_y = 0.0F;
		float move_cursor_x = 0.0F;
		float move_cursor_y = 0.0F;

		float control_x = 0.0F;
		float control_y = 0.0F;

		String type = "";
		for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
			Pair segment = (Pair)iter.next();
			type = (String)segment.first;
			Float[] params = (Float[])segment.second;

			currentPoint = new PointF(cursor_x, cursor_y);

			float x = 0.0F;
			float y = 0.0F;
			switch (type) {
				case "M":
					move_cursor_x = cursor_x = params[0];
					move_cursor_y = cursor_y = params[1];
					path.moveTo(params[0], params[1]);
					break;
				// Closing returns the pen to the subpath start, matching where Path.close leaves
				// it.
				case "Z":
					path.close();
					cursor_x = move_cursor_x;
					cursor_y = move_cursor_y;
					break;
				case "m":
					// A relative moveto adds to the cursor and also becomes the new subpath start.
					move_cursor_x = cursor_x += params[0];
					move_cursor_y = cursor_y += params[1];

					path.rMoveTo(params[0], params[1]);
					break;
				case "z":
					path.close();
					cursor_x = move_cursor_x;
					cursor_y = move_cursor_y;
					break;
				case "L":
					cursor_x = params[0];
					cursor_y = params[1];
					path.lineTo(params[0], params[1]);
					break;
				case "l":
					cursor_x += params[0];
					cursor_y += params[1];
					path.rLineTo(params[0], params[1]);
					break;
				case "H":
					cursor_x = params[0];
					path.lineTo(params[0], cursor_y);
					break;
				case "h":
					cursor_x += params[0];
					path.rLineTo(params[0], 0.0F);
					break;
				case "V":
					cursor_y = params[0];
					path.lineTo(cursor_x, params[0]);
					break;
				case "v":
					cursor_y += params[0];
					path.rLineTo(0.0F, params[0]);
					break;
				case "C":
					control_x = params[2];
					control_y = params[3];
					cursor_x = params[4];
					cursor_y = params[5];
					path.cubicTo(params[0], params[1], params[2], params[3], params[4], params[5]);
					break;
				case "c":
					// Relative control points are stored as absolute values, so a later S or T can
					// reflect them in either case.
					control_x = cursor_x + params[2];
					control_y = cursor_y + params[3];
					cursor_x += params[4];
					cursor_y += params[5];
					path.rCubicTo(params[0], params[1], params[2], params[3], params[4], params[5]);
					break;
				case "S":
					// The first control point mirrors the previous one through the pen: pen
					// (10,10) and previous control (8,6) give (12,14).
					x = cursor_x * 2.0F - control_x;
					y = cursor_y * 2.0F - control_y;
					control_x = params[0];
					control_y = params[1];
					cursor_x = params[2];
					cursor_y = params[3];
					path.cubicTo(x, y, params[0], params[1], params[2], params[3]);
					break;
				case "s":
					x = cursor_x * 2.0F - control_x; y = cursor_y * 2.0F - control_y;
					control_x = cursor_x + params[0];
					control_y = cursor_y + params[1];
					// rCubicTo takes offsets from the current point, so the reflected point is
					// made relative, and the cursor moves only after the call.
					path.rCubicTo(x - cursor_x, y - cursor_y, params[0], params[1], params[2], params[3]);
					cursor_x += params[2];
					cursor_y += params[3];

					break;
				case "Q":
					control_x = params[0];
					control_y = params[1];
					cursor_x = params[2];
					cursor_y = params[3];
					path.quadTo(params[0], params[1], params[2], params[3]);
					break;
				case "q":
					control_x = cursor_x + params[0];
					control_y = cursor_y + params[1];
					cursor_x += params[2];
					cursor_y += params[3];
					path.rQuadTo(params[0], params[1], params[2], params[3]);
					break;
				case "T":
					// T stores its reflected control point, so a chain of T commands keeps
					// reflecting from the newest one.
					control_x = cursor_x * 2.0F - control_x;
					control_y = cursor_y * 2.0F - control_y;
					cursor_x = params[0];
					cursor_y = params[1];
					path.quadTo(control_x, control_y, params[0], params[1]);
					break;
				case "t":
					control_x = cursor_x * 2.0F - control_x;
					control_y = cursor_y * 2.0F - control_y;
					path.rQuadTo(control_x - cursor_x, control_y - cursor_y, params[0], params[1]);
					cursor_x += params[0];
					cursor_y += params[1];
					break;
				case "A":
					// Arc parameters are rx, ry, rotation, large-arc flag, sweep flag, x, y;
					// addArc gets the pen position before the cursor moves.
					addArc(path, cursor_x, cursor_y, params[5], params[6], params[0], params[1], params[2], params[3], params[4]);
					cursor_x = params[5];
					cursor_y = params[6];
					break;
				case "a":
					addArc(path, cursor_x, cursor_y, cursor_x + params[5], cursor_y + params[6], params[0], params[1], params[2], params[3], params[4]);
					cursor_x += params[5];
					cursor_y += params[6];
			}
		}
		// After a closing segment, currentPoint keeps the position from before the close rather
		// than the subpath start.
		if (!type.equalsIgnoreCase("z")) {
			currentPoint = new PointF(cursor_x, cursor_y);
		}
		return path;
	}
}
