/*
 * Turns raw MotionEvents from a view into pinch, drag, single-tap and double-tap callbacks.
 * onTouch tracks a pointer state, passes every event to a ScaleGestureDetector, reports drag
 * deltas while one pointer is down, and on ACTION_UP sorts out a tap by distance and time. With
 * double taps enabled, a first tap waits longPressTimeout on a Handler and becomes a single tap
 * unless a second tap arrives first. It also keeps its own running matrix, scale and drag totals.
 */
package com.zenvotro.svggraphics;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class TouchGestureHandler
{
	public interface GestureListener
	{
		public void onScale(ScaleGestureDetector detector);

		public void onSingleTap(float x, float y);

		public void onDrag(float x, float y);

		public void onDoubleTap(float x, float y);

		public default void onDown(float x, float y)
		{
		}

		public default void onUp(float x, float y)
		{
		}
	}

	View view;
	/**
	 * 0 is idle after ACTION_UP, 1 follows ACTION_DOWN, and 2 follows a second pointer down.
	 * ACTION_POINTER_UP is not handled, so after a pinch, drags stay off until every finger lifts.
	 */
	private int state;
	
	float downX = 0.0f;

	float downY = 0.0f;

	long downTime = 0;

	/**
	 * A tap must lift within tapTimeout ms and within tapSlop px of the down point.
	 */
	public long tapTimeout = 250;

	public long longPressTimeout = 150;


	public float tapSlop = 10;

	ScaleGestureDetector scaleDetector;

	GestureListener listener;

	float lastX = 0.0f;

	float lastY = 0.0f;

	float deltaX = 0.0f;

	float deltaY = 0.0f;

	Matrix matrix = new Matrix();
	float scale = 1;
	float totalDeltaX = 0.0f;
	float totalDeltaY = 0.0f;

	MotionEvent lastEvent = null;


	private Handler handler;
	boolean pendingTap = false;


	Runnable longPressRunnable;
	PointF tapPoint;
	/**
	 * A value of 0 makes any movement from the down point count as a drag.
	 */
	int panSlop = 0;

	boolean doubleTapEnabled = false;

	public TouchGestureHandler(View view, GestureListener listener)
	{
		this.view = view;
		this.listener = listener;

		// Accumulates the scale and its own matrix about the measured centre, then forwards the
		// detector.
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float	factor = detector.getScaleFactor();
				scale *= factor;				
				float x = view.getMeasuredWidth() / 2;			
				float y = view.getMeasuredHeight() / 2;
				matrix.postTranslate(-x, -y);
				matrix.postScale(factor, factor);
				matrix.postTranslate(x, y);			
				if(listener != null)
					listener.onScale(detector);
				return true;
			}
		});
		
		// longPressRunnable runs on the constructing thread's looper.
		handler = new Handler(Looper.myLooper());
		
		longPressRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				firePendingTap();
			}
		};
	}
	
	public void setDoubleTapEnabled(boolean enabled){
		this.doubleTapEnabled = enabled;
	}
	
	/**
	 * Down at (100,100) and up at (106,108) after 200 ms is a travel of 10, so it counts as a tap.
	 * A first tap sets pendingTap and schedules firePendingTap. A second tap before that runs
	 * clears pendingTap and reports a double tap, so the queued runnable finds nothing pending. A
	 * failed tap drops any pending one.
	 */
	private void handleTap(float x, float y)
	{
		if (listener == null)
			return;

		double trav = Math.sqrt(Math.pow(x - downX, 2) + Math.pow(y - downY, 2));
		long elapsed = System.currentTimeMillis() - downTime;
        this.tapPoint = new PointF(x, y);
		if (trav <= tapSlop && elapsed <= tapTimeout)
		{	
			if(doubleTapEnabled){
				if (pendingTap)
				{
					pendingTap = false;
					listener.onDoubleTap(x, y);
				}
				else
				{
					if(!pendingTap)
					{
						 pendingTap = true;
						 handler.postDelayed(longPressRunnable, longPressTimeout);
					}
				}
			}
			else 
				listener.onSingleTap(x, y);
		}
		else
		{
			pendingTap = false;
		}
		
		
	}

	public long timeSinceDown()
	{
		return System.currentTimeMillis() - downTime;
	}

	public MotionEvent getLastEvent()
	{
		return lastEvent;
	}

	public float getTotalDeltaY()
	{
		return totalDeltaY;
	}

	public boolean onTouch(MotionEvent motionEvent)
	{
		lastEvent = motionEvent;
		int action = motionEvent.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{

			case MotionEvent.ACTION_UP:
				state = 0;
				lastX = 0;
				deltaX = 0;
			    deltaY = 0;
				// handleTap must run before downX and downY are zeroed.
				handleTap(motionEvent.getX(), motionEvent.getY());	
				downX = 0;
			    downY = 0; 

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				state = 2;
				break;
			case MotionEvent.ACTION_DOWN:
				int oldState = state;
				state = 1;
				lastX = motionEvent.getX();
				lastY = motionEvent.getY();	
				downX = lastX; 
			    downY = lastY; 
			    // downTime and onDown are set only when a gesture starts from idle.
			    if(oldState == 0 && listener != null)
			    {
			    	downTime = System.currentTimeMillis();
			    	listener.onDown(downX, downY);
			    }
			    break;
			case MotionEvent.ACTION_MOVE:
				deltaX = motionEvent.getX() - lastX;
				deltaY = motionEvent.getY() - lastY;
				break;
			}
			scaleDetector.onTouchEvent(motionEvent);

		// Travel is measured from the previous position, so the ACTION_DOWN event itself never
		// drags.
		if (state == 1)
		{				
			totalDeltaX += deltaX;
			totalDeltaY += deltaY;	
			
			double trav = Math.sqrt(Math.pow(lastX - downX, 2) + Math.pow(lastY - downY, 2));	
			if (listener != null )
			{
				if(trav > panSlop)
				{
					matrix.postTranslate(deltaX, deltaY);			
					listener.onDrag(deltaX, deltaY);				
				}

				
			}
			lastX = motionEvent.getX();
			lastY = motionEvent.getY();		
			
		}
		
		// After ACTION_UP the drag totals and downTime reset for the next gesture.
		if (state == 0 && listener != null )
		{			
			listener.onUp(motionEvent.getX(), motionEvent.getY());
			totalDeltaX = 0;
			totalDeltaY = 0;
			downTime = 0;
		}
		

		return true;
	}

	
	/**
	 * Does nothing if a double tap took the tap, or if a finger is down again when it runs.
	 */
	void firePendingTap()
	{
		if(!pendingTap)
			return;		
		if(state != 0)
			return;
		pendingTap = false;
		listener.onSingleTap(tapPoint.x, tapPoint.y);
	}
}
