/*
 * Extends ViewPager so that swipe paging can be switched off. While pagingEnabled is false, both
 * touch hooks short-circuit to false without reaching ViewPager. Touches are then neither
 * intercepted from child views nor turned into page changes.
 */
package com.qualera.gen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Takes effect on the next touch event; an ongoing gesture is not cancelled here.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

}
