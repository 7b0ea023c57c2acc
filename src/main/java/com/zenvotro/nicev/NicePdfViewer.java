package com.zenvotro.nicev;

import app.res.attrs.StyleableAttrs;
import com.iafsawii.qualera.R;
import app.screen.GridScreenUtils;
import com.zenvotro.svggraphics.TouchGestureHandler;
import svg.Alignment;

import scroll.FlingScroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of a PdfRenderer document stacked top to bottom, drawn into an off-screen
 * bitmap per frame; pan and zoom live in one matrix applied after the page layout, with a capsule
 * scrollbar overlay on the right.
 */
public class NicePdfViewer extends View {

	// scrolling limits
	private float minX = 0f, maxX = 0f;
	private float minY = 0f, maxY = 0f;
	private float minScale = 1f;

	// vertical scrollbar parameters
	private float scrollbarWidth = 20f;          // slim capsule width
	private float scrollbarMargin = 10f;          // distance from right edge
	private int scrollbarColor = Color.argb(200, 51, 51, 51);
	private int scrollbarActiveColor = Color.argb(200, 230, 74, 25);

	private boolean thumbDragging = false;        // drag state
	private boolean scrollbarVisible = false;     // overlay visibility
	private Handler hideHandler;
	private Runnable hideRunnable;
	private float contentHeight = 0f;

	// margin of the pages from the background 
	protected int pageMarginDp = 8;

	// the current loaded pdf document is exposed as a renderer 
	protected PdfRenderer pdfRenderer = null;

	// the dimensions of a single page
	protected int pageWidth = 0;
	protected int pageHeight = 0;

	// used as background behind the document
	protected int backgroundColor = Color.LTGRAY;

	// drawn behind each page
	protected int pageBorderColor = Color.WHITE;

	// whether the content reaches the top, bottom, left or right edge
	protected boolean atTop = true, atBottom = false, atLeft = false, atRight = false;

	// how the page is placed in the center
	protected Alignment gravity = Alignment.MiddleCenter;

	// helper during paint
	protected Paint fillPaint, textPaint;
	protected Matrix matrix = new Matrix();

	// gesture handling encapsulated outside
	protected TouchGestureHandler mainGesture = null;
	protected TouchGestureHandler scrollbarGesture = null;
	Bitmap pageBitmap = null;
	protected FlingScroller scroller; // encapsulated scrolling/flinging

	// preference parameters of the view
	protected float maxScale = Float.MAX_VALUE;
	protected boolean zoomEnabled = true;
	// whether the content may be panned
	protected boolean panEnabled = true;
	// controlls whether default on toucvh method gets called
	protected boolean defaultTouchHandling = true;

	// passed on to the main gesture handler
	protected boolean flingEnabled = true;

	// render synchronization
	private boolean rendering = false;
	private boolean renderPending = false;
	private boolean pendingAnimate = true;

	protected int firstVisiblePage;
	protected int lastVisiblePage;

	protected int pageLabelTextSize = 10;

	protected float scrollFraction = 0f;

	protected Runnable pageChangedEvent = null;

	protected boolean invertColors = false;

