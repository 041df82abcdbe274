/*
 * Feeds a list of record-point fragments to a view pager, one page per list entry in list order,
 * and makes sure each page shows the exact fragment instance held in the list rather than another
 * one found by the FragmentManager.
 */
package com.pellatec.survey.recordpoint;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class RecordPagerAdapter extends FragmentPagerAdapter 
{ 
	  /**
	   * Stored by reference, not copied; page positions index straight into it.
	   */
	  private List<RecordPointBase> fragments; 
	  FragmentManager fragmentManager;
	
		@Override
		public Fragment getItem(int position) 
		{
			return getFragment(position);
		}
		
		public RecordPagerAdapter(FragmentManager fm, List<RecordPointBase> fragments) 
		{ 
	    super(fm); 
	   
	    this.fragments = fragments;
	    this.fragmentManager = fm;
	  } 
	
	
	  public RecordPointBase getFragment(int position)
	  {
		  return (this.fragments.get(position));
	  }
	  
		@Override
		public int getCount() 
		{
			return fragments.size();
		}

		public int getFragmentCount()
		{
			return getCount();
		}
		
	    @Override 
	    public Object instantiateItem(ViewGroup container, int position)
	    { 
	        // The superclass returns a fragment the FragmentManager already holds for this page,
	        // such as one restored after recreation, or else one created through getItem.
	        Fragment fragment = (Fragment) super.instantiateItem(container, position); 
	        String name =  fragment.getTag();
	     
	        // a restored fragment that is not the one in the list is swapped for the list's fragment under the same tag
	        if( !fragment.equals(fragments.get(position)) )
	        { 
	        	// A separate transaction removes the held fragment and adds the list's instance
	        	// under the same tag, so later lookups by that tag find the list's fragment.
	        	FragmentTransaction ft = fragmentManager.beginTransaction();
	        	 
	            ft.remove(fragment); 
	 
	            fragment = fragments.get(position); 
	            ft.add(container.getId(), fragment, name); 
	 
	            ft.show(fragment); 
	            ft.commit(); 
	        }
	        return fragment; 
	    }
	    
}
