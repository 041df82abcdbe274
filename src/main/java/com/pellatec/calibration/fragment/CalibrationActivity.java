/*
 * Hosts three calibration pages in a ViewPager with matching tab views and forwards device pose
 * events to the page that is current. onCreate sends the frequency-1 sensor command and then
 * builds tabs, fragments and adapter in initViews. Selecting a page, by swipe or by a tab click
 * through setCurrentItem, sends frequency 5 for pages 0 and 1 and frequency 1 for page 2, and
 * recolors the tabs. currentPage is shared state: both listeners write it and onEventMainThread
 * reads it. onDestroy sends frequency 1 again.
 */
package com.pellatec.calibration.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends GeoBaseFragmentActivity{
	private ViewPager viewPager;
	/**
	 * The order here sets the page index, which must line up with the tab order in tabViews and
	 * the tab listener indices 0 to 2.
	 */
	ArrayList<CalibrationBaseFragment> fragments = new ArrayList<CalibrationBaseFragment>();
	private CalibrationPagerAdapter pagerAdapter = null;
	private int currentPage = 0;
	public List<View> tabViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);
		DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
		initViews();

	}
	protected void initViews(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		View tab1 = findViewById(R.id.tab1);
		View tab2 = findViewById(R.id.tab2);
		View tab3 = findViewById(R.id.tab3);
		tabViews = new ArrayList<View>();
		tabViews.add(tab1);
		tabViews.add(tab2);
		tabViews.add(tab3);
		tab1.setOnClickListener(new TabClickListener(0));
		tab2.setOnClickListener(new TabClickListener(1));
		tab3.setOnClickListener(new TabClickListener(2));
		fragments.add(new HorizonCalibrationFragment());
		fragments.add(new MagneticCalibrationFragment2());
		fragments.add(new MagneticCalibrationFragment());
		// initViews runs once from onCreate, so the adapter is built once per activity instance.
		if(pagerAdapter == null){
			pagerAdapter = new CalibrationPagerAdapter(getSupportFragmentManager(), fragments);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		PageChangeListener pageeListener = new PageChangeListener();
		viewPager.setOnPageChangeListener(pageeListener);
		currentPage = 0;
		// The listener is registered only after setCurrentItem(0), so no callback fired for page
		// 0; calling it directly sends frequency 5 and highlights the first tab.
		pageeListener.onPageSelected(0);
		// With three pages, a limit of 3 keeps every fragment alive, so none is destroyed while
		// swiping.
		viewPager.setOffscreenPageLimit(3);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
	}
	
	public class TabClickListener implements View.OnClickListener{
		private int index = 0;
		public TabClickListener(int id){
			index = id;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			currentPage = index;
		}
		
	}
	public class PageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}		
		@Override
		public void onPageSelected(int index) {
			currentPage = index;
			if (currentPage == 1 || currentPage == 0) {
				DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,5\r\n");
			} else {
				DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
			}
			// Every tab is reset to the overlay color before the selected one is set to light
			// gray; index must be below tabViews.size(), which is 3.
			for(View view: tabViews){
				view.setBackgroundColor(getResources().getColor(R.color.black_overlay));
			}
			tabViews.get(index).setBackgroundColor(Color.LTGRAY);
		}
		
	}
	
	public void onEventMainThread(DeviceEvents.PoseEvent e) {
		if (e == null) {
			return;
		}
		// Only the fragment at currentPage gets the pose, so the hidden pages keep their last
		// data.
		for(int i = 0; i < pagerAdapter.getCount(); i++)
		{
			if (i == currentPage) {
				pagerAdapter.getFragment(i).updateData(e.getPose());
			}
		}
	}
}
