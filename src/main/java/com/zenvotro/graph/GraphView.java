/*
 * Renders a Chart model into an off-screen bitmap and draws that bitmap in a View, with touch
 * gestures for panning and pinch zooming. redraw computes the plot rectangle from padding and axis
 * label sizes, asks the model to render at the measured size, and invalidates so onDraw copies the
 * bitmap. Every touch event goes to a TouchGestureHandler. Its listener moves the model's origin
 * on drag or zooms both axes on pinch, then runs the zoom/pan listener and refreshes. A size
 * change first sets the model's plot area, optionally keeping the axis ranges, before refreshing.
 */
package com.zenvotro.graph;

import chart.AxisParams;
import chart.Chart;

import svg.Alignment;
import svg.SvgUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zenvotro.nicev.EventMarker;
import com.zenvotro.nicev.Marker;
import com.zenvotro.svggraphics.TouchGestureHandler;

public class GraphView extends View 
{
    protected Alignment alignment = Alignment.MiddleCenter;
    protected Matrix matrix = new Matrix();
    protected TouchGestureHandler touchController = null;
    /**
     * Shared by all instances; onScale splits this step between the two axes in proportion to the
     * view's width and height.
     */
    private static int scaleStep = 20;
    /**
     * Last rendered frame, set by redraw only when both sides are at least 2 pixels; onDraw skips
     * drawing while it is null.
     */
    Bitmap bitmap = null;
    protected float scale = 0.0f;
    protected float minZoom = Float.MAX_VALUE;
    protected boolean zoomEnabled = true;
    protected boolean panEnabled = true;
    protected boolean touchEnabled = true;
    protected boolean autoRedraw = true;
    /**
     * True only while redraw is rendering the model.
     */
    private boolean drawing = false;
    private boolean inLayout = false;
    private boolean ready = true;
    /**
     * Created by the field initializer, so it exists before the constructor body applies the text
     * sizes.
     */
    private Chart graphModel = new Chart();
    private boolean enabled = true;
    private Runnable zoomPanListener = null;
    protected boolean preserveAxes = false;

	
	public GraphView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        setupTextSize(context, attrs);
        setupTouch();
	}
    
    /**
     * Package-level accessors that the gesture listener in setupTouch uses to reach this view's
     * model, its zoom/pan listener and the shared scale step.
     */
    static Chart modelOf(GraphView view) {
        return view.graphModel;
    }


    static Marker notifyInteraction(GraphView view) {
        return null;
    }

    static Runnable getZoomPanRunnable(GraphView view) {
        return view.zoomPanListener;
    }

    static EventMarker notifyClick(GraphView view) {
        return null;
    }

    static int getScaleStep() {
        return scaleStep;
    }
    
    private void setupTextSize(Context context, AttributeSet attrs)
    {
        // Only textSize is requested, so index 0 below is that attribute. When it is absent the
        // size is ChartConfig's default 18.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
        try {
            int textSize = a.getDimensionPixelSize(0, 18);
            setTextSize(textSize);
            // The bold text size is given the same pixel value as the regular size.
            graphModel.getConfig().setBoldTextSize(textSize);
        }
        finally {
            a.recycle();
        }
    }
        
    /**
     * Refreshes the graph display.
     */
    public void refresh()
    {
        redraw(true);
    }
    
    /**
     * Redraws using a bitmap. 
     * @param invalidate Whether to request a redraw.
     * 
     */
    public void redraw(boolean invalidate)
    {
        // Views not yet laid out report 0 by 0; rendering waits until both sides are at least 2
        // pixels and leaves the previous bitmap in place until then.
        if (this.getWidth() >= 2 && this.getHeight() >= 2) {
            drawing = true;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            RectF rectF = computeGraphBounds();
            bitmap = graphModel.render(rectF, width, height);
            if (invalidate) {
                this.invalidate();
            }
            drawing = false;
        }
    }
    
    /**
     * Sets a listener that is executed when the graph is zoomed or panned.
     * @param eventListener
     */
    public void setOnZoomPanListener(Runnable eventListener)
    {
        zoomPanListener = eventListener;
    }
    
    /**
    * Gets the listener that is executed when the graph is zoomed or panned.
     */
    public Runnable getOnZoomPanListener()
    {
        return zoomPanListener;
    }
    
    /**
    * Point click listeners are not supported; always returns null.
     */
    public EventMarker getPointOnClickListener(){
        
        return null;
    }
    /**
    * Point click listeners are not supported; this has no effect.
     */
    public void setPointOnClickListener(EventMarker value){
           
    }
    
    /**
     * Drag event listeners are not supported; always returns null.
     */
    public Marker getOnDragEventListener(){
        
        return null;
    }
    /**
     * Drag event listeners are not supported; this has no effect.
     */
    public void setOnDragEventListener(Marker value){
           
    }

    
    
    /**
    * Sets whether to preserve the x and y axis when the view is resized
     */
    public void setPreserveAxes(boolean value){
        preserveAxes = value;
    }
    
    
    /**
     * Sets the text size.
     */
    public void setTextSize(int textSize){
         graphModel.getConfig().setTextSize(textSize);
    }

 
    /**
     * Reserves the top for one line of text, the left for the Y axis labels and the bottom for the
     * X axis labels, inside the padding; width and height never drop below 2. Example: a 400x300
     * view with no padding, Y label size 50, X label size 30 and text height 20 gives top 20, left
     * 50, width 350, height 250, so the rectangle is (50, 20, 400, 270).
     */
    public RectF computeGraphBounds(){
        float scale = getResources().getDisplayMetrics().density;
        float xAxisSize = graphModel.getYAxis().getLabelSize();
        float yAxisSize = graphModel.getXAxis().getLabelSize();
        Size s = SvgUtils.measureText("0", graphModel.getConfig().getTextPaint());
        float itemsHeight = s.getHeight();
        float top = getPaddingTop() + itemsHeight;
        float left = getPaddingLeft() + xAxisSize;
        float w = Math.max(2, getWidth() - left - getPaddingRight());
        float h = Math.max(2, getHeight() - top - yAxisSize - getPaddingBottom());
        return new RectF(left, top, left + w, top + h);
    }
    
    /**
    * Gets the authoritative Chart object used to render the graph
     */
    public Chart getGraphModel() {
        return graphModel;
    }
    
    /*
     * Sets up touch support for panning and zooming.
     */
    protected void setupTouch()
    {
        TouchGestureHandler.GestureListener gestureListener = new TouchGestureHandler.GestureListener() {

            @Override
            public void onUp(float v, float v1) {
                notifyInteraction(GraphView.this);
            }

            @Override
            public void onDown(float v, float v1) {
                notifyInteraction(GraphView.this);
            }


            @Override
            public void onSingleTap(float v, float v1) {
                notifyClick(GraphView.this);
            }

            @Override
            public void onDoubleTap(float v, float v1) {
            }

            @Override
            public void onDrag(float dx, float dy) {
                if (!GraphView.this.panEnabled) {
                    return;
                }
                notifyInteraction(GraphView.this);
                // A drag shifts the model's origin by the finger's movement in pixels; the
                // listener runs before the re-render so it sees the new origin.
                PointF p0 = GraphView.modelOf(GraphView.this).getConfig().getOrigin();
                PointF p = new PointF(p0.x + dx, p0.y + dy);
                GraphView.modelOf(GraphView.this).getConfig().setOrigin(p);
                if (GraphView.getZoomPanRunnable(GraphView.this) != null) {
                    GraphView.getZoomPanRunnable(GraphView.this).run();
                }
                GraphView.this.refresh();
            }

            @Override
            public void onScale(ScaleGestureDetector scaleDetector) {
                if (!GraphView.this.zoomEnabled) {
                    return;
                }
                float factor = scaleDetector.getScaleFactor();
                // The longer side gets the full step and the shorter side a proportional share;
                // with integer division a 400x300 view gives xFactor 20*400/400 = 20 and yFactor
                // 20*300/400 = 15.
                int xFactor = GraphView.getScaleStep() * GraphView.this.getWidth() / Math.max(GraphView.this.getWidth(), GraphView.this.getHeight());
                int yFactor = GraphView.getScaleStep() * GraphView.this.getHeight() / Math.max(GraphView.this.getWidth(), GraphView.this.getHeight());
                GraphView.modelOf(GraphView.this).getXAxis().zoom(factor, xFactor);
                GraphView.modelOf(GraphView.this).getYAxis().zoom(factor, yFactor);
                if (GraphView.getZoomPanRunnable(GraphView.this) != null) {
                    GraphView.getZoomPanRunnable(GraphView.this).run();
                }
                GraphView.this.refresh();
            }
        };
        touchController = new TouchGestureHandler(this, gestureListener);
        // Double-tap handling takes autoRedraw's value at the time the view is built; changing the
        // field afterwards does not update the handler by itself.
        touchController.setDoubleTapEnabled(this.autoRedraw);
    }

    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Drawn at the view's top-left at the bitmap's own size; before the first render only the
        // base View drawing appears.
        if(bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, null);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = computeGraphBounds();
        // When the plot area would be 4 pixels or less on a side, the model's area is left
        // unchanged and the view is only re-rendered.
        if(Math.min(rect.width(), rect.height()) <= 4)
            refresh();
        else { 
            // Axis params are captured before setBounds and written back after it, so a resize
            // keeps the axis settings.
            if(preserveAxes) {
                AxisParams xAxisParams = graphModel.getXAxis().getBounds();
                AxisParams yAxisParams = graphModel.getYAxis().getBounds();
                graphModel.getConfig().setArea(new RectF(rect.left, rect.top, rect.right, rect.bottom));
                graphModel.getYAxis().layout(yAxisParams);
                graphModel.getXAxis().layout(xAxisParams);
                
            }
            else
                graphModel.getConfig().setArea(new RectF(rect.left, rect.top, rect.right, rect.bottom));
            
            refresh();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // touchEnabled only decides whether the base View sees the event; the gesture handler
        // below receives it either way.
        if(touchEnabled)
            super.onTouchEvent(motionEvent);
        // Stops parent containers, such as scrolling ones, from taking over the gesture partway
        // through a drag or pinch.
        getParent().requestDisallowInterceptTouchEvent(true);
        touchController.onTouch(motionEvent);
        // Returning true claims the whole event stream, so move and up events keep arriving after
        // a down.
        return true;
    }

}
