/*
 * Edits the road's widening points for each cross-section. initViews copies each left and then
 * each right section's elevationPoints into a ProfileLine of its own in groups, and each spinner
 * entry's id equals its group's index. Rows, add, edit and delete all act on the group picked by
 * the spinner; add and edit use an AlertDialog whose dismissal is controlled by writing the
 * dialog's mShowing field through reflection. button4 passes every group to
 * RoadDesignManager.applyWiden and closes, while the back button clears groups and closes without
 * applying anything. finish always sets result code 10.
 */
package com.pellatec.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 功能：超宽设计
 * 
 */
public class DesignUltraWideActivity extends CommonListActivity implements Button.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

	// 分组下拉列表
	private GeoDropDownSpinner typeSpinner;

	/**
	 * Most recently inflated dialog layout; the OK handler reads its fields, so it must belong to
	 * the dialog currently shown.
	 */
	private View dialogView;

	/**
	 * Left-section groups come first, then right-section groups, so a group's index equals its
	 * spinner id.
	 */
	private ArrayList<ProfileLine> groups = new ArrayList<ProfileLine>();// 超宽分组

	/**
	 * Mileage formatter taken once, when the activity object is created.
	 */
	MileageType helper = SystemConfig.getInstance().getMileageType();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.itemLayoutId = R.layout.head_road_ultrawidth;
		this.layoutId = R.layout.road_ultrawidth_activity_main;
		super.onCreate(savedInstanceState);

		// 初始化界面视图
		initViews();

		// 刷新界面
		refresh();
	}

	/**
	 * 功能：初始化界面控制
	 **/
	private void initViews() {
		Button btn = (Button) this.findViewById(R.id.button_back);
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

		// 初始化左右岸下拉列表
		typeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		// Emptied before entries are added, so the spinner holds only the entries built below.
		typeSpinner.clear();
		typeSpinner.setItemSelectListener(this);

		// 初始化超宽数据
		for (int i = 0; i < RoadDesignManager.getInstance().getLeftSectionCount(); ++i) {
			// startIndex is set to 0 for left sections and 1 for right ones; endIndex holds the
			// section's index within its side.
			ProfileLine group = new ProfileLine();
			group.name = RoadDesignManager.getInstance().getLeftSection(i).name;
			group.startIndex = 0;
			group.endIndex = i;
			// The points go into the group's list, and this screen edits that list; saveAll later
			// hands the group to applyWiden.
			group.points.addAll(RoadDesignManager.getInstance().getLeftSection(i).elevationPoints);
			groups.add(group);

			String name = group.name + "-" + getString(R.string.left);
			typeSpinner.addItem(name, i);
		}
		for (int i = 0; i < RoadDesignManager.getInstance().getRightSectionCount(); ++i) {
			ProfileLine group = new ProfileLine();
			group.name = RoadDesignManager.getInstance().getRightSection(i).name;
			group.startIndex = 1;
			group.endIndex = i;
			group.points.addAll(RoadDesignManager.getInstance().getRightSection(i).elevationPoints);
			groups.add(group);

			String name = group.name + "-" + getString(R.string.right);
			// Right ids continue after the left ones: with 2 left sections, right section 0 gets
			// id 2, the index its group has in groups.
			typeSpinner.addItem(name, RoadDesignManager.getInstance().getLeftSectionCount() + i);
		}
		// With no sections the spinner has no items, and getRowCount and getRowData return early
		// instead of indexing groups.
		typeSpinner.selectById(0);
	}

	@Override
	public void onClick(View view) {
		// button4 saves every group and closes; the back button closes without saving.
		switch (view.getId()) {
			case R.id.button1:
				onAddClick();
				break;
			case R.id.button2:
				onEditClick();
				break;
			case R.id.button3:
				showDeleteDialog();
				break;
			case R.id.button4:
				saveAll();
				break;
			case R.id.button_back:
				cancelAndExit();
				break;
			default:
				break;
		}
	}

	/** 添加 */
	private void onAddClick() {
		showEditDialog(-1);
	}

	/** 编辑 */
	private void onEditClick() {
		if (getSelectedPosition() < 0) {
			showToast(R.string.toast_select_item_edit);
		} else {
			showEditDialog(getSelectedPosition());
		}
	}

	/**
	 * 功能：显示编辑对话框
	 * 
	 */
	private void showEditDialog(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater factory = LayoutInflater.from(this);
		// A new layout is inflated for each dialog and stored in dialogView for the OK handler.
		dialogView = factory.inflate(R.layout.layout_ultra_add, null);
		((TextView) dialogView.findViewById(R.id.textView2)).setText(R.string.textview_road_cross_section_width);

		// 对话框界面
		EditText editText1 = (EditText) dialogView.findViewById(R.id.editText1);
		EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
		Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_type);

		// Mode order defines curveType: 0 linear, 1 and 2 the two parabola modes, the same mapping
		// as getModeName.
		String[] modes = new String[]{
				getString(R.string.string_ultra_model_linear),
				getString(R.string.string_ultra_model_Parabola3),
				getString(R.string.string_ultra_model_Parabola4)
		};

		// 对渐变模式视图进行填充
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, modes) {
		};
		spinner.setAdapter(adapter);
		spinner.setSelection(0);

		// 位置大于等于0就为编辑
		if (position >= 0) {
			// Editing fills in station and width as display values and selects the stored
			// curveType in the mode spinner.
			ProfilePoint point = groups.get(typeSpinner.getSelectedId())
					.points.get(position);
			editText1.setText(GeoMath.toDisplayValue(point.station)
					+ "");
			editText2.setText(GeoMath.toDisplayValue(point.elevation) + "");
			spinner.setSelection(point.curveType);
		}

		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.title_road_ultrawide);
		builder.setView(dialogView);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						EditText text1 = (EditText) dialogView.findViewById(R.id.editText1);
						EditText text2 = (EditText) dialogView.findViewById(R.id.editText2);
						Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_type);

						// 桩号
						String strStation = text1.getText().toString();
						// 超宽值
						String strSlope = text2.getText().toString();

						// 判断输入是否完成
						if (strSlope.isEmpty() || strStation.isEmpty()) {
							// With either field empty, the dialog is kept open and nothing is
							// saved.
							setDialogShowing(false, dialog);
						} else {
							ProfilePoint point = new ProfilePoint();
							// Both texts are parsed back from display values, the reverse of the
							// prefill.
							point.station = GeoMath.parseDisplayValue(strStation);
							point.elevation = GeoMath.parseDisplayValue(strSlope);
							point.curveType = spinner.getSelectedItemPosition();

							// 保存超宽数据
							if (position >= 0) {
								// Editing replaces the point at position; adding appends to the
								// selected group, and is skipped when there are no groups.
								groups.get(typeSpinner.getSelectedId()).setPoint(position, point);
							} else if (!groups.isEmpty()) {
								groups.get(typeSpinner.getSelectedId()).addPoint(point);
							}

							// 刷新列表
							refresh();

							// Showing is set back to true so this click closes the dialog, even
							// after an earlier empty-field click had kept it open.
							setDialogShowing(true, dialog);
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel also sets showing to true, so it closes the dialog even after a failed
				// OK.
				setDialogShowing(true, dialog);
			}
		});
		builder.create().show(); // 创建并显示对话框
	}

	/** 保存并退出 */
	private void saveAll() {
		// 保存所有超宽数据
		for (int i = 0; i < groups.size(); i++) {
			// Every group is applied, whether or not it was changed.
			ProfileLine group = groups.get(i);
			RoadDesignManager.getInstance().applyWiden(group);
		}

		finish();
	}

	/** 直接退出 */
	private void cancelAndExit() {
		// Nothing is passed to applyWiden before closing.
		groups.clear();

		finish();
	}

	/**
	 * 控制对话框是否消失（通过反射修改对话框的mShowing字段）
	 */
	protected void setDialogShowing(boolean showing, DialogInterface dialog) {
		try {
			// Reads mShowing from the superclass of the dialog's runtime class; any lookup or
			// access failure is printed and ignored, which leaves the dialog's normal dismissal in
			// place.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void deleteAll() {
		// 清理加宽数据
		ArrayList<ProfilePoint> points = groups.get(typeSpinner.getSelectedId()).points;
		// Only the selected group's points are cleared; other sides and sections stay as they are.
		if (points != null)
			points.clear();
		refresh();
	}

	@Override
	protected void deleteRow(int position) {
		// 删除指定位置加宽数据
		ArrayList<ProfilePoint> points = groups.get(typeSpinner.getSelectedId()).points;
		if (points != null) {
			// position indexes the selected group's points.
			points.remove(position);
		}
		refresh();
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View itemView) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView) itemView.findViewById(R.id.textView_Index));
		views.add((TextView) itemView.findViewById(R.id.textView_Mileage));
		views.add((TextView) itemView.findViewById(R.id.textView_slope));
		views.add((TextView) itemView.findViewById(R.id.textView_mode));
		return views;
	}

	@Override
	protected int getRowCount() {
		// Without spinner items there are no groups, so the group lookup below is skipped.
		if (typeSpinner == null || typeSpinner.getItemCount() <= 0)
			return 0;

		int groupIndex = typeSpinner.getSelectedId();
		ArrayList<ProfilePoint> points = groups.get(groupIndex).points;
		return points == null ? 0 : points.size();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		ArrayList<String> values = new ArrayList<String>();

		if (typeSpinner == null || typeSpinner.getItemCount() <= 0)
			return values;

		ArrayList<ProfilePoint> points = groups.get(typeSpinner.getSelectedId()).points;

		if (points != null) {
			// The index column is zero-based here: the first row shows 0.
			ProfilePoint point = points.get(rowIndex);

			// 编号
			values.add(rowIndex + "");

			// 里程
			values.add(helper.formatMileage(GeoMath.toDisplayValue(point.station)));

			// 超宽
			values.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(point.elevation)));

			// 渐变类型
			values.add(getModeName(point.curveType));
		}

		// Width is formatted to three decimals, so a display value of 1.5 shows as 1.500; the list
		// is empty when there is no group.
		return values;
	}

	/**
	 * 根据渐变类型值获取渐变类型名称
	 */
	private String getModeName(int type) {
		// Types other than 0 to 2 give an empty name.
		String result = "";
		switch (type) {
			case 0:
				result = getString(R.string.string_ultra_model_linear);
				break;
			case 1:
				result = getString(R.string.string_ultra_model_Parabola3);
				break;
			case 2:
				result = getString(R.string.string_ultra_model_Parabola4);
				break;
		}
		return result;
	}

	/**
	 * @Description: 设置返回结果后关闭界面
	 */
	@Override
	public void finish() {
		// Both exits pass through here, so the caller gets 10 whether or not the groups were
		// applied.
		Intent intent = new Intent();
		setResult(10, intent);// 结果码=10
		super.finish();
	}

	@Override
	public void onItemChosen(View drawable, String address, int id) {
		// The chosen id is not used; refresh reads the selection from typeSpinner again.
		refresh();
	}

}
