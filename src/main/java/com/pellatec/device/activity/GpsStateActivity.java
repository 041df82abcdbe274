/*
 * Tabbed GNSS status screen with one fragment container. Five tab labels map to pages 1–5, and
 * showPage swaps in a new fragment for that page unless it is already current. replaceFragment
 * then records it in currentFragment and highlightTab records currentPage and colors only the
 * matching tab. Each EmptyEvent delivered on the main thread asks the visible fragment to refresh.
 */
package com.pellatec.device.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.fragment.BaseSateFragment;
import com.pellatec.device.fragment.BasePointFragment;
import com.pellatec.device.fragment.GpsDetailFragment;
import com.pellatec.device.fragment.SateTableFragment;
import com.pellatec.device.fragment.SateViewFragment;
import com.pellatec.device.fragment.SatelliteBarChartFragment;
import com.pellatec.surpad.R;

/**
 * @see GeoEventBaseActivity
 * 
 *
 */
public class GpsStateActivity extends GeoEventBaseActivity  implements View.OnClickListener
{
	/**
	 * The fragment that receives refresh calls; it is swapped whenever a different page is shown.
	 */
	private BaseSateFragment currentFragment = null;
	/**
	 * Starts at 0 so that no page counts as current; showPage compares against it to skip
	 * rebuilding the visible page.
	 */
	private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_state_newn);
		
		((TextView)findViewById(R.id.tv_detail_info)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_base_point_info)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_sate_view)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_sate_info)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_sate_info_barchart)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
		
		//init fragment
		int selectPage = getIntent().getIntExtra("SelectPage", 1);
		
		// The detail fragment is added first as page 1, and showPage then replaces it only when
		// the requested page differs. SelectPage 4 ends on the satellite table with tab 4 lit,
		// while the default 1, or any value outside 1–5, keeps the detail page.
		try {
			this.currentFragment = new GpsDetailFragment();
			FragmentManager fManager = getFragmentManager();		
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.add(R.id.gps_state_frg_content, this.currentFragment, "details");
			fTransaction.commit();
			
			//tab
			highlightTab(1);
			
			//page
			this.showPage(selectPage);
			
		} catch(Exception e) {
			// Any failure while setting up fragments is only printed, leaving the screen without
			// its initial page.
			e.printStackTrace();
		}
	}

	/**
	 * currentPage is set before coloring, even for values outside 1–5, which color no tab.
	 */
	private void highlightTab(int tab) {
		this.currentPage = tab;
		int hColor = getResources().getColor(R.color.highlight);
		int tColor = getResources().getColor(R.color.transparent);
		TextView tvDetail = (TextView)findViewById(R.id.tv_detail_info);
		TextView tvBasePoint = (TextView)findViewById(R.id.tv_base_point_info);
		TextView tvSateView = (TextView)findViewById(R.id.tv_sate_view);
		TextView tvSateList = (TextView)findViewById(R.id.tv_sate_info);	
		TextView tvSateBarChart = (TextView)findViewById(R.id.tv_sate_info_barchart);	
		switch(tab){
		case 1:
			tvDetail.setBackgroundColor( hColor);
			tvBasePoint.setBackgroundColor( tColor);
			tvSateView.setBackgroundColor( tColor);
			tvSateList.setBackgroundColor( tColor);
			tvSateBarChart.setBackgroundColor( tColor);
			break;
		case 2:
			tvDetail.setBackgroundColor( tColor);
			tvBasePoint.setBackgroundColor( hColor);
			tvSateView.setBackgroundColor( tColor);
			tvSateList.setBackgroundColor( tColor);
			tvSateBarChart.setBackgroundColor( tColor);
			break;
		case 3:
			tvDetail.setBackgroundColor( tColor);
			tvBasePoint.setBackgroundColor( tColor);
			tvSateView.setBackgroundColor( hColor);
			tvSateList.setBackgroundColor( tColor);
			tvSateBarChart.setBackgroundColor( tColor);
			break;
		case 4:
			tvDetail.setBackgroundColor( tColor);
			tvBasePoint.setBackgroundColor( tColor);
			tvSateView.setBackgroundColor( tColor);
			tvSateList.setBackgroundColor( hColor);
			tvSateBarChart.setBackgroundColor( tColor);
			break;
		case 5:
			tvDetail.setBackgroundColor( tColor);
			tvBasePoint.setBackgroundColor( tColor);
			tvSateView.setBackgroundColor( tColor);
			tvSateList.setBackgroundColor( tColor);
			tvSateBarChart.setBackgroundColor( hColor);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Tab ids map to pages: detail 1, base point 2, sky view 3, satellite table 4, bar chart
		// 5.
		switch(v.getId()) {
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.tv_base_point_info:
			this.showPage(2);
			break;
		case R.id.tv_detail_info:
			this.showPage(1);
			break;
		case R.id.tv_sate_info:
			this.showPage(4);
			break;		
		case R.id.tv_sate_info_barchart:
			this.showPage(5);
			break;				
		case R.id.tv_sate_view:
			this.showPage(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Re-selecting the current tab does nothing, so the existing fragment and its state are kept.
	 */
	private void showPage(int page) {
		if(1 == page) {
			if(this.currentPage != 1) {
				this.replaceFragment( 1, new GpsDetailFragment(), "details");
			}
		} else if(2 == page) {
			if(this.currentPage != 2) {
				this.replaceFragment( 2, new BasePointFragment(), "base_point");
			}
		} else if(3 == page) {
			if(this.currentPage != 3) {
				this.replaceFragment( 3, new SateViewFragment(), "sate_view");
			}
		} else if(4 == page) {
			if(this.currentPage != 4) {
				this.replaceFragment( 4, new SateTableFragment(), "sate_table");
			}
		}else if(5 == page) {
			if(this.currentPage != 5) {
				this.replaceFragment( 5, new SatelliteBarChartFragment(), "sate_list");
			}
		}
	}
	
	/**
	 * replace removes whatever fragment occupies the container before adding the new one under the
	 * given tag. The tab highlight follows in the same call, so currentPage and the fragment
	 * always change together.
	 */
	private void replaceFragment(int page, BaseSateFragment frg, String tag ) {
		this.currentFragment = frg;
		FragmentManager fManager = getFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.replace(R.id.gps_state_frg_content, this.currentFragment, tag);
		fTransaction.commit();
	
		//tab
		this.highlightTab(page);
	}
	
	
	/**
	 * event
	 * @param event
	 */
    public void onEventMainThread(DeviceEvents.EmptyEvent event) 
    {	
    	// Events arriving before any fragment is assigned are ignored.
    	if(event != null && this.currentFragment != null) {
    		this.currentFragment.refresh();
    	}

    }
	
}
