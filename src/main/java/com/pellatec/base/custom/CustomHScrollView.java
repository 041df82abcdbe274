/*
 * Extends HorizontalScrollView so that other views can follow its horizontal scroll.
 * onScrollChanged hands every scroll change to a ScrollListenerDispatcher, which calls each
 * registered ScrollListener in the order added. The list activities use this to make row scroll
 * views track the header.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomHScrollView extends HorizontalScrollView {
	ScrollListenerDispatcher scrollDispatcher = new ScrollListenerDispatcher();
	
    public CustomHScrollView(Context context) {  
       super(context);  
    }  
    
    public CustomHScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);
    }  
    
    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Each scroll position change reaches the listeners here, before the superclass's own
        // handling.
        if (scrollDispatcher != null) {
        	scrollDispatcher.notifyScrolled(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public void addScrollListener(ScrollListener listener) {
    	// Listeners are only appended: nothing here removes them, and a listener added twice is
    	// called twice.
    	scrollDispatcher.add(listener);
    }
    
    public interface ScrollListener {
    	public void onScrolled(int x, int y, int oldX, int oldY);
    }
    
    public static class ScrollListenerDispatcher {
    	List<ScrollListener> listeners = new ArrayList<CustomHScrollView.ScrollListener>();
    	
    	public void add(ScrollListener l) {
    		listeners.add(l);
    	}
    	
    	public void notifyScrolled(int x, int y, int oldX, int oldY) {
    		if(listeners == null || listeners.size() == 0) return;
    		
    		for(int i = 0; i < listeners.size(); i++) {
    			// Null entries are skipped rather than stopping the rest of the notification.
    			if(listeners.get(i) != null) {
    				listeners.get(i).onScrolled(x, y, oldX, oldY);
    			}
    		}
    	}
    }
}
