/*
 * Shows a stored point's values as label–value rows and, for control points, opens an HTML report.
 * The From extra picks the data: "ViewDataActivity" loads the full detail list with the
 * point_detail labels, and "PointLibraryActivity" loads a summary with the point_simple labels.
 * Nothing loads unless PointID is above 0. The adapter pairs each value with the label at the same
 * index and swaps type and solution codes for display text. A report whose file exists is opened
 * directly; otherwise it is built on a worker thread whose outcome comes back through handler,
 * with progressDialog marking the build as running.
 */
package com.pellatec.project.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.ControlPointReportActivity;
import com.pellatec.survey.record.ControlPointRecorder;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PointDetailActivity extends GeoBaseActivity {
	
	private LinearLayout titleBar;
	private ListView listView = null;
	private String[] labels;
	LayoutInflater inflater;
	/**
	 * Values in label order; getView overwrites type and solution codes in this list with their
	 * display text.
	 */
	List<String> pointData;
	String pointName;
	int pointId;
	private final String viewDataFrom = "ViewDataActivity";
	private final String pointLibraryFrom = "PointLibraryActivity";
	private String fromActivity = "";
	/**
	 * Non-null while a report is being built; openReport returns early in that case.
	 */
	Dialog progressDialog = null;
	/**
	 * Written by openReport and read by handler to open the report once it is built.
	 */
	String reportPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_detail);
		
		Intent intent = getIntent();
		pointName = intent.getStringExtra("PointName");
		pointId = intent.getIntExtra("PointID", -1);
		fromActivity = intent.getStringExtra("From");
		inflater = LayoutInflater.from(this);
		
		initViews();
		loadPointData();
	}

	protected void initViews() {
		listView = (ListView)findViewById(R.id.lv_test);
		titleBar = (LinearLayout)findViewById(R.id.title);
		Button backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PointDetailActivity.this.finish();
			}
		});
		
		TextView tv_name = (TextView)titleBar.findViewById(R.id.l_text);
		TextView tv_value = (TextView)titleBar.findViewById(R.id.r_text);
		tv_name.setText(R.string.string_title);
		tv_value.setText(R.string.string_value);
	}
	
	private void loadPointData() {
		if (pointId > 0) {
			if (fromActivity.equals("ViewDataActivity")) {
				pointData = SurveyDatabase.getInstance().getPointDetails(pointId, pointName);
				labels = getResources().getStringArray(R.array.point_detail);
				// A detail list longer than the label array gets exactly three more labels from
				// string resources. For example, 20 labels and 23 values give 23 labels.
				if (labels.length < pointData.size()) {
					
					String[] labels_new = new String[labels.length+3];
					for (int i=0; i<labels.length; i++)
						labels_new[i] = labels[i];
					labels_new[labels.length] = getString(R.string.correct_transform_param);
					labels_new[labels.length+1] = getString(R.string.string_display_bar_network_transformation);
					labels_new[labels.length+2] = getString(R.string.string_display_bar_network_delayed);
					labels = labels_new;
				}
				// The report button appears only when the tenth value equals the control-point
				// label; a click passes the first value as the name used in the report file name.
				if (pointData.get(9).equalsIgnoreCase(getString(R.string.string_control_point))) {
					setViewVisibility(R.id.button_Report, 0);
					setViewClickListener(R.id.button_Report, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openReport(pointData.get(0));
						}
					});
				}
				
			} else if (fromActivity.equals("PointLibraryActivity")) {
				pointData = SurveyDatabase.getInstance().getPointSummary(pointId, pointName);
				labels = getResources().getStringArray(R.array.point_simple);
			}
			
			listView.setAdapter(new PointDataAdapter(this, R.layout.doublelistitem, pointData));
		}
	}	
	
	class PointDataAdapter extends BaseAdapter {
		
		List<String> items;
		Context context;
		int layoutId;
		PointDataAdapter(Context context, int resId, List<String> items) {
			this.items = items;
			this.context = context;
			this.layoutId = resId;
			// Sets the activity's inflater field, which getView uses for every row.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew; convertView is not reused.
			convertView = inflater.inflate(layoutId, null);
			TextView l_text = (TextView)convertView.findViewById(R.id.l_text);
			TextView r_text = (TextView)convertView.findViewById(R.id.r_text);
			
			// The value is rewritten in place, so its display text persists and a later call for
			// the same row finds no code to replace; codes not listed are shown as stored.
			if (labels[position].equals(getString(R.string.title_type))) {
				if (items.get(position).equals("0"))
					items.set(position, getString(R.string.string_auxiliary_point));
				else if (items.get(position).equals("1"))
					items.set(position, getString(R.string.string_measurement_point));
				else if (items.get(position).equals("2"))
					items.set(position, getString(R.string.string_control_point));
				else if (items.get(position).equals("3"))
					items.set(position, getString(R.string.string_input_point));
				else if (items.get(position).equals("4"))
					items.set(position, getString(R.string.string_calculate_point));
				else if (items.get(position).equals("5"))
					items.set(position, getString(R.string.string_stakeout_point));
				else if (items.get(position).equals("6"))
					items.set(position, getString(R.string.string_screen_point));
				else if (items.get(position).equals("7"))
					items.set(position, getString(R.string.string_base_point));
				else if (items.get(position).equals("99"))
					items.set(position, getString(R.string.string_all_point));
			}
			else if (labels[position].equals(getString(R.string.textview_solution))) {
				// Solution values are matched by substring, except FIXED, which must match
				// exactly; anything else is shown unchanged.
				if (items.get(position).contains("NONE"))
					items.set(position, getString(R.string.string_solution_no_signal));
				else if (items.get(position).contains("SINGLE"))
					items.set(position, getString(R.string.string_solution_single));
				else if (items.get(position).contains("DIF3D"))
					items.set(position, getString(R.string.string_solution_dgnss_3d));
				else if (items.get(position).contains("FLOAT"))
					items.set(position, getString(R.string.string_solution_float));
				else if (items.get(position).equals("FIXED"))
					items.set(position, getString(R.string.string_solution_fixed));
			}
			
			// The base distance is shown with three decimals, e.g. "12.34567" becomes "12.346";
			// every other value is shown as text.
			if (labels[position].equals(getString(R.string.string_base_distance))) {
				r_text.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.parseDouble(items.get(position))));
			} else {
				r_text.setText(items.get(position));
			}
			
			
			l_text.setText(labels[position]);
			return convertView;
		}
	}
	
	private void showProgress(boolean flag) {
		if (flag) {
			// Touching outside closes the dialog without clearing progressDialog, so openReport
			// stays blocked until the worker reports back.
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setContentView(R.layout.layout_progress);
			progressDialog.show();	
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	private void openReport(final String pointName) {
		// Ignores the request while a build is running.
		if (progressDialog != null)
			return;
		String gpsId = SurveyDatabase.getInstance().getPointGpsId(pointId);
		// An empty GPS id does nothing. Otherwise the report is named from the point name and the
		// id's tail and placed in the project data directory.
		if (!gpsId.isEmpty()) {
			gpsId = gpsId.substring(9); // 截取gpsId第9位之后的部分用于文件命名
			String fileName = String.format(Locale.CHINESE, "%s_%s.html", pointName, gpsId);
			reportPath = ProjectManager.getInstance().getDataDir() + "/" + fileName;
			File file = new File(reportPath);
			if (!file.exists()) {
				// The dialog is shown after the thread starts, but handler runs on the main
				// thread, so the outcome cannot be handled before showProgress(true) returns.
				Thread threadOpenReport = new Thread(new Runnable() {
					
					@Override
					public void run() {
						ControlPointRecorder recorder = new ControlPointRecorder(PointDetailActivity.this);
						if (recorder.loadPoints(pointId, PointDetailActivity.this.pointName, reportPath)) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				});
				threadOpenReport.start();
				showProgress(true);
			} else {
				Intent intent = new Intent();
				intent.putExtra("filepath", reportPath);
				intent.setClass(PointDetailActivity.this, ControlPointReportActivity.class);
				startActivity(intent);
			}
		}		
	} 
	
	/**
	 * Bound to the main thread's looper, since the activity is built on that thread. Message 1
	 * means the report was written and opens it; message 2 means loading failed and only closes
	 * the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				showProgress(false);//关闭进度框
				Intent intent = new Intent();
				intent.putExtra("filepath", reportPath);
				intent.setClass(PointDetailActivity.this, ControlPointReportActivity.class);
				startActivity(intent);
				break;
			case 2:
				showProgress(false);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
