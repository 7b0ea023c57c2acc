/*
 * Defines a clip region that marks itself not visible and draws nothing, and whose createPath
 * joins its children's outlines into one path.
 */
package svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import org.w3c.dom.Element;

public class ClipPath extends SvgElement {


		public ClipPath( ElementRegistry reg, Element e, SvgElement parent, int index ) {
			super(reg, e, parent, index);
			tagName = "clipPath";
			visible = false;
		}

		@Override
		public void renderContent(Canvas canvas, Paint paint) {

		}

		@Override
		public Path createPath() {
			Path clipPath = new Path();

      for (SvgElement child : (List<SvgElement>) children) {
        Path childPath = child.createPath();
        // A child whose path is empty adds nothing, so it is skipped.
        if (!childPath.isEmpty()) {
          clipPath.addPath(childPath);
        }
      }

			return clipPath;
		}
	}
