/*
 * Shows an SVG document as a bitmap that the user can pan, pinch-zoom and tap, and that code can
 * zoom to a rectangle or a set of elements, with or without animation. Touch events go to a
 * TouchGestureHandler, whose callbacks change the view's matrix, clamp its scale and call refresh.
 * refresh renders the document at the view's size, using the alignment and that matrix; onDraw
 * only draws the last bitmap. ZoomAnimator posts frames on a Handler, replacing the matrix and
 * refreshing on each frame, while touches and size-change refreshes are ignored. Rendering does
 * nothing until loadSvg supplies a document.
 */
package com.zenvotro.svggraphics;

import svg.Alignment;
import svg.AnimationListener;
import svg.SvgDocument;
import svg.SvgElement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

public class SVGView extends View
{
	
	
	/**
	 * Receives taps forwarded from the gesture handler, with the touch position in the view's
	 * pixel coordinates.
	 */
	public interface TapListener
	{
		public void onSingleTap(View view, float x, float y);
		public void onDoubleTap(View view, float x, float y);
	}

    /**
     * Moves a start point to an end point while the scale grows geometrically to targetScale, one
     * frame every frameDelay ms. setMatrix installs a new object each frame, so startMatrix keeps
     * the transform from before the animation and every frame is built from it, not from the
     * previous frame. The Handler binds to the constructing thread's looper.
     */
    public static class ZoomAnimator
    {

        SVGView view;
        PointF startPoint, endPoint;
        float targetScale;
        Matrix startMatrix;
        int duration = 0;
        float distance, acceleration, initialVelocity;
        private AnimationListener callback;
        private Runnable frameCallback;
        private Handler handler;
        private boolean finished = false;

        public ZoomAnimator(SVGView view, PointF startPoint, PointF endPoint, float targetScale, int duration, AnimationListener callback)
        {
            this.view = view;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            this.targetScale = targetScale;
            this.callback = callback;
            startMatrix = view.matrix;

            distance = (float) Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2));
            this.duration = duration;

            // With v0 = 2d/T and a = -2d/T², distanceAt(T) = 2d - d = d, so the motion slows
            // evenly to rest at the end. For d = 100 px and T = 1000 ms, v0 = 200 px/s, a = -200
            // px/s², and at 500 ms the point has covered 100 - 25 = 75 px.
            acceleration = computeAcceleration(distance, duration);
            initialVelocity = computeInitialVelocity(distance, duration);

            // The per-frame scale is the totalFrames-th root of targetScale, so the last frame's
            // power equals targetScale. For example, 500 ms gives 10 frames, and a target of 2
            // gives a step of 2^0.1. Because elapsed is clamped to duration, the final frame is
            // frame totalFrames even for 520 ms: there are 11 frames, and the last one sits at
            // 520.
            totalFrames = (int) Math.ceil((float) duration / frameDelay);
            scaleStep = (float) Math.pow(targetScale, 1f / totalFrames);

