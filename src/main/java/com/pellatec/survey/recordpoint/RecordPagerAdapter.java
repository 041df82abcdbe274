package com.pellatec.survey.recordpoint;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.q;
import android.support.v4.app.r;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter whose pages come from a caller-supplied list of RecordPointBase fragments. The
 * list is kept by reference, so later changes to it change what the pager sees.
 */
public class RecordPagerAdapter extends q 
{ 
	  private List<RecordPointBase> fragments; 
	  n fragmentManager;
	
		@Override
		public Fragment a(int position) 
		{
			return getFragment(position);
		}
		
		public RecordPagerAdapter(n fm, List<RecordPointBase> fragments) 
		{ 
	    super(fm); 
	   
	    this.fragments = fragments;
	    this.fragmentManager = fm;
	  } 
	
	
	  public RecordPointBase getFragment(int position)
	  {
		  // The position must lie within the list, or List.get throws IndexOutOfBoundsException.
		  return (this.fragments.get(position));
	  }
	  
		@Override
		public int b() 
		{
			// The page count is the list's current size.
			return fragments.size();
		}
		
	    @Override 
	    public Object a(ViewGroup container, int position)
	    { 
	        Fragment fragment = (Fragment) super.a(container, position); 
	        // The tag is read before any swap so that the list's fragment is registered under the
	        // same tag.
	        String name =  fragment.getTag();
	     
	        // a restored fragment that is not the one in the list is swapped for the list's fragment under the same tag
	        if( !fragment.equals(fragments.get(position)) )
	        { 
	        	r ft = fragmentManager.a();
	        	 
	            ft.a(fragment); 
	 
	            fragment = fragments.get(position); 
	            ft.a(container.getId(), fragment, name); 
	 
	            ft.c(fragment); 
	            ft.c(); 
	        }
	        // The returned fragment is always the list's entry for this position.
	        return fragment; 
	    }
	    
}
