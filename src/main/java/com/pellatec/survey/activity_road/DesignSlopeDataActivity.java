/*
 * Edits the road design's slope records, shown as one list per spinner entry. The entry's id picks
 * which of four RoadDesignManager slope lists currentItems refers to, and the CommonListActivity
 * base draws rows through getRowCount and getRowData and deletes through deleteRow and deleteAll.
 * Adding or editing opens EditSlopeDataActivity with EditMode, Position and Type extras, and any
 * return triggers refresh. At open the manager's slope records are copied into selectedItems:
 * button4 clears the manager, re-adds that copy and closes, while the back button closes and keeps
 * the changes. Both exits go through finish, which sets result code 10.
 */
package com.pellatec.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 边坡数据编辑界面
 */
public class DesignSlopeDataActivity extends CommonListActivity implements
		android.view.View.OnClickListener {

	/**
	 * References to the manager's slope records as they stood when the screen opened; emptied on
	 * the saving exit.
	 */
	private ArrayList<StakeoutSettings> selectedItems = new ArrayList<StakeoutSettings>();// 边坡记录集合
	/**
	 * List that rows are read from and deleted in; null when the spinner id matches none of the
	 * four cases, which makes the list show no rows.
	 */
	private ArrayList<StakeoutSettings> currentItems = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.itemLayoutId = R.layout.road_slope_design_head;
		this.layoutId = R.layout.road_slope_design_activity;

		super.onCreate(savedInstanceState);

		// initViews fills the spinner before refresh runs, because refresh reads the spinner's
		// selected id.
		initViews();

		// 刷新列表
		refresh();
	}

	/**
	 * 功能：初始化各视图
	 **/
	private void initViews() {
		Button btn = (Button) this.findViewById(R.id.btn_back);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) this.findViewById(R.id.button1);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) this.findViewById(R.id.button2);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) this.findViewById(R.id.button3);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) this.findViewById(R.id.button4);
		if (btn != null)
			btn.setOnClickListener(this);

		// 初始化填方、挖方下拉列表
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) this
				.findViewById(R.id.spinner_type);
		// Entry order fixes the ids 0 to 3 that refresh maps to manager lists and that the editor
		// receives as the Type extra.
		spinner.addItem(String.format(Locale.CHINESE, "%s-%s",
				getString(R.string.left),
				getString(R.string.string_road_slope_excavation)));
		spinner.addItem(String.format(Locale.CHINESE, "%s-%s",
				getString(R.string.left),
				getString(R.string.string_road_slope_fill)));
		spinner.addItem(String.format(Locale.CHINESE, "%s-%s",
				getString(R.string.right),
				getString(R.string.string_road_slope_excavation)));
		spinner.addItem(String.format(Locale.CHINESE, "%s-%s",
				getString(R.string.right),
				getString(R.string.string_road_slope_fill)));
		spinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {

			@Override
			public void onItemChosen(View drawable, String address, int id) {
				// 刷新数据
				refresh();
			}
		});
		// Starts on id 0, the left excavation entry.
		spinner.selectById(0);

		// Takes a snapshot of the manager's slope records at open. discardAndExit writes exactly
		// this list back.
		for (int i = 0; i < RoadDesignManager.getInstance().getSlopeCount(); ++i) {
			// Null records are skipped, so the snapshot can be shorter than getSlopeCount, and
			// restoring it leaves them out.
			StakeoutSettings r = RoadDesignManager.getInstance().getSlopeAt(i);
			if (r != null) {
				selectedItems.add(r);
			}
		}

	}

	/**
	 * 功能：刷新用户界面
	 */
	@Override
	protected void refresh() {
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) this
				.findViewById(R.id.spinner_type);
		// Id 0 (left, excavation label) maps to the left primary list and 1 (left, fill) to the
		// left secondary list; ids 2 and 3 map to the right-side lists in the same way.
		if (spinner.getSelectedId() == 0) {
			currentItems = RoadDesignManager.getInstance()
					.getLeftPrimarySlopes();
		} else if (spinner.getSelectedId() == 1) {
			currentItems = RoadDesignManager.getInstance()
					.getLeftSecondarySlopes();
		} else if (spinner.getSelectedId() == 2) {
			currentItems = RoadDesignManager.getInstance()
					.getRightPrimarySlopes();
		} else if (spinner.getSelectedId() == 3) {
			currentItems = RoadDesignManager.getInstance()
					.getRightSecondarySlopes();
		} else {
			currentItems = null;
		}

		// The base refresh runs after currentItems is reassigned, so the redrawn rows come from
		// the newly selected list.
		super.refresh();
	}

	/**
	 * 按钮点击处理
	 * 
	 * */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back keeps whatever was changed; button4 undoes the changes by restoring the snapshot.
		case R.id.btn_back:
			saveAndExit();
			break;
		case R.id.button1:
			openAddEditor();
			break;
		case R.id.button2:
			openEditEditor();
			break;
		case R.id.button3:
			showDeleteDialog();
			break;
		case R.id.button4:
			discardAndExit();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存并退出
	 * 
	 * */
	private void saveAndExit() {
		// Only the local snapshot is emptied; the manager keeps the edited records.
		selectedItems.clear();
		finish();
	}

	/** 打开添加界面 */
	private void openAddEditor() {
		Intent intent = new Intent();
		// Position -1 marks a new record; Type passes the spinner id so the editor works on the
		// same list.
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", -1);
		intent.putExtra(
				"Type",
				((GeoDropDownSpinner) findViewById(R.id.spinner_type))
						.getSelectedId());
		intent.setClass(this, EditSlopeDataActivity.class);
		// Request codes 1 and 2 tell add from edit, but onActivityResult ignores them.
		startActivityForResult(intent, 1);
	}

	/**
	 * 功能：跳转到编辑界面
	 **/
	private void openEditEditor() {
		int position = getSelectedPosition();
		// getSelectedPosition is negative when no row is chosen, and then no editor opens.
		if (position < 0) {
			showToast(R.string.toast_select_item_edit);
		} else {
			Intent intent = new Intent();
			intent.putExtra("EditMode", true);// 数据编辑状态
			intent.putExtra("Position", position);// 桩号数据索引
			intent.putExtra(
					"Type",
					((GeoDropDownSpinner) findViewById(R.id.spinner_type))
							.getSelectedId());
			intent.setClass(this, EditSlopeDataActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 放弃所有记录，并关闭该界面
	 */
	private void discardAndExit() {
		// Clearing first and then re-adding in snapshot order leaves the manager with the records,
		// in the order, that it held at open.
		RoadDesignManager.getInstance().clearSlopes();
		for (int i = 0; i < selectedItems.size(); ++i) {
			RoadDesignManager.getInstance().addSlope(selectedItems.get(i));
		}

		this.finish();
	}

	/**
	 * @Description: 设置返回结果后关闭界面
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		// Both exit buttons end here, so the caller sees result 10 with an empty intent and cannot
		// tell save from discard by the code.
		setResult(10, intent);
		super.finish();
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View itemView) {
		// Column order must match the value order in getRowData: serial, mileage, main stake
		// count.
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView) itemView.findViewById(R.id.serial_Number));
		views.add((TextView) itemView.findViewById(R.id.textView_Mileage));
		views.add((TextView) itemView.findViewById(R.id.textView_Level));
		return views;
	}

	@Override
	protected int getRowCount() {
		return currentItems == null ? 0 : currentItems.size();
	}

	@Override
	protected void deleteAll() {
		if (currentItems != null)
			currentItems.clear();
		refresh();
	}

	@Override
	protected void deleteRow(int position) {
		if (currentItems != null) {
			// position indexes currentItems, the list for the current spinner entry.
			currentItems.remove(position);
		}
		refresh();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		ArrayList<String> values = new ArrayList<String>();
		if (currentItems != null) {
			// A null record yields an empty value list for that row.
			StakeoutSettings r = currentItems.get(rowIndex);
			if (r != null) {
				// Serial numbers are 1-based: row index 0 shows as 1.
				values.add(String.valueOf(rowIndex + 1));
				MileageType helper = SystemConfig.getInstance()
						.getMileageType();
				// interval is converted to a display value, then formatted as a mileage by the
				// type from SystemConfig.
				values.add(helper
						.formatMileage(GeoMath.toDisplayValue(r.interval)));
				values.add(String.valueOf(r.countMainStakes()));
			}
		}
		return values;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes whatever the request or result code, since the editor may have changed the
		// manager's lists.
		refresh();
	}
}
