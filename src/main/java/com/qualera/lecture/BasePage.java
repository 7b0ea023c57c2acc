/*
 * Base for lecture pages: getView builds the page view once through the subclass's createView and
 * returns that cached view on every later call.
 */
package com.qualera.lecture;

import app.course.LectureItem;

import android.view.View;

public abstract class BasePage
   {
	protected LectureHost host;
	protected View cachedView = null;

	public BasePage(LectureHost host)
	  {
		this.host = host;
	  }
	
	public View getView()
	  {
		if (cachedView == null)
		  {
			cachedView = createView();
		  }
		return cachedView;
	  }
	  
    public abstract View createView();
	public abstract void release();
	public abstract void bind(LectureItem item);
   }