            handler = new Handler();
        }


        /**
         * Field initializers run before the constructor body, so frameDelay is already 50 when the
         * constructor reads it; totalFrames and scaleStep are overwritten there.
         */
        private int frameDelay = 50;
        private int elapsed = 0;
        private int frameCount = 0, totalFrames = 1;
        private float scaleStep = 1f;

        public static float computeAcceleration(float distance, float duration)
        {
            // Duration arrives in milliseconds and is converted to seconds, giving px/s².
            return (-2 * distance) / (float) Math.pow(duration / 1000.0f, 2);
        }

        public static float computeInitialVelocity(float distance, float duration)
        {
            return (2 * distance) / ((duration / 1000.0f));
        }

        /**
         * Within 0..duration this curve rises steadily to the full distance; the floor at zero
         * only guards negative results.
         */
        public static float distanceAt(float initialVelocity, float acceleration, float timePassed)
        {
            float t = timePassed / 1000.0f;
            float distance = initialVelocity * t + (acceleration / 2f) * t * t;
            return Math.max(0, distance);
        }

        /**
         * Advances time by one frame, places the moving point along the line by the fraction of
         * distance covered, and scales by scaleStep^frameCount about that point.
         */
        private void step()
        {

            frameCount++;
            elapsed += frameDelay;
            elapsed = Math.min(elapsed, duration);
            float distance = distanceAt(initialVelocity, acceleration, elapsed);
            // no travel is needed when start and end coincide
            float factor = this.distance > 0 ? distance / this.distance : 0;

            // factor is exactly 1 on the last frame, because elapsed equals duration there, so the
            // point lands on endPoint.
            float targetX = startPoint.x + factor * (endPoint.x - startPoint.x);
            float targetY = startPoint.y + factor * (endPoint.y - startPoint.y);

			float scale = (float) Math.pow(scaleStep, frameCount);
			Matrix matrix = new Matrix(startMatrix);
            // Translating first and then scaling about the moved point keeps that point fixed on
            // screen at the new scale.
            matrix.postTranslate(targetX - startPoint.x, targetY - startPoint.y);
            matrix.postScale(scale, scale, targetX, targetY);
            view.setMatrix(matrix);
          
            if (callback != null)
                callback.onProgress(elapsed, duration);
            // The next frame is queued before this refresh; on the last frame, finished is set
            // only after the refresh, and onEnd follows.
            if (elapsed < duration)
            {
                scheduleNext();
                view.refresh();
            }
            else
            {
                view.refresh();
                finished = true;
                if (callback != null)
                    callback.onEnd();
            }
        }

        /**
         * Returns early once finished, so a cancel stops the chain. frameCallback holds the
         * currently queued Runnable so cancel can remove it.
         */
        private void scheduleNext()
        {
            if (finished)
                return;

            frameCallback = new Runnable()
            {
                @Override
                public void run()
                {
                    step();
                }
            };
            handler.postDelayed(frameCallback, frameDelay);
        }

        /**
         * The first frame runs after frameDelay, not immediately.
         */
        public void start()
        {
            if (callback != null)
                callback.onStart();
            scheduleNext();
        }

        public boolean isFinished()
        {
            return finished;
        }

        /**
         * finished is set first so a frame already running cannot queue another. The matrix stays
         * as the last frame left it.
         */
        public void cancel()
        {
            finished = true;
            if (callback != null)
                callback.onCancel();            
            if (frameCallback != null)
                handler.removeCallbacks(frameCallback);
        }

    }

	protected Alignment alignment = Alignment.MiddleCenter;
	protected SvgDocument document = null;
	/**
	 * User transform; pan, pinch and programmatic zoom edit it, and ZoomAnimator replaces the
	 * object.
	 */
	protected Matrix matrix = new Matrix();
	protected TouchGestureHandler gestureDetector = null;
	protected TapListener listener = null;
	/**
	 * Last rendered frame, sized to the view.
	 */
	Bitmap bitmap = null;
	/**
	 * The pair minScale 0 and maxScale Float.MAX_VALUE means no limits, and the scale check and
	 * clamp return early.
	 */
	protected float minScale = 0;
	protected float maxScale = Float.MAX_VALUE;
	protected boolean scaleEnabled = true;
	protected boolean panEnabled = true;
	protected boolean consumeTouch = true;
	protected boolean gestureEnabled = true;
	/**
	 * A render request that arrives while rendering, or while the document is rendering or dirty,
	 * is remembered here with its invalidate flag and replayed after the next render finishes.
	 */
	private boolean rendering = false;

	private boolean renderPending = false;

	private boolean pendingInvalidate = true;

	private ZoomAnimator animator = null;

	/**
	 * Lets a step through if it heads toward the allowed range, reading the current scale from the
	 * x-scale entry. With maxScale 4 and a current scale of 3.9, factor 1.2 passes and reaches
	 * 4.68, which clampScale pulls back to 4. When limits are set, a factor of exactly 1 is
	 * refused.
	 */
	private boolean isWithinLimits(float factor) // check if zoom transform will
													// exceed scale values.
	{
		if (minScale == 0 && maxScale == Float.MAX_VALUE)
			return true;

		float[] mtx = new float[9];
		matrix.getValues(mtx);
		float current = mtx[0];

		if ((factor > 1 && current < maxScale) || (factor < 1 && current > minScale))
			return true;

		return false;
	}

	/**
	 * Writes the clamped x-scale into both scale entries and leaves translation as it is. Entries
	 * 0 and 4 hold the scale when the matrix has only translation and uniform scale, which is what
	 * the edits in this class produce.
	 */
	private void clampScale() // clamps the scale between max and min set by the
								// developer.
	{
		if (minScale == 0 && maxScale == Float.MAX_VALUE)
			return;

		float[] values = new float[9];
		matrix.getValues(values);
		float scale = values[0];
		
		values[0] = Math.min(maxScale, Math.max(minScale, scale));
		values[4] = values[0];
		matrix.setValues(values);

	}

	public SVGView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Field initializers have run by now, so gestureEnabled is true and double taps start
		// enabled.
		initGestureDetector();
		
		
		
	}
	
	public SVGView(Context context)
	{	
		super(context);
		initGestureDetector();
	}

	
	
	/**
	 * bounds are in view pixels. Any running animation is cancelled first. The animated and
	 * immediate branches reach the same transform: the rectangle's centre is moved to the view
	 * centre and then scaled about it.
	 */
	public void zoomToRect(RectF bounds, int duration, float ratio, AnimationListener callback)
	{
		stopAnimation();

		float rectCenterX = bounds.centerX();
		float rectCenterY = bounds.centerY();
		// Determine the scaling factor needed to fit the object within the view
		float objectWidth = bounds.width();
		float objectHeight = bounds.height();	

		// Determine the offset needed to center the object within the view

		float viewCenterX = getWidth() / 2;
		float viewCenterY = getHeight() / 2;
		float offsetX = viewCenterX - rectCenterX;
		float offsetY = viewCenterY - rectCenterY;
		
		// This fits the rectangle's longer side into the view's shorter side, times ratio: a
		// 1000×800 view, a 200×100 rectangle and ratio 0.8 give 800 / 200 × 0.8 = 3.2.
		float rectSide = Math.max(objectWidth, objectHeight);
		
		float viewSide = Math.min(getWidth(), getHeight());

		
		float scaleFactor = viewSide / rectSide * ratio;	

		
		// A duration of zero or less applies the transform at once.
		if (duration > 0)
		{
			PointF start = new PointF(rectCenterX, rectCenterY);
			PointF end = new PointF(viewCenterX, viewCenterY);
			animator = new ZoomAnimator(this, start, end, scaleFactor, duration, callback);
			animator.start();
		}
		else
		{
			// Apply the offset to the existing translation matrix and set the new
			// scale factor
			matrix.postTranslate(offsetX, offsetY);				
			// Set the scale factor of the matrix to the calculated scale factor
			matrix.postScale(scaleFactor, scaleFactor, viewCenterX, viewCenterY);
			// Apply the new translation and scale to the view's transformation
			refresh();
		}
	}

	public void zoomToPaths(List paths, int duration, float ratio)
	{
		zoomToPathsWith(paths, duration, ratio, null);
	}

	/**
	 * Merges the rendered paths of the elements and maps them through the document's view matrix
	 * for this size and alignment, then through the user matrix. The bounds therefore come out in
	 * view pixels, as zoomToRect expects. An empty list does nothing.
	 */
	public void zoomToPathsWith(List paths, int duration, float ratio, AnimationListener callback)
	{
		// combine paths into one
		if (paths.size() == 0)
			return;
		Matrix matrix = document.getViewMatrix(getWidth(), getHeight(), alignment);
		matrix.postConcat(this.matrix);
		Path p = ((SvgElement) paths.get(0)).getRenderedPath();
		for (int i = 1; i < paths.size(); i++)
		{
			p.addPath(((SvgElement) paths.get(i)).getRenderedPath());
		}
		p.transform(matrix);
		RectF rect = new RectF();
		p.computeBounds(rect, true);
		zoomToRect(rect, duration, ratio, callback);
	}

	/**
	 * With all three flags false and no listener, onTouchEvent stops feeding the gesture handler.
	 */
	public void disableTouch()
	{
		panEnabled = false;
		scaleEnabled = false;
		gestureEnabled = false;
		listener = null;
	}

	public void refresh()
	{
		renderBitmap(true);
	}

	public void renderBitmap(boolean invalidate)
	{
		if (document == null)
			return;

		// Skips rendering before layout, when the view is under 2 px in either direction.
		if (getWidth() < 2 || getHeight() < 2)
			return;

		// A request deferred here only runs when a later renderBitmap call completes.
		if (rendering || document.isRendering() || document.isDirty())
		{
			renderPending = true;
			pendingInvalidate = invalidate;
			return;
		}

		rendering = true;

		// A copy is passed so that edits to matrix during the render do not reach it.
		bitmap = document.renderBitmapSizedWithOverlay(getWidth(), getHeight(), alignment, null, new Matrix(matrix));

		if (invalidate)
		{
			// postInvalidate queues a redraw that onDraw will serve, from any thread.
			postInvalidate();
		}
		rendering = false;
		// Several deferred requests collapse into one replay, which uses the latest invalidate
		// flag.
		if (renderPending)
		{
			renderPending = false;
			boolean replayInvalidate = pendingInvalidate;
			pendingInvalidate = false;
			renderBitmap(replayInvalidate);
		}

	}

	/**
	 * Coordinates are view pixels, mapped with the same size, alignment and matrix as rendering.
	 */
	public SvgElement hitTest(float x, float y, boolean requireRenderable, boolean requireElementId)
	{

		return document.hitTest(x, y, getWidth(), getHeight(), alignment, matrix, requireRenderable, requireElementId);
	}

	public SvgDocument getDocument()
	{
		return document;
	}

	/**
	 * Connects gesture callbacks to matrix edits and wraps them in the TouchGestureHandler.
	 */
	protected void initGestureDetector()
	{

		final SVGView view = this;

		TouchGestureHandler.GestureListener listener = (new TouchGestureHandler.GestureListener()
		{
			@Override
			public void onScale(ScaleGestureDetector detector)
			{
				if (!scaleEnabled)
					return;
				float factor = detector.getScaleFactor();
				if (!checkScale(view, factor))
				{
					return;
				}

				// Scales about the view centre, not the pinch focus. In a 1000 px wide view with
				// factor 2, x = 600 becomes 100, then 200, then 700.
				int wh = view.getWidth();
				float offsetX = wh / 2;
				int hg = view.getHeight();
				float offsetY = hg / 2;
				SVGView.this.matrix.postTranslate(-offsetX, -offsetY);
				SVGView.this.matrix.postScale(factor, factor);
				SVGView.this.matrix.postTranslate(offsetX, offsetY);
				clampScale();
				SVGView.this.refresh();

			}

			@Override
			public void onSingleTap(float x, float y)
			{
				if (SVGView.this.listener != null)
					SVGView.this.listener.onSingleTap(view, x, y);
			}

			@Override
			public void onDrag(float x, float y)
			{
				if (!panEnabled)
					return;
				// x and y are the pixel movement since the previous move event.
				SVGView.this.matrix.postTranslate(x, y);
				SVGView.this.refresh();
			}

			@Override
			public void onDoubleTap(float x, float y)
			{
				if (SVGView.this.listener != null)
					SVGView.this.listener.onDoubleTap(view, x, y);
			}

		});

		this.gestureDetector = new TouchGestureHandler(this, listener);
		gestureDetector.setDoubleTapEnabled(gestureEnabled);
	}



	public boolean isAnimating()
	{
		return animator != null && !animator.isFinished();
	}

	static boolean checkScale(SVGView svgimageview, float factor)
	{
		return svgimageview.isWithinLimits(factor);
	}

	static void clampSvgScale(SVGView svgimageview)
	{
		svgimageview.clampScale();
	}

	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

	public void setConsumeTouch(boolean consume)
	{
		this.consumeTouch = consume;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}

	/**
	 * The bitmap is sized to the view, so a size change requires a new render; during an
	 * animation, each frame refreshes anyway.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (isAnimating())
			return;

		refresh();
	}

	/**
	 * Touches are swallowed while animating so gestures cannot edit the matrix mid-animation. The
	 * parent is asked not to intercept, so scroll containers don't take the pan. When consumeTouch
	 * is true the result is View's default handling; when it is false the method returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (isAnimating())
			return true;
		if (scaleEnabled || panEnabled || listener != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
			gestureDetector.onTouch(event);
		}
		return consumeTouch ? super.onTouchEvent(event) : true;
	}

	/**
	 * Only double-tap detection changes; with it off, single taps are reported without waiting.
	 */
	public void setGestureEnabled(boolean enabled)
	{
		this.gestureEnabled = enabled;
		gestureDetector.setDoubleTapEnabled(enabled);
	}

	/**
	 * Keeps the current matrix and does not render; the document appears on the next refresh or
	 * size change.
	 */
	public void loadSvg(String svg)
	{
		document = new SvgDocument(svg);
		document.getRoot().refresh();
	}

	public void setPanEnabled(boolean panEnabled)
	{
		this.panEnabled = panEnabled;
	}

	public void setScaleEnabled(boolean scaleEnabled)
	{
		this.scaleEnabled = scaleEnabled;
	}

	/**
	 * The object is stored as given, and later gestures change it in place; the view is not
	 * re-rendered.
	 */
	public void setMatrix(Matrix matrix)
	{
		this.matrix = matrix;
	}

	public void setListener(TapListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Cancelling leaves the matrix as the last frame set it.
	 */
	public void stopAnimation()
	{
		if(isAnimating())
			animator.cancel();
	}


}
