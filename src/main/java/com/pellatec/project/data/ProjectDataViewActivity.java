/*
 * Lists the points matching a search keyword in a table, newest row first, with buttons to view,
 * edit, delete and search. loadPoints runs the query on a worker thread and posts the result to
 * handler. The handler installs the list and row count, dismisses the loading dialog and
 * refreshes. The CommonListActivity base builds rows through getRowCount, getRowData and
 * getColumnViews, and every row index is reversed against the list. Deletions go through
 * PointDataManager and are mirrored in the local list, and a return from the edit screen triggers
 * a reload with the last keyword.
 */
package com.pellatec.project.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectDataViewActivity extends CommonListActivity implements android.view.View.OnClickListener {
	private ArrayList<PointRecord> points = null;
	private String searchKeyword = "";
	/**
	 * Kept separate from points.size() so the row count stays 0 while points is still null before
	 * the first load arrives.
	 */
	private int pointCount = 0;
	private Dialog loadingDialog;
	/**
	 * Read from SystemConfig once, when the activity is constructed.
	 */
	MileageType distanceFormatter;
	
	public ProjectDataViewActivity() {
		this.distanceFormatter = SystemConfig.getInstance().getMileageType();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are set before super.onCreate, so they are in place when the base class
		// onCreate runs.
		itemLayoutId = R.layout.project_dataview_item;
		layoutId = R.layout.project_viewdata;
		super.onCreate(savedInstanceState);
		initViews();
		loadPoints("");
	}

	private void initViews() {
		
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cl)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cr)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r1)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_search)).setOnClickListener(this);
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		// The column order must match the value order in getRowData, which fills all 15 columns.
		// The first column shows the point id.
		ArrayList<TextView> columns = new ArrayList<TextView>();
		columns.add((TextView)view.findViewById(R.id.seq_no));
		columns.add((TextView)view.findViewById(R.id.point_name_temp));
		columns.add((TextView)view.findViewById(R.id.coor_x));
		columns.add((TextView)view.findViewById(R.id.coor_y));
		columns.add((TextView)view.findViewById(R.id.coor_h));
		columns.add((TextView)view.findViewById(R.id.lat));
		columns.add((TextView)view.findViewById(R.id.lon));
		columns.add((TextView)view.findViewById(R.id.alt));
		columns.add((TextView)view.findViewById(R.id.mileage));
		columns.add((TextView)view.findViewById(R.id.distance));
		columns.add((TextView)view.findViewById(R.id.code));
		columns.add((TextView)view.findViewById(R.id.TotalxyhDis));
		columns.add((TextView)view.findViewById(R.id.LastxyhDis));
		columns.add((TextView)view.findViewById(R.id.TotalSpaceDis));
		columns.add((TextView)view.findViewById(R.id.LastSpaceDis));
		
		return columns;
	}

	@Override
	protected int getRowCount() {
		return pointCount;
	}

	@Override
	protected ArrayList<String> getRowData(int index) {
		// Rows are shown in reverse. With 5 points, row 0 shows points[4] and row 4 shows
		// points[0].
		PointRecord pr = this.points.get(getRowCount() - index - 1);
		
		ArrayList<String> columns = new ArrayList<String>();
		
		columns.add(pr.getId() + "");
		columns.add(pr.getName());
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getNorthing())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getEasting())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getHeight())));
		columns.add(AngleFormatter.format(pr.getLatitude(), 0, 6));
		columns.add(AngleFormatter.format(pr.getLongitude(), 0, 6));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getAltitude())));
		// Runs for each row every time that row is built, before mileage and slope distance are
		// read from the same record.
		SurveyDatabase.getInstance().loadStakeoutValues(pr.getGpsId(), pr);
		columns.add(distanceFormatter.formatMileage(GeoMath.toDisplayUnit(pr.getMileage())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getSlopeDistance())));
		columns.add(pr.getCode());
		
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getTotalXyhDis())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getLastXyhDis())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getTotalSpaceDis())));
		columns.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pr.getLastSpaceDis())));
		return columns;
	}
	
	/**
	 * Loads on a worker thread. The handler assigns points and pointCount on the main thread and
	 * then refreshes the list.
	 */
	protected void loadPoints(String keyword) {
		this.searchKeyword = keyword;
		// The database query runs off the main thread, and the result reaches the main thread as
		// message 1.
		new Thread(new Runnable() {  
            public void run() {    
            	ArrayList<PointRecord> result = PointDataManager.getInstance().searchPoints(searchKeyword);
        		handler.obtainMessage(1, result).sendToTarget();
            }  
        }).start();
		
		// The handler dismisses this dialog once the result arrives.
		showLoadingDialog(true);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from editPoint. The list reloads with the last keyword whatever the
		// result code is.
		if (requestCode == 1)
    		this.loadPoints(searchKeyword);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_cl:
			editPoint();
			break;
		case R.id.btn_cr:
			showDeleteDialog();
			break;
		case R.id.btn_l:
			viewPoint();
			break;
		case R.id.btn_r1:
		case R.id.btn_r:// 退出
			finish();
			break;
		case R.id.btn_search:// 搜索
			String keywords = getViewText(R.id.editText_select);
			loadPoints(keywords);
			break;
		}
	}
	
	private void editPoint() {
		Intent intent = new Intent();
		
		int index = getSelectedPosition();
		// -1 means no row is selected.
		if (index == -1) {
			showToast(R.string.toast_select_item_edit);
		} else {
			// Uses the same reversed mapping as getRowData, so the selected row resolves to the
			// right record.
			PointRecord record = this.points.get(getRowCount() - index - 1);
			
			intent.setClass(this, PointEditActivity.class);
			intent.putExtra("PointName", record.getName());
			intent.putExtra("PointID", record.getId());

			startActivityForResult(intent, 1);
		}
	}
	
	private void viewPoint() {
		Intent intent = new Intent();
		
		int index = getSelectedPosition();
		if (index == -1) {
			showToast(R.string.toast_select_a_point);
		} else {
			PointRecord record = this.points.get(getRowCount() - index - 1);
			
			intent.setClass(this, PointDetailActivity.class);
			intent.putExtra("From", "ViewDataActivity");
			intent.putExtra("PointName", record.getName());
			intent.putExtra("PointID", record.getId());

			// Started without a result, so returning from the detail screen does not reload the
			// list.
			startActivity(intent);
		}
	}

	@Override
	protected void deleteAll() {
		// Empties the database and the manager cache, and the local result list is then cleared
		// separately.
		PointDataManager.getInstance().clearAll();
		
		this.points.clear();
		this.pointCount = 0;
		refresh();
	}

	@Override
	protected void deleteRow(int index) {
		PointRecord record = this.points.get(getRowCount() - index - 1);
		// The point is removed from the database and the cache by id and name, and from the local
		// list by object.
		PointDataManager.getInstance().deleteById(record.getId(), record.getName());
		this.points.remove(record);
		this.pointCount = this.points.size();
		refresh();
	}

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so handleMessage runs
	 * on the main thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The cast is unchecked; message 1 is only ever sent by loadPoints with a list of
				// PointRecord.
				points = (ArrayList<PointRecord>) msg.obj;
				pointCount = points.size();
				showLoadingDialog(false);
				refresh();
			
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the loading dialog, or dismisses it if one is showing.
	 * @param show true to show, false to dismiss
	 */
	private void showLoadingDialog(boolean show) {
		// A new dialog is built each time it is shown, and an outside touch does not dismiss it.
		// Dismissing clears the reference, so a second dismiss does nothing.
		if(show){
			loadingDialog = new Dialog(this, R.style.new_circle_progress);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.layout_loadingdata);
			loadingDialog.show();
		}else{
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
}
