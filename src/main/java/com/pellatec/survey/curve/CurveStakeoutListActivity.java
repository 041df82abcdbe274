/*
 * Shows the stake points held by StakeOutManager, one row each with name, north, east, height and
 * formatted mileage. Buttons open the curve library to build points from a curve, add a point at a
 * given mileage, delete one, export all to a .DAT file, clear everything, or pick a point to stake
 * out. Child screens report back through onActivityResult, which is keyed mainly by result codes
 * 20, 12 and 2. Picking a point either opens the survey screen or just closes, depending on the
 * CurveStakeoutFlag extra.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;

import java.util.ArrayList;
import java.util.Locale;

//放线列表界面
public class CurveStakeoutListActivity extends CommonListActivity
implements View.OnClickListener {
	//为true时选定放样点后直接返回，不进入测量界面
	private boolean stakeoutFlag = false;

	/**
	 * The mileage format is taken from the system settings once, when the activity object is
	 * created.
	 */
	MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		itemLayoutId = R.layout.curve_stakeout_list_head;
		layoutId = R.layout.activity_curve_stakeout_list;

		super.onCreate(savedInstanceState);

		stakeoutFlag = getIntent().getBooleanExtra("CurveStakeoutFlag", false);

		initViews();

		// An explicit refresh fills the list from whatever points StakeOutManager already holds.
		refresh();
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View v) 
	{
		ArrayList<TextView> views = new ArrayList<TextView>(); 

		// The column order must match the order of values added in getRowData.
		views.add((TextView)v.findViewById(R.id.textView_Name));
		views.add((TextView)v.findViewById(R.id.textView_North));
		views.add((TextView)v.findViewById(R.id.textView_East));
		views.add((TextView)v.findViewById(R.id.textView_Height));
		views.add((TextView)v.findViewById(R.id.textView_Mileage));

		return views;
	}

	private void initViews() 
	{
		Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button2);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button3);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button4);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button5);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button6);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.button_back);
		button.setOnClickListener(this);
	}

	@Override
	protected int getRowCount() 
	{
		return StakeOutManager.getInstance().GetRoadNodeCount();
	}

	@Override
	protected ArrayList<String> getRowData(int iRow) 
	{
		// A new node is filled per row by GetRoadNodeItem and then read through its getters.
		tagStakeNode node = new tagStakeNode();

		StakeOutManager.getInstance().GetRoadNodeItem(iRow, node);

		ArrayList<String> data = new ArrayList<String>();

		data.add(node.getName());
		data.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getNorth())));
		data.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getEast())));
		data.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getHeight())));
		// Only the mileage column goes through the configured mileage formatter; the coordinates
		// are plain three-decimal numbers.
		data.add(mileageFormatter.formatMileage(GeoMath.toDisplayValue(node.getMileage())));

		return data;
	}

	/**
	 * Left empty, so a delete-all request from the base class removes nothing.
	 */
	@Override
	//不支持删除全部
	protected void deleteAll() 
	{
	}

	@Override
	//删除选中的放样点
	protected void deleteRow(int iRow)
	{
		// The node is removed from StakeOutManager by row index, then the list is rebuilt.
		StakeOutManager.getInstance().DeleteRoadNodeItem(iRow);

		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, 
			int resultCode,
			Intent data) 
	{
		
		// Result code 20 is checked first, whatever the request code; CurveLibraryActivity sends
		// it after starting a stakeout, which replaces the points shown here.
		if(resultCode == 20)
			//更新界面
			refresh();
		//点桩界面（添加新的点）
		else if(requestCode == 2 && resultCode == 12) 
		{
			//获得里程参考点
			double pointMileage = data.getDoubleExtra("PointMileage", 0.0);
			//曲线放样
			StakeOutManager.getInstance().stakeAtMileage(pointMileage);

			// The point added at that mileage appears once the list is refreshed.
			refresh();
		}
		//导出里程参考点
		else if (resultCode == 2)
		{
			if (requestCode == 3)
			{
				//保存文件对话框返回路径
				String rootPath = data.getStringExtra("RootPath");
				// The export is attempted only when a path came back, and the toast appears only
				// on success.
				if (rootPath != null)
				if (StakeOutManager.getInstance().exportNodesToFile(rootPath))
				{
					showToastWithGravity(R.string.toast_export_line_success, Gravity.CENTER);
				}
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		//打开线元库选择曲线
		if (R.id.button1 == v.getId())
		{
			Intent intent = new Intent(this, CurveLibraryActivity.class);
			// A flag other than -1 makes the library return result code 20 here instead of opening
			// the survey screen.
			intent.putExtra("CurveLibraryFlag", 0);
			startActivityForResult(intent, 1);
		}
		//点桩
		else if (R.id.button2 == v.getId()) 
		{
			// Adding a point needs a curve already loaded into StakeOutManager; with no elements
			// the button does nothing.
			if (StakeOutManager.getInstance().GetElementCount() > 0)
			{
				Intent intent = new Intent(this, CurveAddPegActivity.class);
				startActivityForResult(intent, 2);
			}
		}
		//删除
		else if (R.id.button3 == v.getId()) 
		{
			int selectIndex = getSelectedPosition();

			// Both bounds are checked so a stale selection beyond the current rows also shows the
			// prompt.
			if (selectIndex >= 0 && selectIndex < getRowCount())
				showDeleteDialog();
			else
			{
				Toast toast = Toast.makeText(this, 
						R.string.toast_select_item_delete,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		//放线选定位置
		else if (R.id.button4 == v.getId())
		{
			startStakeoutSelected();
		}
		//导出
		else if (R.id.button5 == v.getId()) 
		{
			Intent intent = new Intent(this, FileSelectActivity.class);

			ArrayList<String> list = new ArrayList<String>();
			// The chooser is limited to *.DAT, rooted at the project export folder, and allows
			// typing a new name; request code 3 routes its path to the export step.
			list.add("*.DAT");
			intent.putExtra("InputNameEnable", true);
			intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
			intent.putStringArrayListExtra("FileFormatList", list);

			startActivityForResult(intent, 3);
		}
		//清空
		else if (R.id.button6 == v.getId()) 
		{
			// Clearing resets all stakeout state in StakeOutManager and closes the list.
			StakeOutManager.getInstance().reset();
			finish();
		}
		//返回
		else if (R.id.button_back == v.getId()) 
		{
			finish();
		}
	}

	//放线选定位置
	private void startStakeoutSelected()
	{
		int index = getSelectedPosition();

		if (index < 0)
		{
			showToast(R.string.toast_select_a_point);

			return;
		}

		// The chosen node becomes the current stake target before any screen change.
		StakeOutManager.getInstance().selectNode(index);

		//进入测量界面放样
		if (!stakeoutFlag)
		{
			// Without the flag the survey screen opens in curve stakeout mode; in both cases this
			// list then closes.
			Intent mainActivityIntent = new Intent(CurveStakeoutListActivity.this, MainSurveyActivity.class);
			mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getCode());
			startActivity(mainActivityIntent);
		}

		finish();
	}
}
