/*
 * Offsets a parsed segment list, in the Pair(letter, Float[]) form that PathDataParser.parse
 * builds, without parsing any text again. Only absolute commands change, since relative offsets
 * keep their meaning once the points before them move. Each new Pair is added to the result before
 * its parameters are edited; the edits still take effect because the Pair holds that same cloned
 * array.
 */
package svg;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Returns copies of the segments with absolute coordinates shifted by (dx, dy); relative segments are left as they are.
public abstract class PathTranslator {
	public static List translate(List segments, float dx, float dy) {
		List translated = new ArrayList();
		for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
			Pair segment = (Pair)iter.next();
			String type = (String)segment.first;
			// Cloning the array leaves the caller's segments unchanged.
			Float[] params = (Float[])((Float[])segment.second).clone();
			translated.add(new Pair(type, params));
			float cursor_x = 0.0f;
			float cursor_y = 0.0f;
			switch (type) {
				case "M": {
					cursor_x = params[0];
					params[0] = params[0] + dx;
					cursor_y = params[1];
					params[1] = params[1] + dy;
					continue;
				}
				case "m": {
					cursor_x += params[0];
					cursor_y += params[1];
					continue;
				}
				// Close commands have no parameters to move.
				case "Z":
				case "z": {
					continue;
				}
				case "L": {
					cursor_x = params[0];
					params[0] = params[0] + dx;
					cursor_y = params[1];
					params[1] = params[1] + dy;
					continue;
				}
				case "l": {
					cursor_x += params[0];
					cursor_y += params[1];
					continue;
				}
				// H carries only an x value, so only dx applies; V likewise takes only dy.
				case "H": {
					cursor_x = dx + params[0]; params[0] = cursor_x;
					continue;
				}
				case "h": {
					cursor_x += params[0];
					continue;
				}
				case "V": {
					cursor_y = dy + params[0]; params[0] = cursor_y;
					continue;
				}
				case "v": {
					cursor_y += params[0];
					continue;
				}
				// Every coordinate pair is moved, control points as well as the endpoint.
				case "C": {
					params[0] = params[0] + dx;
					params[1] = params[1] + dy;
					params[2] = params[2] + dx;
					params[3] = params[3] + dy;
					cursor_x = params[4] + dx; params[4] = cursor_x;
					cursor_y = params[5] + dy; params[5] = cursor_y;
					continue;
				}
				case "c": {
					cursor_x += params[4];
					cursor_y += params[5];
					continue;
				}
				case "S": {
					params[0] = params[0] + dx;
					params[1] = params[1] + dy;
					params[2] = params[2] + dx;
					params[3] = params[3] + dy;
					cursor_x = params[2];
					cursor_y = params[3];
					continue;
				}
				case "s": {
					cursor_x += params[2];
					cursor_y += params[3];
					continue;
				}
				case "Q": {
					params[0] = params[0] + dx;
					params[1] = params[1] + dy;
					cursor_x = params[2] + dx; params[2] = cursor_x;
					cursor_y = params[3] + dy; params[3] = cursor_y;
					continue;
				}
				case "q": {
					cursor_x += params[2];
					cursor_y += params[3];
					continue;
				}
				case "T": {
					cursor_x = params[0] + dx; params[0] = cursor_x;
					cursor_y = params[1] + dy; params[1] = cursor_y;
					continue;
				}
				case "t": {
					cursor_x += params[0];
					cursor_y += params[1];
					continue;
				}
				// Only the endpoint in params 5 and 6 moves; radii, rotation and flags are not
				// positions. Example: with dx = 10 an endpoint x of 3 becomes 13.
				case "A": {
					cursor_x = params[5] + dx; params[5] = cursor_x;
					cursor_y = params[6] + dy; params[6] = cursor_y;
					continue;
				}
				case "a": {
					cursor_x += params[5];
					cursor_y += params[6];
					continue;
				}
			}
		}
		return translated;
	}
}
