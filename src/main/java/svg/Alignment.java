/*
 * Maps a named alignment to geometry: where an object of a given size lands inside a bounding box,
 * the offset of a box from an anchor point, and an Android Matrix that moves a source rectangle
 * into a destination rectangle. computeMatrix builds on computeBounds, which gives a rectangle
 * relative to the destination's top-left corner, and then adds the destination origin.
 * getAnchorOffset stands apart from the other two.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public enum Alignment
{
  // Fit stretches over x and y independently to fill the bounds. The NoScale
  // variants keep the original size; all others scale uniformly.
  BottomCenter,
  BottomLeft,
  BottomRight,
  MiddleCenter,
  MiddleLeft,
  MiddleRight,
  TopCenter,
  TopLeft,
  TopRight,
  Fit,
  BottomCenterNoScale,
  BottomLeftNoScale,
  BottomRightNoScale,
  MiddleCenterNoScale,
  MiddleLeftNoScale,
  MiddleRightNoScale,
  TopCenterNoScale,
  TopLeftNoScale,
  TopRightNoScale;

  // Return the offset from the anchor when laying out such that object
  // will touch the anchor. Returned point is in 'destination space'.
  static public PointF getAnchorOffset(RectF dstRect, PointF anchor, Alignment alignment) {
    PointF offset = new PointF();
  	float dstX1 = dstRect.left;
  	float dstY1 = dstRect.top;
    float anchorX = anchor.x;
    float anchorY = anchor.y;
    float width = dstRect.width();
    float height = dstRect.height();
    float halfW = width / 2;
    float halfH = height / 2;

    // Start from the anchor relative to the rectangle's top-left corner, then subtract the part of
    // the width or height that lies before the anchor point. Example: a 100x40 rect at (10,10)
    // with anchor (60,30) and MiddleCenter gives x = 50-50 = 0 and y = 20-20 = 0.
    float x = anchorX - dstX1;
    float y = anchorY - dstY1;
    // Fit and every NoScale variant match no case here, so they are handled like TopLeft.
    switch(alignment) {
    	case TopLeft: break;
    	case TopCenter: x -= halfW; break;
    	case TopRight: x -= width; break;
    	case MiddleLeft: y -= halfH; break;
    	case MiddleCenter: x -= halfW; y -= halfH; break;
    	case MiddleRight: x -= width; y -= halfH; break;
    	case BottomLeft: y -= height; break;
    	case BottomCenter: x -= halfW; y -= height; break;
    	case BottomRight: x -= width; y -= height; break;
    }
    offset.set(x, y);
    return offset;
  }
  
  // Compute the 'dstRect' within bounds of boundsWidth x boundsHeight for an
  // object of dimensions w, h, positioned according to 'alignment'.
  static public RectF computeBounds(float w, float h, float boundsWidth, float boundsHeight, Alignment alignment) {
    float dX = 0;
    float dY = 0;
    // A non-positive bound falls back to the object's own size, so that axis gives a ratio of 1
    // and the uniform scale cannot exceed 1.
    float dW = boundsWidth <= 0 ? w : boundsWidth;
    float dH = boundsHeight <= 0 ? h : boundsHeight;
    float scaledW = w;
    float scaledH = h;

    if (alignment != Alignment.Fit) {
      if (dW > 0) {
        // The uniform scale is the smaller axis ratio, so the scaled object fits both ways.
        // Example: w=50, h=20 in 200x40 gives min(4, 2) = 2, so the object becomes 100x40, leaving
        // scaleDX = 100 and scaleDY = 0.
        float xScale = dW / w;
        float yScale = dH / h;
        float scale = Math.min(xScale, yScale);
        scaledW = w * scale;
        scaledH = h * scale;
      }
      // Leftover space after scaling (scaleDX/DY) or at natural size (nonScaleDX/DY). Centered
      // cases take half of it, and right or bottom cases take all of it. The natural-size values
      // go negative when the object is larger than the bounds, which moves it up or left.
      float scaleDX = dW - scaledW;
      float scaleDY = dH - scaledH;
      float nonScaleDX = dW - w;
      float nonScaleDY = dH - h;
      switch (alignment) {
      case TopLeft:
        break;
      case TopCenter:
        dX = scaleDX / 2;
        break;
      case TopRight:
        dX = scaleDX;
        break;
      case MiddleLeft:
        dY = scaleDY / 2;
        break;
      case MiddleCenter:
        dX = scaleDX / 2;
        dY = scaleDY / 2;
        break;
      case MiddleRight:
        dY = scaleDY / 2;
        dX = scaleDX;
        break;
      case BottomLeft:
        dY = scaleDY;
        break;
      case BottomCenter:
        dY = scaleDY;
        dX = scaleDX / 2;
        break;
      case BottomRight:
        dY = scaleDY;
        dX = scaleDX;
        break;
      // NoScale cases undo the uniform scale computed above and keep the object at its natural
      // size.
      case TopLeftNoScale:
        scaledW = w;
        scaledH = h;
        break;
      case TopCenterNoScale:
          scaledW = w;
          scaledH = h;
          dY = 0;
          dX = nonScaleDX / 2;
          break;
      case TopRightNoScale:
        scaledW = w;
        scaledH = h;
        dY = 0;
        dX = nonScaleDX;
        break;
      case MiddleLeftNoScale:
        scaledW = w;
        scaledH = h;
        dY = nonScaleDY / 2;
        break;
      case MiddleCenterNoScale:
        scaledW = w;
        scaledH = h;
        dX = nonScaleDX / 2;
        dY = nonScaleDY / 2;
        break;
      case MiddleRightNoScale:
        scaledW = w;
        scaledH = h;
        dY = nonScaleDY / 2;
        dX = nonScaleDX;
        break;
      case BottomLeftNoScale:
        scaledW = w;
        scaledH = h;
        dY = nonScaleDY;
        break;
      case BottomCenterNoScale:
        scaledW = w;
        scaledH = h;
        dY = nonScaleDY;
        dX = nonScaleDX / 2;
        break;
      case BottomRightNoScale:
        scaledW = w;
        scaledH = h;
        dY = nonScaleDY;
        dX = nonScaleDX;
        break;
      }
      
    } else {
      // Fit takes the whole bounds from the origin, with no offset.
      scaledW = dW;
      scaledH = dH;
    }

    // The result is relative to the bounds' top-left corner, not an absolute position.
    RectF ret = new RectF(dX, dY, scaledW + dX, scaledH + dY);
    return ret;
  }

  // Return matrix that will transform a drawable located at 'srcRect' so
  // that it lies within 'dstRect' according to 'alignment'. 
  static public Matrix computeMatrix(RectF srcRect, RectF dstRect, Alignment alignment) {
    RectF rect = computeBounds(srcRect.width(), srcRect.height(), dstRect.width(), dstRect.height(), alignment);
    float xScale = rect.width() / srcRect.width();
    float yScale = rect.height() / srcRect.height();
    float dstX0 = dstRect.left + rect.left;
    float dstY0 = dstRect.top + rect.top;

    Matrix matrix = new Matrix();
    // Scaling pivots on the source's top-left corner, so that corner stays put, and the translate
    // then moves it to the fitted corner inside dstRect. Example: src (0,0,10,10), dst
    // (100,100,140,120) and MiddleCenter give scale 2 and fitted rect (10,0,30,20), so the corner
    // lands at (110,100).
    matrix.postScale(xScale, yScale, srcRect.left, srcRect.top);
    matrix.postTranslate(dstX0 - srcRect.left, dstY0 - srcRect.top);

    return matrix;
  }
}
