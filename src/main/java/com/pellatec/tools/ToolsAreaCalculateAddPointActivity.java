/*
 * Lets the user pick several points from ItemStore's secondary items. The list is narrowed by a
 * keyword matched against names, codes or both, as two check boxes decide, and all points are
 * shown when neither box is ticked. Editing the keyword or clicking a box rebuilds the candidate
 * list. OK copies the ticked candidates into ItemStore's item list and closes with result code 2
 * for the calling screen to read.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListMultipleChoiceActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

public class ToolsAreaCalculateAddPointActivity extends CommonListMultipleChoiceActivity implements View.OnClickListener{
	
	/**
	 * Rows on screen; selected positions index into this list, not into ItemStore.
	 */
	private ArrayList<CoordinateLabel> candidates;
	
	@Override
	protected void onCreate(Bundle bundle) {
		itemLayoutId = R.layout.data_surveyarea;
		layoutId = R.layout.activity_tools_area_calcilate_add_point;

		super.onCreate(bundle);
		
		initViews();

		refreshCandidates();
	}
	
	private void initViews(){
		// 关闭按钮
		Button closeButton = (Button) findViewById(R.id.btn_Close);
		if (closeButton != null) {
			closeButton.setOnClickListener(this);
		}
		// 全选按钮
		Button checkAllButton = (Button) findViewById(R.id.btn_CheckAll);
		if (checkAllButton != null) {
			checkAllButton.setOnClickListener(this);
		}
		// 全不选按钮
		Button noCheckAllButton = (Button) findViewById(R.id.btn_Not_CheckAll);
		if (noCheckAllButton != null) {
			noCheckAllButton.setOnClickListener(this);
		}
		// 确定按钮
		Button okButton = (Button) findViewById(R.id.btn_OK);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}

		// 关键字
		EditText_new editText = (EditText_new) findViewById(R.id.edit_key);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshCandidates();
			}
		});
		
		findViewById(R.id.checkbox_name).setOnClickListener(this);
		findViewById(R.id.checkbox_code).setOnClickListener(this);
	}
	
	private void refreshCandidates() {
		// Selection is cleared first because its positions would point at different rows once the
		// list is rebuilt.
		clearSelection();
		// The first call, from onCreate, creates the list; later calls empty it and show the empty
		// list before refilling.
		if (candidates == null)
			candidates = new ArrayList<>();
		else {
			candidates.clear();
			refresh();
		}

		String key = getViewText(R.id.edit_key);
		// Check boxes are read at each rebuild; a missing box counts as unticked.
		boolean checkByName = isCheckBoxChecked(R.id.checkbox_name);
		boolean checkByCode = isCheckBoxChecked(R.id.checkbox_code);
		candidates.addAll(filterPoints(key, checkByName, checkByCode));
		refresh();
	}
	
	public boolean isCheckBoxChecked(int id) {
		CheckBox cb = (CheckBox) findViewById(id);
		if (cb != null)
			return cb.isChecked();

		return false;
	}
	
	/**
	 * Substring match, case-sensitive; an empty keyword keeps every point since every string
	 * contains it. With keyword BM and name only, name BM1 passes while P2 coded BM does not; with
	 * both boxes either field may match.
	 */
	private ArrayList<CoordinateLabel> filterPoints(String keyword, boolean checkByName, boolean checkByCode) {
		ArrayList<CoordinateLabel> points = new ArrayList<>();
		ArrayList<CoordinateLabel> filter = ItemStore.getInstance().getSecondaryItems();
		if(checkByName && checkByCode){
			for (CoordinateLabel point : filter) {
				if (point.text.contains(keyword) || point.remark.contains(keyword)) {
					points.add(point);
				}
			}
		}else if(checkByCode){
			for (CoordinateLabel point : filter) {
				if (point.remark.contains(keyword)) {
					points.add(point);
				}
			}
		}else if (checkByName) {
			for (CoordinateLabel point : filter) {
				if (point.text.contains(keyword)) {
					points.add(point);
				}
			}
		} else {
			points.addAll(filter);
		}
		return points;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Close:
			finish();
			break;
		case R.id.btn_CheckAll:
			selectAll();
			break;
		case R.id.btn_Not_CheckAll:
			clearSelection();
			break;
		case R.id.btn_OK:
			confirmSelection();
			break;
		case R.id.checkbox_name:
		case R.id.checkbox_code:
			refreshCandidates();
			break;
		// Clears every secondary item but leaves the candidate list as it is, then falls through
		// to default.
		case R.id.btn_close:
			ItemStore.getInstance().clearSecondaryItems();
			refresh();
		default:
			break;
		}
	}
	
	private void confirmSelection(){
		// The item list is emptied before the selection check, so OK with nothing ticked also
		// leaves it empty.
		ItemStore.getInstance().clearItems();
		ArrayList<Integer> positions = getSelectedPositions();
		if (positions.size()==0) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		for (int i = 0; i < positions.size(); i++) {
			int pos = positions.get(i);
			CoordinateLabel coor = candidates.get(pos);
			ItemStore.getInstance().addItem(coor);
		}
		Intent intent = new Intent();
		intent.putExtra("mbSuccess", true);
		// Result code 2 with mbSuccess; the area screen only checks that data is non-null before
		// reading ItemStore.
		setResult(2, intent);
		finish();
	}
	
	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		TextView seqNo = (TextView) view.findViewById(R.id.seq_no);
		views.add(seqNo);

		TextView pointName = (TextView) view.findViewById(R.id.point_name_temp);
		views.add(pointName);

		TextView coorX = (TextView) view.findViewById(R.id.coor_x);
		views.add(coorX);

		TextView coorY = (TextView) view.findViewById(R.id.coor_y);
		views.add(coorY);
		
		TextView coorH = (TextView) view.findViewById(R.id.coor_h);
		views.add(coorH);
		
		TextView code = (TextView)view.findViewById(R.id.code);
		views.add(code);
		
		return views;
	}
	
	@Override
	protected int getRowCount() {
		// candidates is null until refreshCandidates runs after super.onCreate, so the list
		// reports no rows before then.
		return candidates != null ? candidates.size() : 0;
	}
	
	@Override
	protected ArrayList<String> getRowData(int index) {
		ArrayList<String> items = new ArrayList<String>();

		if (candidates != null) {
			CoordinateLabel item = candidates.get(index);

			// Numbering is zero-based and restarts with each filter.
			items.add("" + (index));// number

			items.add(item.text);// name
			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(item.position.getDx())));// dx
			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(item.position.getDy())));// dy
			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(item.position.getDh())));// dh
			
			items.add(item.remark);
		}
		return items;
	}

}
