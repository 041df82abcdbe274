/*
 * Android screen that lists tower points from ElectricLineStakeout and lets the user pick one. For
 * the picked point it shows the matching ElectricLineLibrary line in the base list, and from there
 * it starts tower calculation, line editing or stakeout. Selection is held in two places that are
 * kept in step: the adapter's selectedIndex, and selectedSpec, the line found for that point. Each
 * change to them is followed by refresh, and the base list's rows come from getRowCount and
 * getRowData, which read selectedSpec. Both stakeout actions load the ElectricStakeout singleton
 * with one polyline from the line's center to each of its points. They then either open
 * MainSurveyActivity or just finish when the screen was opened from survey.
 */
package com.pellatec.survey.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TowerStakeoutLibraryActivity extends CommonListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/*线路控制坐标参数*/
	private RelativeLayout towerHeaderLayout;
	private ListView towerListView;
	private TowerListAdapter towerAdapter;
	
	/*当前选中杆塔所在的线路参数*/
	private ElectricLine selectedSpec = null;
	private boolean fromSurvey = false;
	
	/**
	 * The layout ids are assigned before super.onCreate, so they already hold these values while
	 * the base class runs its own onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.tower_list_head;
		layoutId = R.layout.activity_tower_library_main;
	
		super.onCreate(savedInstanceState);
		
		// True when the caller passes TowerBooleanFlag; the stakeout actions then finish without
		// starting MainSurveyActivity.
		fromSurvey = getIntent().getBooleanExtra("TowerBooleanFlag", false);
		
		initTowerViews();
	}
	
	private void initTowerViews()
	{
		Button btnBack = (Button)findViewById(R.id.button_back);
		if(btnBack != null){
			btnBack.setOnClickListener(this);
		}
		
		Button btnEdit = (Button)findViewById(R.id.btn_Edit);
		if(btnEdit != null){
			btnEdit.setOnClickListener(this);
		}
		
		Button btnCalculate = (Button)findViewById(R.id.btn_Calculate);
		if(btnCalculate != null){
			btnCalculate.setOnClickListener(this);
		}
		
		Button btnClear = (Button)findViewById(R.id.btn_Clear);
		if(btnClear != null){
			btnClear.setOnClickListener(this);
		}
			
		Button btnPointStakeout = (Button)findViewById(R.id.btn_PointStakeout);
		if(btnPointStakeout != null){
			btnPointStakeout.setOnClickListener(this);
		}
		
		Button btnLineStakeout = (Button)findViewById(R.id.btn_LineStakeout);
		if(btnLineStakeout != null){
			btnLineStakeout.setOnClickListener(this);
		}
		
		Button btnClose = (Button)findViewById(R.id.btn_Close);
		if(btnClose != null){
			btnClose.setOnClickListener(this);
		}
		
		// Header and list share TouchForwardListener, so touches on either one drive the header's
		// horizontal scroll view, and HScrollSyncListener copies that scroll to each row.
		towerHeaderLayout = (RelativeLayout)findViewById(R.id.listHeaderTitle_Electric);
		towerHeaderLayout.setFocusable(true);
		towerHeaderLayout.setClickable(true);
		towerHeaderLayout.setOnTouchListener(new TouchForwardListener());
		
		towerListView = (ListView)findViewById(R.id.listViewData_Electric);
		towerListView.setOnTouchListener(new TouchForwardListener());
		towerListView.setOnItemClickListener(this);
		
		// The constructor loads the points at once, so the list is filled before initViews runs.
		towerAdapter = new TowerListAdapter(this, R.layout.curve_stakeout_list_head);
		towerListView.setAdapter(towerAdapter);
		initViews();
	}
	
	/**
	 * Request 0 returns from the line library with any result: the points are reloaded and the
	 * selection and line are cleared. Request 1 with result 1 returns from tower calculation: the
	 * selection is kept and its line is looked up again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			towerAdapter.loadItems();
			selectedSpec = null;
			refresh();
		}
		if (requestCode == 1 && resultCode == 1)
		{
			CoordinateLabel item = towerAdapter.getSelectedItem();
			selectedSpec = ElectricLineLibrary.getInstance().findLine(item);
			
			refresh();
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		switch (id) {
		case R.id.btn_Calculate:
			openTowerCalculate();
			break;
		case R.id.btn_Clear:
			clearSelectedTower();
			break;
		// Back and Close both just finish the screen.
		case R.id.button_back:
		case R.id.btn_Close:
			finish();
			break;
		case R.id.btn_Edit:
			openLineLibrary();
			break;
		case R.id.btn_LineStakeout:
			startLineStakeout();
			break;
		case R.id.btn_PointStakeout:
			startPointStakeout();
			break;
		}	
	}
	
	private void openLineLibrary()
	{
		Intent intent = new Intent(this, StakeoutLineLibraryActivity.class);
		intent.putExtra("LineLibraryFlag", 3);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Sends the selected point's name, coordinates and remark, the tower size, and a direction
	 * angle to TowerCalculateActivity.
	 */
	private void openTowerCalculate()
	{
		CoordinateLabel item = towerAdapter.getSelectedItem();
		if (item == null)
		{
			showMessage(R.string.string_electric_not_select);
		}
		else
		{			
			Intent intent = new Intent(this, TowerCalculateActivity.class);
		    intent.putExtra("PointName", item.text);
		    intent.putExtra("PointCoordN", item.position.getDx());
		    intent.putExtra("PointCoordE", item.position.getDy());
		    intent.putExtra("PointCoordH", item.position.getDh());
		    intent.putExtra("PointCode", item.remark);
		    
			// 杆塔信息，ElectricLine
			if (selectedSpec != null){
				// Length, width and EightMode come from the point's line when one exists;
				// otherwise only the library's default length and width are sent.
				intent.putExtra("TowerLength", selectedSpec.getRadius());
				intent.putExtra("TowerWidth", selectedSpec.getOffset());
				intent.putExtra("EightMode", selectedSpec.isExtended() ? 1 : 0);
			} else {
				intent.putExtra("TowerLength", ElectricLineLibrary.getInstance().getTowerLength());
				intent.putExtra("TowerWidth", ElectricLineLibrary.getInstance().getTowerWidth());
			}

			// angle1 and angle2 are bearings from the selected point to its previous and next
			// rows, and each stays 0 when that neighbour is missing.
			double angle1 = 0, angle2 = 0, angle = 0;
			CoordinateLabel previous = towerAdapter.getPreviousItem();
			if (previous != null) {
				angle1 = GeoMath.bearing(item.position.getDx(), item.position.getDy(), previous.position.getDx(), previous.position.getDy());
			}
			CoordinateLabel next = towerAdapter.getNextItem();
			if (next != null) {
				angle2 = GeoMath.bearing(item.position.getDx(), item.position.getDy(), next.position.getDx(), next.position.getDy()); 
			}
			// For the first row the angle is angle2 + 180, which is 180 when no next row exists
			// either. For the last row it is angle1. For a middle row it is the bisector of the
			// two bearings minus 90: with angle1 = 100 and angle2 = 20 this gives (20 - 100) / 2 +
			// 100 - 90 = -30, which wraps to 330.
			if (previous == null) {
				angle = angle2 + 180.0;
			} else if (next != null) {
			    angle = (angle2 - angle1)/2.0 + angle1 - 90.0;

			    while (angle < 0) {
			    	angle += 360;
			    }
			    while (angle > 360.0) {
					angle -= 360.0;
			    }
			} else {
				angle = angle1;
			}
		    
		    intent.putExtra("TowerAngle", angle);                    
		    // Request code 1 is the one onActivityResult answers by finding the line again.
		    startActivityForResult(intent, 1);			
		}
	}
	
	/**
	 * Removes the library line attached to the selected point and empties the base list by
	 * clearing selectedSpec. The adapter's selection is kept.
	 */
	private void clearSelectedTower()
	{
		CoordinateLabel item = towerAdapter.getSelectedItem();
		if (item == null)
		{
			showMessage(R.string.string_electric_not_select);
		}
		else
		{
			ElectricLineLibrary.getInstance().removeLine(item);
			
			selectedSpec = null;
			
			refresh();
		}		
	}
	
	/**
	 * Clears ElectricStakeout first, so when no line is selected it is left empty. Otherwise the
	 * line's center becomes the stake point, and each line point gets a polyline from "O" at the
	 * center to that point, named "O-" plus the point name, with mileage 0.
	 */
	private void exportPolylines(){
		ElectricStakeout.getInstance().ClearFile();
		
		if(selectedSpec != null)
		{
			CoordinateLabel center = selectedSpec.getCenterPoint();
			ElectricStakeout.getInstance().setStakePoint(center);
			
			for(int index = 0; index < selectedSpec.getPointCount(); index++)
			{
				CoordinateLabel item = selectedSpec.getPoint(index);
				
				//填写线路数据
				tagPolylineItem polyline = new tagPolylineItem();
				polyline.setMileage(0.0);
				polyline.setName(String.format("O-%s", item.text));
				polyline.setStartName("O");
				polyline.setStartNorth(center.position.getDx());
				polyline.setStartEast(center.position.getDy());
				polyline.setStartHeight(center.position.getDh());
				polyline.setEndName(item.text);
				polyline.setEndNorth(item.position.getDx());
				polyline.setEndEast(item.position.getDy());
				polyline.setEndHeight(item.position.getDh());
				
				ElectricStakeout.getInstance().AddPolylineItem(polyline);
			}	
		}
	}
	
	/*线路放样开始*/
	private void startLineStakeout()
	{
		// getSelectedPosition, from the base class, must be non-negative. The same value becomes
		// ElectricStakeout's current index.
		if (getSelectedPosition() < 0)
		{
			showMessage(R.string.string_tower_not_select);
		}
		else 
		{
			ElectricStakeout.getInstance().setMapMode(true);
			
			exportPolylines();
			ElectricStakeout.getInstance().setCurrentIndex(getSelectedPosition());
			
			//测量模式(包含开始测量、参数设置)对象
			if (!fromSurvey) {
				Intent intent = new Intent(this, MainSurveyActivity.class);   
				intent.putExtra("SurveyWordModeId",  WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode()); //跳转到测量主界面
			    startActivity(intent);
			}
		    finish();	
		}
	}
	
	/*点放样开始*/
	private void startPointStakeout()
	{
		if (getSelectedPosition() < 0)
		{
			showMessage(R.string.string_tower_not_select);
		}
		else 
		{
			exportPolylines();
			
			// The point stakeout differs from the line stakeout only in map mode false, which is
			// set here after the export rather than before it.
			ElectricStakeout.getInstance().setMapMode(false);
			ElectricStakeout.getInstance().setCurrentIndex(getSelectedPosition());
			
			//测量模式(包含开始测量、参数设置)对象
			if (!fromSurvey) {
				Intent intent = new Intent(this, MainSurveyActivity.class);   
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode()); //跳转到测量主界面
			    startActivity(intent);
			}
		    finish();	
		}
	}
	
    /*关联内容的参数*/
	class RowHolder{
		HorizontalScrollView scrollView;
		TextView nameText; //杆塔名称	
		TextView northText; //北坐标	
		TextView eastText; //东坐标
		TextView heightText; //高程
		TextView mileageText; //编码
	}
	
	/*线路打桩列表*/
	class TowerListAdapter extends BaseAdapter {
		
		/**
		 * Each newly inflated row adds its holder here.
		 */
		public List<RowHolder> holders = new ArrayList<RowHolder>();
		Context context;
		LayoutInflater inflater;
		int layoutId;
		/**
		 * Replaced as a whole by loadItems, with the point list from ElectricLineStakeout.
		 */
		private ArrayList<CoordinateLabel> items = new ArrayList<CoordinateLabel>();
		
		/**
		 * -1 means no row is selected; setSelectedIndex also redraws the list.
		 */
		private int selectedIndex = -1;
		
		public void setSelectedIndex(int value)
		{
			selectedIndex = value;
			notifyDataSetChanged();
		}
		
		public int getSelectedIndex()
		{
			return selectedIndex;
		}
		
		/**
		 * Returns null when nothing is selected, the first row is selected, or the index is past
		 * the list.
		 */
		public CoordinateLabel getPreviousItem()
		{
			CoordinateLabel result = null;
			if (selectedIndex - 1 >= 0 && selectedIndex < items.size()) {
				result = items.get(selectedIndex - 1);
			}
			
			return result;
		}
		
		public CoordinateLabel getSelectedItem()
		{
			CoordinateLabel result = null;
			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				result = items.get(selectedIndex);
			}
			
			return result;
		}
		/**
		 * Returns null when nothing is selected or the last row is selected.
		 */
		public CoordinateLabel getNextItem()
		{
			CoordinateLabel result = null;
			if (selectedIndex >= 0 && (selectedIndex + 1) < items.size()) {
				result = items.get(selectedIndex + 1);
			}
			
			return result;
		}
		
		private TowerListAdapter(Context context, int layoutId){
			this.context = context;
			this.layoutId = layoutId;
			inflater = LayoutInflater.from(context);
			
			loadItems();
		}
		
		public void loadItems()
		{
			items = ElectricLineStakeout.getInstance().getPointList();
			// The selection is reset because the old index may point at a different point, or past
			// the end, in the new list.
			setSelectedIndex(-1);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns 0 for every row, so the shown code reads points through getSelectedItem,
			// getPreviousItem and getNextItem instead.
			return 0;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			 RowHolder holder = null;
		        if (contentView == null) {
		            // Only new rows are inflated. Each one hooks its own scroll view to the
		            // header's scroll view so the columns stay lined up.
		            contentView = inflater.inflate(layoutId, null);
		            
		            CustomHScrollView scrollView = (CustomHScrollView)contentView.findViewById(R.id.horizontalScrollView1);

		            holder = new RowHolder();
		            holder.scrollView = scrollView;
		            holder.nameText = (TextView)contentView.findViewById(R.id.textView_Name);	
		            holder.northText = (TextView)contentView.findViewById(R.id.textView_North);	
		            holder.eastText = (TextView)contentView.findViewById(R.id.textView_East);	
		            holder.heightText = (TextView)contentView.findViewById(R.id.textView_Height);	
		            holder.mileageText = (TextView)contentView.findViewById(R.id.textView_Mileage);	
		            
		            CustomHScrollView headerScrollView = (CustomHScrollView)towerHeaderLayout.findViewById(R.id.horizontalScrollView1);
		            headerScrollView.addScrollListener(new HScrollSyncListener(scrollView));	            
		            
		            contentView.setTag(holder);
		            holders.add(holder);		            
		            
		        } else{
		            holder = (RowHolder)contentView.getTag();
		        }
		        
		        CoordinateLabel txt = items.get(position);
		        holder.nameText.setText(txt.text);
		        holder.northText.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.round(txt.position.getDx())));
		        holder.eastText.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.round(txt.position.getDy())));
		        holder.heightText.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.round(txt.position.getDh())));
		        holder.mileageText.setText(txt.remark);
		        
		        // Selection wins: the selected row is yellow, a row whose point has a library line
		        // is orange, and any other row is white.
		        if (selectedIndex == position)
		        {
		        	contentView.setBackgroundColor(Color.YELLOW); 
		        	
		        }
		        else if (ElectricLineLibrary.getInstance().findLine(txt) != null)
		        {
		        	contentView.setBackgroundColor(Color.parseColor("#FF8A65"));
		        }
		        else
		        {
		        	contentView.setBackgroundColor(Color.WHITE);
		        }
		        
		       // An index past the list, for example after the list got shorter, is reset to -1
		       // without redrawing.
		       if(selectedIndex >= items.size())
		    	   selectedIndex = -1;
			return contentView;
		}	
		
		 /**
		  * Mirrors each header scroll offset onto one row's scroll view with smoothScrollTo.
		  */
		 class HScrollSyncListener implements CustomHScrollView.ScrollListener{
		        CustomHScrollView scrollview;
		        public HScrollSyncListener(CustomHScrollView view){
		            this.scrollview = view;
		        }
		        @Override
		        public void onScrolled(int l, int t, int oldl, int oldt) {
		            scrollview.smoothScrollTo(l, t);
		        }
		    }
	}
		
	@Override
	protected ArrayList<TextView> getColumnViews(View rowView) {
		ArrayList<TextView> items = new ArrayList<TextView>();
		
		items.add((TextView)rowView.findViewById(R.id.textView_Name));
		items.add((TextView)rowView.findViewById(R.id.textView_North));
		items.add((TextView)rowView.findViewById(R.id.textView_East));
		items.add((TextView)rowView.findViewById(R.id.textView_Height));
		items.add((TextView)rowView.findViewById(R.id.textView_Mileage));
		
		return items;
	}
	@Override
	protected int getRowCount() {
		// One row per point of the selected line, or none when no line is selected.
		return selectedSpec == null ? 0 : selectedSpec.getPointCount();
	}

	@Override
	protected ArrayList<String> getRowData(int index) {
		ArrayList<String> items = new ArrayList<String>();

		if (selectedSpec != null)
		{
			// An out-of-range index gives an empty list rather than an exception.
			if (index >= 0 && index < selectedSpec.getPointCount())
			{
				CoordinateLabel item = selectedSpec.getPoint(index);
				
				items.add(item.text);
				items.add(String.format(Locale.CHINESE, "%.3f", GeoMath.round(item.position.getDx())));
				items.add(String.format(Locale.CHINESE, "%.3f", GeoMath.round(item.position.getDy())));
				items.add(String.format(Locale.CHINESE, "%.3f", GeoMath.round(item.position.getDh())));
				items.add(item.remark);
			}
		}		
		return items;
	}
	/**
	 * Left empty: delete requests leave the line unchanged.
	 */
	@Override
	protected void deleteRow(int index) {
		
	}
	@Override
	protected void deleteAll() {
		
	}
	
	public void initViews()
	{
		towerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (towerAdapter.getSelectedIndex() == position)
		{
			towerAdapter.setSelectedIndex(-1);
			
			selectedSpec = null;
			
			refresh();
		}
		else
		{
			towerAdapter.setSelectedIndex(position);
			
			CoordinateLabel item = towerAdapter.getSelectedItem();
			selectedSpec = ElectricLineLibrary.getInstance().findLine(item);
			
			refresh();
		}
	}
	
	class TouchForwardListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Passes each touch to the header's scroll view and returns false, so the touched view
			// still handles the event itself, including list item clicks.
			HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView)towerHeaderLayout.findViewById(R.id.horizontalScrollView1);
			mHorizontalScrollView.onTouchEvent(event);
			return false;
		}
	}
}