    // used to initialize 
    protected void init() {

        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setStyle(Paint.Style.FILL);

        // The thumb width is 20 dp converted to pixels, while scrollbarMargin stays in raw pixels.
        scrollbarWidth = 20f * getResources().getDisplayMetrics().density;

        // The hide timer runs on the looper of the constructing thread, so scrollbarVisible is
        // cleared there.
        hideHandler = new Handler(Looper.myLooper());
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                scrollbarVisible = false;
                requestRedraw();
            }
        };

		mainGesture = new TouchGestureHandler(this, new TouchGestureHandler.GestureListener() {
			@Override
			public void onUp(float x, float y) {
				// finished one- or two-finger ⇒ check fling
				endDrag();
			}
			
			@Override
			public void onSingleTap(float x, float y) {
				
			}
			
			@Override
			public void onScale(ScaleGestureDetector s) {
				// apply zoom given by framework 
				if (!zoomEnabled) return;
				
				// the ratio of the changed size 
				float ratio = s.getScaleFactor();
				// minScale is the step that brings the first page back to fit width, so one step
				// can never zoom out below fit width.
				if (ratio < minScale) ratio = minScale;
				
				// check if this wouild be permitted 
				if (!isZoomAllowed(ratio)) return;
				
				// A step with no size change is skipped to avoid a useless render.
				if (ratio == 1) return;
				
				scrollbarVisible = true;

				// zoom around the center of the view
				Point center = new Point(getWidth() / 2, getHeight() / 2);
				// as we apply in reverse - first offset then ratio
				matrix.postTranslate(-center.x, -center.y);
				matrix.postScale(ratio, ratio);
				matrix.postTranslate(center.x, center.y);
				
				// we dont want to violate the max scale factor 
				clampScale();

				requestRedraw();
			}
			
			@Override
			public void onDrag(float dx, float dy) {
				if (!panEnabled) return;
				
				translateContent(dx, dy);
			}
			
			@Override
			public void onDown(float x, float y) {
				// stop scrolling if we touch 
				scroller.stop();
			}
			
			@Override
			public void onDoubleTap(float x, float y) {
				matrix = new Matrix();
				requestRedraw();
			} });
		// Double tap to reset is tied to the fling preference, not to zoomEnabled.
		mainGesture.setDoubleTapEnabled(flingEnabled);
		
		scrollbarGesture = new TouchGestureHandler(this, new TouchGestureHandler.GestureListener() {
			@Override
			public void onUp(float x, float y) {
				// finished one- or two-finger ⇒ check fling
				endDrag();
			}
			
			@Override
			public void onSingleTap(float x, float y) {
				
			}
			
			@Override
			public void onScale(ScaleGestureDetector s) {}
			
			@Override
			public void onDrag(float dx, float dy) {
				thumbDragging = true;
				// This maps thumb travel to content travel, with the sign reversed so dragging the
				// thumb down moves content up. For example, a track of 900 px, content of 4500 px
				// and a 10 px drag give -50 px.
				float deltaScroll = -dy * contentHeight / computeTrackLength();
				translateContent(0f, deltaScroll);
			}
			
			@Override
			public void onDown(float x, float y) {
				// stop scrolling if we touch 
				scroller.stop();
			}
			
			@Override
			public void onDoubleTap(float x, float y) {} });
		
		// intialize flinging - to scroll the content continuously 
		scroller = new FlingScroller(
				v -> applyFlingStep((float) v));
		
	}		

	private float computeTrackLength() {
		// This is the track the thumb top can use: view height minus top and bottom margins minus
		// the thumb height (4 × width). For example, 1000 − 20 − 80 = 900.
		return getHeight() - 2 * scrollbarMargin - (4 * scrollbarWidth);
	}

	/**
	 * Re-renders the content and invalidates the view.
	 */
	public void requestRedraw() {
		redraw(true);
	}

	// provide attributes set to construct 
	public NicePdfViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);

		init();
	}

	private void applyFlingStep(float delta) {
		// The scrollbar hide is armed only near the end of the fling, so it stays visible while
		// scrolling is fast.
		if (scroller.getProgress() > 0.8)
			scheduleHideScrollbar();
		// A step clamped to zero means an edge was reached, which ends the fling.
		boolean scrolled = translateContent(0, delta);
		if (!scrolled) {
			scroller.stop();
		}
	}

	private void endDrag() {
		thumbDragging = false;
		requestRedraw();
		// A fling starts only for a gesture shorter than 500 ms that moved more than 50 dp
		// vertically. Duration is kept at 10 ms or more.
		if (mainGesture.timeSinceDown() < 500 &&
				Math.abs(mainGesture.getTotalDeltaY()) > GridScreenUtils.getDisplayDensity() * 50f) {
			float velocity = mainGesture.getTotalDeltaY();
			int duration = Math.max(10, (int) mainGesture.timeSinceDown());
			scroller.configure(velocity, duration);
			scroller.start();
		} else {
			scheduleHideScrollbar();
		}
	}

	private boolean translateContent(float dx, float dy) {
		scrollbarVisible = true;
		// The limits are per-move deltas computed by the last renderFrame, so they are valid only
		// for the current matrix.
		if (dx < minX) dx = minX;
		if (dx > maxX) dx = maxX;
		if (dy < minY) dy = minY;
		if (dy > maxY) dy = maxY;
		if (dx != 0 || dy != 0) {
			matrix.postTranslate(dx, dy);
			requestRedraw();
			return true;
		}
		return false;
	}

	private void clampScale() {
		float[] mat = new float[9];
		matrix.getValues(mat);
		// Only the scale entries are capped, and X is copied to Y to keep the zoom uniform;
		// translation is left as is.
		float scale = Math.min(maxScale, mat[Matrix.MSCALE_X]);
		mat[Matrix.MSCALE_X] = scale;
		mat[Matrix.MSCALE_Y] = scale;
		matrix.setValues(mat);
	}

	private boolean isZoomAllowed(float ratio) {
		// With a finite maxScale, only zoom-in steps below the cap pass.
		if (maxScale == Float.MAX_VALUE) return true;
		float[] mat = new float[9];
		matrix.getValues(mat);
		float scale = mat[Matrix.MSCALE_X];
		return ratio > 1f && scale < maxScale;
	}
	
	/**
	 * Renders pages and recalculates visible page range; scroll limits are
	 * computed during renderFrame(). Scrollbar thumb position is updated
	 * here on every frame.
	 */
	private Bitmap renderFrame() {
		int pageInterval = 0, pageIntervalHalfWithBorder;

		float scale = getResources().getDisplayMetrics().density;
		float textSize = pageLabelTextSize * scale;
		textPaint.setTextSize(textSize);

		pageInterval = (int) (pageMarginDp * scale);
		pageIntervalHalfWithBorder = pageInterval;
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		if (backgroundColor != 0)
			bitmap.eraseColor(backgroundColor);

		Canvas canvas = new Canvas(bitmap);
		int pageCount = pdfRenderer.getPageCount();

		// compute page size relative to view size, including page margin
		RectF contentVisible = new RectF(
				pageIntervalHalfWithBorder,
				pageIntervalHalfWithBorder,
				getWidth() - pageIntervalHalfWithBorder,
				getHeight());

		Rect renderRect = new Rect(
				pageIntervalHalfWithBorder,
				pageIntervalHalfWithBorder,
				getWidth() - pageIntervalHalfWithBorder,
				getHeight());

		RectF me = computePageRect();

		// render relative to available area and page size
		Matrix offsetMatrix = new Matrix();
		// This maps PDF page units onto the fitted rect; pages are stacked at a pitch of
		// me.bottom, which is fitted height plus top margin, leaving one margin between pages.
		offsetMatrix.postScale(
				me.width() / (float) pageWidth,
				me.height() / (float) pageHeight);
		offsetMatrix.postTranslate(me.left, me.top);

		int oldLast = lastVisiblePage;
		int oldFirst = firstVisiblePage;
		lastVisiblePage = -1;
		firstVisiblePage = -1;

		// If the scan stops before the last page, one upward move is limited to half a page pitch.
		minY = -(me.bottom / 2f);
		float calculatedScrollbar = me.bottom * (pageCount - 1);
		for (int i = 0; i < pageCount; i++) {

			// a uniform model-matrix to place our page into the viewport
			Matrix modelMatrix = new Matrix();
			modelMatrix.postConcat(offsetMatrix);
			modelMatrix.postTranslate(0, i * me.bottom);
			// The user matrix is concatenated last, so pan and zoom act in view pixels on the
			// whole stacked layout.
			modelMatrix.postConcat(matrix);

			// the pdf page is corners is this after transformation 
			RectF pageRect = new RectF(0, 0, pageWidth, pageHeight);
			// map the rect through matrix
			modelMatrix.mapRect(pageRect);

			// when we are at first page then determine scroll window
			if (i == 0) {
				atLeft = pageRect.left >= me.left;
				atRight = pageRect.right <= me.right;
				atTop = pageRect.top >= me.top;
				minX = me.right - pageRect.right;
				maxX = me.left - pageRect.left;
				// maxY stops the first page's top from moving below its fitted top.
				maxY = me.top - pageRect.top;
				minScale = me.width() / pageRect.width();
				// Total scroll range in view pixels, scaled by the current zoom and padded by half
				// a pitch. For example, with 3 pages, me.bottom 1000, me.height 990 and zoom 1,
				// the range is 2000 + 500 = 2500.
				calculatedScrollbar = calculatedScrollbar * pageRect.height() / me.height() + (me.bottom / 2f);
				scrollFraction = Math.min(1f, Math.max(0f, me.bottom - pageRect.bottom) / calculatedScrollbar);
			}

			// if we are at the Last Page adjust the min y scroll once 
			if (i == pageCount - 1)
				minY = (me.bottom - pageRect.bottom) - (me.bottom / 2f);

			// This is reassigned on every pass, so it is true only if the last page was reached
			// and its bottom is visible.
			atBottom = (i == pageCount - 1) && (pageRect.bottom <= me.bottom);

			// only paint the pages that intersect the visible area
			if (RectF.intersects(contentVisible, pageRect)) {
				if (firstVisiblePage < 0) firstVisiblePage = i;
				lastVisiblePage = i;
				if (pageBorderColor != 0) {
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setColor(pageBorderColor);
					canvas.drawRect(pageRect, fillPaint);
				}

				renderPage(bitmap, i, renderRect, modelMatrix);
				canvas.drawText((1 + i) + "/" + pageCount, pageRect.left + 10, pageRect.bottom - 10, textPaint);
			}
			else if (lastVisiblePage >= 0) {
				break;
			}
		}

		contentHeight = calculatedScrollbar;

		// Draw scrollbar overlay
		if (scrollbarVisible) {
			drawScrollbar(canvas);
		}

		// This fires only when the visible range changed, and it runs inside the render.
		if (lastVisiblePage != oldLast || firstVisiblePage != oldFirst)
			if (pageChangedEvent != null) pageChangedEvent.run();

		// Inversion runs last, so the scrollbar and page labels are inverted too.
		if (invertColors) invertBitmap(bitmap);
		return bitmap;
	}

	private void drawScrollbar(Canvas canvas) {
		RectF bar = getScrollbarRect();

		// Draw thumb
		int thumbColor = thumbDragging ? scrollbarActiveColor : scrollbarColor;
		fillPaint.setColor(thumbColor);
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(bar, bar.width() / 2, bar.width() / 2, fillPaint);
	}

	private RectF getScrollbarRect() {
		float viewW = getWidth();
		float barHeight = computeTrackLength();
		float scrollbarTop = scrollbarMargin + barHeight * scrollFraction;
		float barLeft = viewW - scrollbarWidth - scrollbarMargin;
		return new RectF(barLeft, scrollbarTop, barLeft + scrollbarWidth, scrollbarTop + 4 * scrollbarWidth);
	}

	private void scheduleHideScrollbar() {
		// Dropping the pending hide restarts the 3 s delay on every call.
		hideHandler.removeCallbacks(hideRunnable);
		hideHandler.postDelayed(hideRunnable, 3000);
	}
	
	// find out the attributes defined 
	private void readAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetV1,
	            defStyle, 0);
		try {
			backgroundColor  = a.getColor(R.styleable.NiceView_nv_fillColor, backgroundColor);
            pageBorderColor  = a.getColor(R.styleable.NiceView_nv_pageColor, pageBorderColor);
        } finally {
            a.recycle();
        }
	}

	private void invertBitmap(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// The XOR flips the RGB channels and keeps alpha.
			pixels[i] = pixels[i] ^ 0x00FFFFFF;
		}
		bmp.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	public void setInvertColors(boolean value) {
		invertColors = value;
	}

	public Runnable getOnPageChangedEvent() {
		return pageChangedEvent;
	}
	
	// support use with shared SurfacetView and Canvas - outer draw should supply the rectangle to be rendered as bitmap 
	public void renderPage(Bitmap bitmap, int pageNumber, Rect destClip, Matrix transform) {
		if (pdfRenderer == null) return;
		if (pageNumber >= pdfRenderer.getPageCount()) return;	
		
		// A PdfRenderer keeps one page open at a time, so each page is closed before the next
		// render.
		PdfRenderer.Page page = pdfRenderer.openPage(pageNumber);
		if (page == null) return;
		
		page.render(bitmap, destClip, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
	    page.close();	
	}

	/**
	 * Releases the current PDF document and stops any in-progress scroll animation.
	 */
	public void closePdf() {
		scroller.stop();
		if (pdfRenderer != null) {
			pdfRenderer.close();
			pdfRenderer = null;
		}
	}

	/**
	 * Re-entrancy guard. If a render is already in progress, schedules a re-render
	 * as soon as the current frame finishes.
	 */
	public void redraw(boolean now) {
		if (pdfRenderer == null || getWidth() < 2 || getHeight() < 2) return;
		// A call made during a render, for example from pageChangedEvent, only sets a flag; the
		// latest `now` value wins and one extra render follows.
		if (rendering) {
			renderPending = true;
			pendingAnimate = now;
			return;
		}
		rendering = true;
		pageBitmap = renderFrame();
		// postInvalidate lets this run off the UI thread.
		if (now) postInvalidate();
		rendering = false;
		// If a request arrived during rendering, honour it now
		if (renderPending) {
			renderPending = false;
			boolean pa = pendingAnimate;
			pendingAnimate = false;
			redraw(pa);
		}
	}

	/**
	 * Releases the PDF renderer when the view is detached from the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		closePdf();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageBitmap != null)
			canvas.drawBitmap(pageBitmap, 0, 0, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		requestRedraw();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		// The early return applies only when zoom and pan are both off and no document is loaded.
		if (!zoomEnabled && !panEnabled && pdfRenderer == null) {
			return defaultTouchHandling ? super.onTouchEvent(touchEvent) : true;
		}


		// keep parent views from intercepting the gesture
		getParent().requestDisallowInterceptTouchEvent(true);

		float x = touchEvent.getX();
		float y = touchEvent.getY();
		RectF bar = getScrollbarRect();

		// Once a thumb drag starts, every event goes to the scrollbar handler until endDrag clears
		// the flag.
		if (thumbDragging) {
			scrollbarGesture.onTouch(touchEvent);
		} else
		if ( touchEvent.getAction() == MotionEvent.ACTION_DOWN && bar.contains(x, y) ) {
			thumbDragging = true;
			scrollbarGesture.onTouch(touchEvent);
		} else
			mainGesture.onTouch(touchEvent);

		return defaultTouchHandling ? super.onTouchEvent(touchEvent) : true;
	}

	public int getLastVisiblePage() {
		return lastVisiblePage;
	}
	
	/**
	 * @return loaded pdf pages count
	 */
	public int getPageCount() {
		if (pdfRenderer == null) return 0;
		return pdfRenderer.getPageCount();
	}
	
	// the pdfs view port coordinate rectangle - 
	protected RectF computePageRect() {
		int pageMarginPx = 0;
		float scale = getResources().getDisplayMetrics().density;
		pageMarginPx = (int) (pageMarginDp * scale);

		// fit the page into the view inside the margins, aligned to the top
		RectF pageViewport = Alignment.computeBounds(pageWidth, pageHeight, getWidth() - 2 * pageMarginPx, getHeight() - pageMarginPx, Alignment.TopCenter);
		pageViewport.left += pageMarginPx;
		pageViewport.right += pageMarginPx;
		pageViewport.top += pageMarginPx;
		pageViewport.bottom += pageMarginPx;

		return pageViewport;
	}

	public void setOnPageChangedEvent(Runnable event) {
		pageChangedEvent = event;
	}
	
	public void scrollToPage(int page) {
		if (pdfRenderer == null || pdfRenderer.getPageCount() == 0) return;
		
		// map given index to first page
		page = Math.max(0, Math.min(page, pdfRenderer.getPageCount() - 1));
		matrix = new Matrix();
		RectF viewport = computePageRect();
		matrix.postTranslate(0, -viewport.bottom * page);
		requestRedraw();
	}

	/**
	 * Opens the given PDF file, reads the page size from its first page and renders it.
	 * Page-changed events are suppressed while the document is loaded.
	 */
	public void openPdf(String filePath) {
		Runnable currentEvent = pageChangedEvent;
		pageChangedEvent = null;
		ParcelFileDescriptor pfd = null;
		try {
			// The previous document is released before the new file is opened.
			if (pdfRenderer != null) {
				pdfRenderer.close();
				pdfRenderer = null;
			}
			pfd = ParcelFileDescriptor.open(new File(filePath),
					ParcelFileDescriptor.MODE_READ_ONLY);
			pdfRenderer = new PdfRenderer(pfd);
			// All pages are laid out with the first page's size; with zero pages, the previous
			// size stays.
			if (pdfRenderer.getPageCount() > 0) {
				PdfRenderer.Page page = pdfRenderer.openPage(0);
				pageWidth = page.getWidth();
				pageHeight = page.getHeight();
				page.close();
			}
			matrix = new Matrix();
			redraw(true);
		} catch (Exception e) {
			// On failure the view shows nothing and redraw returns early; the event is still
			// restored in finally.
			Log.e("NicePdfViewer", "Could not open PDF document", e);
			if (pdfRenderer != null) {
				pdfRenderer.close();
			} else if (pfd != null) {
				try { pfd.close(); } catch (IOException ignored) { }
			}
			pdfRenderer = null;
		} finally {
			setOnPageChangedEvent(currentEvent);
		}
	}

}
