/*
 * Lists the skew-bridge line records held in the shared StakeoutPegLibrary singleton and lets the
 * user add, edit, delete, import from a .txt file, or pick one for road stakeout. The
 * CommonListActivity base draws rows through getRowCount, getColumnViews and getRowData, and calls
 * deleteRow or deleteAll; each change to the library is followed by refresh. The editor and the
 * file picker report back through onActivityResult, and closing goes through the finish override,
 * which saves the library.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class BridgeLineLibraryManageActivity extends CommonListActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are assigned ahead of super.onCreate, so the base class already has them
		// during its own creation.
		itemLayoutId = R.layout.head_bridge_line_library;
		layoutId = R.layout.activity_bridge_line_library_manage;
		super.onCreate(savedInstanceState);
		initViews();
		refresh();
	}
	
	private void initViews() {
		setOnClick(R.id.button_Add, this);
		setOnClick(R.id.button_Edit, this);
		setOnClick(R.id.button_Delete, this);
		setOnClick(R.id.button_OK, this);
		setOnClick(R.id.button_Import, this);
		setOnClick(R.id.button_Close, this);
		setOnClick(R.id.button_back, this);
	}
	
	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		// The order of these views is the column order; getRowData fills the same five columns in
		// the same order.
		ArrayList<TextView> v = new ArrayList<TextView>();
		v.add((TextView)view.findViewById(R.id.textView_Index));
		v.add((TextView)view.findViewById(R.id.textView_Mileage));
		v.add((TextView)view.findViewById(R.id.textView_Angle));
		v.add((TextView)view.findViewById(R.id.textView_Describe));
		v.add((TextView)view.findViewById(R.id.textView_Length));
		return v;
	}
	
	@Override
	protected int getRowCount() {
		return StakeoutPegLibrary.getInstance().size();
	}
	
	@Override
	protected ArrayList<String> getRowData(int position) {
		MileageType mType = SystemConfig.getInstance().getMileageType();
		StakeoutPegRecord record = StakeoutPegLibrary.getInstance().get(position);
		ArrayList<String> row = new ArrayList<String>();
		// The index column is one-based: position 0 appears as "1". Mileage uses the configured
		// mileage type, and length has three decimals, e.g. 1000 becomes "1000.000".
		row.add("" + (position + 1));
		row.add(mType.formatMileage(record.mileage));
		row.add(AngleFormatter.format(record.azimuth, 2, 4));
		row.add(record.tag);
		row.add(String.format(Locale.CHINESE, "%.3f", record.scale));
		return row;
	}
	
	@Override
	protected void deleteAll() {
		StakeoutPegLibrary.getInstance().clear();
		refresh();
	}
	
	@Override
	protected void deleteRow(int position) {
		StakeoutPegLibrary.getInstance().remove(position);
		refresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 20 is what EditBridgeLineActivity returns after adding or replacing a record, for
		// either request code. Request 3 is the import started below; result 2 with a non-null
		// RootPath loads that file, and a null path leaves the library unchanged.
		if (resultCode == 20) {
			refresh();
		} else if (resultCode == 2 && requestCode == 3) {
			String filePath = data.getStringExtra("RootPath");
			if (filePath != null) {
				StakeoutPegLibrary.getInstance().loadFromFile(filePath);
				refresh();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button_Add == v.getId()) {
			Intent intent = new Intent(this, EditBridgeLineActivity.class);
			// Request 1 opens the editor for a new record; request 2 below edits the selected row,
			// whose index the editor reads from the Position extra.
			intent.putExtra("EditMode", false);
			startActivityForResult(intent, 1);
		} else if (R.id.button_Edit == v.getId()) {
			int position = getSelectedPosition();
			// A negative selected position means no row is chosen.
			if (position < 0) {
				showToast(R.string.toast_select_item_edit);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, EditBridgeLineActivity.class);
				intent.putExtra("EditMode", true);
				intent.putExtra("Position", position);
				startActivityForResult(intent, 2);
			}
		} else if (R.id.button_Delete == v.getId()) {
			showDeleteDialog();
		} else if (R.id.button_OK == v.getId()) {
			int position = getSelectedPosition();
			if (position < 0) {
				showToast(R.string.toast_no_data_select);
			} else {
				// Hands the chosen row index to the road stakeout manager and returns result 30 to
				// the caller.
				RoadStakeoutManager.getInstance2().selectSkewBridge(position);
				setResult(30, new Intent());
				finish();
			}
		} else if (R.id.button_Import == v.getId()) {
			// Import offers only *.txt files, starting in the project's export directory; the
			// chosen path comes back under the RootPath extra.
			Intent intent = new Intent(this, FileSelectActivity.class);
			ArrayList<String> formatList = new ArrayList<String>();
			formatList.add("*.txt");
			intent.putExtra("InputNameEnable", true);
			intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
			intent.putStringArrayListExtra("FileFormatList", formatList);
			startActivityForResult(intent, 3);
		} else if (R.id.button_Close == v.getId()) {
			finish();
		} else if (R.id.button_back == v.getId()) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		// Every button that closes this screen calls finish, so edits, deletions and imports reach
		// deleteAndSave before the activity goes away.
		StakeoutPegLibrary.getInstance().deleteAndSave();
		super.finish();
	}
}
