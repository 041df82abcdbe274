/*
 * Lists and edits the points of the shared SurveyRange singleton in a table. Add and edit open
 * EditLinePointActivity, and import opens a file picker. Their results come back through
 * onActivityResult, sorted by request code (1 add, 2 edit, 3 import). Each change is written
 * straight into SurveyRange and followed by refresh(), which redraws rows through getRowCount and
 * getRowData. Closing the screen calls SurveyRange.recreate() in finish.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SurveyRange;
import com.pellatec.survey.stakeout.EditLinePointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SurveyAreaSettingActivity extends CommonListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		itemLayoutId = R.layout.data_surveyarea;
		layoutId = R.layout.survey_area_setting_layout;
		// The two layout ids must be set before super.onCreate, because the base list activity
		// reads them there to build the screen and its rows.
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		Button btn;
		btn = (Button) findViewById(R.id.btn_Close);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_ok);
		btn.setVisibility(View.INVISIBLE);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_Input);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_Add);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_Edit);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_Delete);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Close:
				finish();
				break;
			case R.id.btn_ok:
				onOkClicked();
				break;
			case R.id.btn_Input:
				onInputClicked();
				break;
			case R.id.btn_Add:
				onAddClicked();
				break;
			case R.id.btn_Edit:
				onEditClicked();
				break;
			case R.id.btn_Delete:
				showDeleteDialog();
				break;
		}
	}

	private void onEditClicked() {
		// A result of -1 means no row is selected, so there is no point to pass to the editor.
		int i = getSelectedPosition();
		if (i == -1) {
			showToast(R.string.toast_select_point_first);
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			// 设置弹出窗口的头标题
			intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
			// 编辑
			intent.putExtra("ExistFlag", true);

			// 带入线名称
			CoordinateLabel pointLabel = SurveyRange.getInstance().getPoint(i);
			// The existing name and N/E/Z values are sent so the editor opens pre-filled.
			// ExistFlag true marks an edit, and request code 2 routes the reply to the edit
			// branch.
			intent.putExtra("LineName", pointLabel.text);
			intent.putExtra("point_N", pointLabel.position.getDx());
			intent.putExtra("point_E", pointLabel.position.getDy());
			intent.putExtra("point_Z", pointLabel.position.getDh());
			startActivityForResult(intent, 2);
		}
	}

	private void onAddClicked() {
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		// 设置弹出窗口的头标题
		intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
		// 新增，不带入参数
		intent.putExtra("ExistFlag", false);
		// Request code 1 routes the reply to the add branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void finish() {
		// The close button, the hidden OK button and any other exit that goes through finish all
		// run recreate on the singleton first, before the activity closes.
		SurveyRange.getInstance().recreate();
		super.finish();
	}

	private void onOkClicked() {
		finish();
	}

	private void onInputClicked() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fList = new ArrayList<String>();
		fList.add("*.csv");
		fList.add("*.dat");
		fList.add("*.txt");
		intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
		intent.putStringArrayListExtra("FileFormatList", fList);
		// Request code 3 marks a file-picker reply. The picker starts in the project's coordinate
		// folder and is given three file patterns to show.
		startActivityForResult(intent, 3);
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView) (view.findViewById(R.id.seq_no)));
		list.add((TextView) (view.findViewById(R.id.point_name_temp)));
		list.add((TextView) (view.findViewById(R.id.coor_x)));
		list.add((TextView) (view.findViewById(R.id.coor_y)));
		list.add((TextView) (view.findViewById(R.id.coor_h)));
		list.add((TextView) (view.findViewById(R.id.code)));
		return list;
	}

	@Override
	protected int getRowCount() {
		// Row count is read live from the singleton, so the table always matches SurveyRange after
		// each refresh.
		return SurveyRange.getInstance().size();
	}

	@Override
	protected ArrayList<String> getRowData(int index) {
		CoordinateLabel pointLabel = SurveyRange.getInstance().getPoint(index);
		ArrayList<String> list = new ArrayList<String>();
		// The sequence column shows the zero-based list index, so the first row reads "0".
		list.add(index + "");
		list.add(pointLabel.text);
		// Coordinates are stored raw and converted for display with GeoMath.convertLength, then
		// shown with three decimals. Each of the three values is formatted the same way.
		list.add(String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(pointLabel.position.getDx())));
		list.add(String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(pointLabel.position.getDy())));
		list.add(String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(pointLabel.position.getDh())));
		list.add(pointLabel.remark);
		return list;
	}

	@Override
	protected void deleteAll() {
		SurveyRange.getInstance().clear();
		refresh();
	}

	@Override
	protected void deleteRow(int selectedPosition) {
		SurveyRange.getInstance().removePoint(selectedPosition);
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent means the child returned nothing, and it is ignored in every branch.
		if (requestCode == 1) {
			//添加
			if (data != null) {
				CoordinateLabel label = new CoordinateLabel();
				label.text = data.getStringExtra("linename");
				label.position.setDx(data.getDoubleExtra("point_N", 0));
				label.position.setDy(data.getDoubleExtra("point_E", 0));
				label.position.setDh(data.getDoubleExtra("point_Z", 0));
				SurveyRange.getInstance().addPoint(label);
				refresh();
			}
		} else if (requestCode == 2) {
			//编辑
			if (data != null) {
				CoordinateLabel label = new CoordinateLabel();
				label.text = data.getStringExtra("linename");
				label.position.setDx(data.getDoubleExtra("point_N", 0));
				label.position.setDy(data.getDoubleExtra("point_E", 0));
				label.position.setDh(data.getDoubleExtra("point_Z", 0));
				// The edited point replaces the row that is selected when the reply arrives, not a
				// position saved when the editor was opened.
				SurveyRange.getInstance().setPoint(getSelectedPosition(), label);
				refresh();
			}
		} else if (requestCode == 3) {
			if (data != null) {
				// The file path is only loaded when the picker answers with result code 2 and a
				// non-null RootPath extra.
				if (resultCode == 2) {
					String path = data.getStringExtra("RootPath");
					if (path != null) {
						SurveyRange.getInstance().loadFromFile(path);
						refresh();
					}
				}
			}
		}
	}
}
