/*
 * Lets the user create a survey point or edit a stored one, then saves it and hands it back to the
 * caller. onCreate reads the EditMode extra and wires the fields and spinners. In edit mode it
 * fills them from the database list through loadPoint; otherwise it only prefills the name from
 * PtName. On save, the coordinates typed in one system (grid or latitude/longitude) are converted
 * through CoordConverter to fill the other. The record is then stamped with the receiver serial
 * and the time, stored through PointDataManager, and returned in the result intent.
 */
package com.pellatec.project.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.AngleParser;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddPointActivity extends GeoBaseActivity implements View.OnClickListener {

	private EditText_new nameEdit;
	private EditText_new xEdit;
	private EditText_new yEdit;
	private EditText_new hEdit;
	private EditText_new codeEdit;
	private Spinner coordSpinner;
	private Spinner attrSpinner;
	/**
	 * Stays -1 in add mode; loadPoint sets it from the PointID extra, and savePoint uses it to
	 * fetch the record being edited.
	 */
	private int pointId = -1;
	private boolean editMode;//外业采集编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);
		// A missing EditMode extra means add mode.
		editMode = getIntent().getBooleanExtra("EditMode", false);
		bindViews();
		initSpinners();
		if (editMode) {
			setViewText(R.id.header_title, getString(R.string.title_edit_point));	
			// Must come after initSpinners, because loadPoint sets spinner selections and may
			// replace the type spinner's adapter.
			loadPoint();
		}
		else {
			setViewText(R.id.et_name, getIntent().getStringExtra("PtName"));
		}
	}

	private void bindViews() {
		nameEdit = (EditText_new) findViewById(R.id.et_name);
		xEdit = (EditText_new) findViewById(R.id.et_x);
		yEdit = (EditText_new) findViewById(R.id.et_y);
		hEdit = (EditText_new) findViewById(R.id.et_h);
		codeEdit = (EditText_new) findViewById(R.id.et_code);

		Button save = (Button)findViewById(R.id.btn_l);
		save.setOnClickListener(this);
		Button cancel = (Button)findViewById(R.id.btn_r);
		cancel.setOnClickListener(this);
		
		initSpinners();
	}
	
	/**
	 * Fills the form from the stored value list: index 1 is the name, 2 the code, 3-5 the values
	 * shown under latitude/longitude/altitude captions, 6-8 the grid values, 9 the coordinate type
	 * and 10 the point type. Coordinate type 0 shows the grid values and 1 the geographic ones.
	 */
	private void loadPoint() {
		pointId = getIntent().getIntExtra("PointID", -1); 
		String pointName = getIntent().getStringExtra("PointName");
		List<String> pointInfo = SurveyDatabase.getInstance().getPointInfo(pointId, pointName);
		if (pointInfo != null) {
			int coord_mode = GeoMath.parseInt(pointInfo.get(9));//coordinate type
			String point_type = pointInfo.get(10);
			// Stored type codes map to spinner positions "0"→0, "2"→1, "3"→2 and "5"→3, the
			// inverse of savePoint's mapping; any other code, such as "1", falls back to position
			// 0.
			int type_pos = 0;
			if (point_type.equals("0")) {
				type_pos = 0;
			} else if (point_type.equals("2")) {
				type_pos = 1;
			} else if (point_type.equals("3")) {
				type_pos = 2;
			} else if (point_type.equals("5")) {
				type_pos = 3;
			}
			nameEdit.setText(pointInfo.get(1));
			codeEdit.setText(pointInfo.get(2));
			if (coord_mode == 0) {
				xEdit.setText(pointInfo.get(6));
				yEdit.setText(pointInfo.get(7));
				hEdit.setText(pointInfo.get(8));
			}
			if (coord_mode == 1) {
				xEdit.setText(pointInfo.get(3));
				yEdit.setText(pointInfo.get(4));
				hEdit.setText(pointInfo.get(5));
				coordSpinner.setSelection(1);
			}
			// A type "1" point is shown in grid values with everything but the code locked. Its
			// type spinner holds only the measurement-point label, so the later setSelection(0)
			// picks that single entry.
			if (point_type.equals("1")) {
				coordSpinner.setSelection(0);
				xEdit.setText(pointInfo.get(6));
				yEdit.setText(pointInfo.get(7));
				hEdit.setText(pointInfo.get(8));
				xEdit.setEnabled(false);
				yEdit.setEnabled(false);
				hEdit.setEnabled(false);
				nameEdit.setEnabled(false);
				String[] attr_types = {getString(R.string.string_measurement_point)};
				StringArrayAdapter attr_adapter = new StringArrayAdapter(this, R.layout.list_item, attr_types);
				attrSpinner.setAdapter(attr_adapter);
				attrSpinner.setEnabled(false);
				coordSpinner.setEnabled(false);
				attrSpinner.setFocusable(false);
				coordSpinner.setFocusable(false);
			}
			
			// In edit mode both spinners end up locked, so only name, code and coordinates can
			// change; the stored type is kept because savePoint sets it only for new points.
			attrSpinner.setSelection(type_pos);
			attrSpinner.setEnabled(false);
			coordSpinner.setEnabled(false);
			attrSpinner.setFocusable(false);
			coordSpinner.setFocusable(false);
		}
	}

	private void initSpinners() {
		coordSpinner = (Spinner)this.findViewById(R.id.sp_coor);
		attrSpinner = (Spinner)this.findViewById(R.id.sp_attr);

		String[] coor_types = this.getResources().getStringArray(R.array.coor_type);
		String[] attr_types = this.getResources().getStringArray(R.array.attr_type);

		StringArrayAdapter coor_adapter = new StringArrayAdapter(this, R.layout.list_item, coor_types);
		StringArrayAdapter attr_adapter = new StringArrayAdapter(this, R.layout.list_item, attr_types);
		coordSpinner.setAdapter(coor_adapter);
		attrSpinner.setAdapter(attr_adapter);

		// Position 0 is grid and position 1 geographic; the captions follow, because savePoint
		// reads the same three fields differently for each.
		coordSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					setViewText(R.id.tv_x, getString(R.string.textview_northing));
					setViewText(R.id.tv_y, getString(R.string.textview_easting));
					setViewText(R.id.tv_h, getString(R.string.textview_elevation));
				}
				else if (position == 1) {
					setViewText(R.id.tv_x, getString(R.string.textview_latitude));
					setViewText(R.id.tv_y, getString(R.string.textview_longitude));
					setViewText(R.id.tv_h, getString(R.string.textview_altitude));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Grid is the default until loadPoint selects otherwise.
		coordSpinner.setSelection(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_l) {
			savePoint();

		}else if (v.getId() == R.id.btn_r) {
			finish();
		}
	}

	private void savePoint() {
		// A blank or whitespace-only name stops the save with a toast, and nothing is written.
		if (nameEdit.getText().toString().trim().isEmpty()) {
			showToast(R.string.toast_point_name_null);
			return;
		}
		PointRecord point;
		// Editing reuses the stored record, so fields this form does not show keep their values.
		if (editMode)
			point = SurveyDatabase.getInstance().getPoint(pointId);
		else
			point = new PointRecord();
		String point_name = nameEdit.getText().toString().trim();
		String x = xEdit.getText().toString().trim();
		String y = yEdit.getText().toString().trim();
		String h = hEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();

		int coord_pos = coordSpinner.getSelectedItemPosition();
		point.setCoordinateType(coord_pos);
		int type_pos = attrSpinner.getSelectedItemPosition();
		int point_type = -1;
		if (type_pos == 0) {
			point_type = 0;//辅助点
		} else if (type_pos == 1) {
			point_type = 2;//控制点
		} else if (type_pos == 2) {
			point_type = 3;//输入点
		} else if (type_pos == 3) {
			point_type = 5;//放样点
		}
		// Only a new point takes the type chosen here; an edited point keeps its stored type.
		if (!editMode)
			point.setPointType(point_type);

		point.setName(point_name);
		point.setCode(code);
		// An empty height field gives 0; otherwise the typed value is converted from the display
		// unit before use in either branch.
		double altitude = 0;
		if (h.equals(""))
			altitude = 0;
		else
			altitude = GeoMath.fromDisplayUnit(GeoMath.parseDoubleOrZero(h));
		// Grid input is stored as typed, in metres, and latitude/longitude/altitude are derived
		// through the current CoordConverter so that both sets describe the same point.
		if (coord_pos == 0) {
			//从X,Y、为北向、正东
			double X = GeoMath.fromDisplayUnit(GeoMath.parseDoubleOrZero(x));
			double Y = GeoMath.fromDisplayUnit(GeoMath.parseDoubleOrZero(y));
			point.setX(X);
			point.setY(Y);
			point.setH(altitude);
			BLHCoord blhCoord = CoordConverter.getInstance().toBlh(point.getX(), point.getY(), point.getH());
			point.setLatitude(blhCoord.getDLatitude());
			point.setLongitude(blhCoord.getDLongitude());
			point.setAltitude(blhCoord.getDAltitude());
		}
		else if (coord_pos == 1) {
			// Latitude and longitude strings go through AngleParser and are not converted by
			// display unit, while the altitude is. The grid triple is then derived with toXyh so
			// both sets match.
			double lat = AngleParser.parseAngle(x, 0);
			double lon = AngleParser.parseAngle(y, 0);
			point.setLatitude(lat);
			point.setLongitude(lon);
			point.setAltitude(altitude);
			xyhCoord xyCoord = CoordConverter.getInstance().toXyh(point.getLatitude(), point.getLongitude(), point.getAltitude());
			point.setX(xyCoord.getDx());
			point.setY(xyCoord.getDy());
			point.setH(xyCoord.getDh());
		}
		// The receiver's device serial is written on every save, new or edited.
		point.setDeviceSerial(ReceiverState.getInstance().settings.deviceInfo.serialNumber);
		// Year-month-day with 24-hour time to the second, in the device's default time zone; the
		// same string serves as update time and, for new points, as create time.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = Calendar.getInstance().getTime();						
		String strDate = dateformat.format(curDate);
		point.setUpdateTime(strDate);
		// The create time is set to now only for a new point; an edited point keeps its own.
		if (!editMode)
			point.setCreateTime(strDate);

		// Edited points go through updatePoint, new ones through addPoint.
		if (editMode)
			PointDataManager.getInstance().updatePoint(point);
		else {
			PointDataManager.getInstance().addPoint(point);
		}
		// The saved record is returned to the caller as the serializable extra "PointNode" with
		// result code 0, and the screen closes.
		Intent result = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("PointNode", point);
		result.putExtras(data);
		setResult(0, result);
		finish();
	}
	
	/**
	 * Spinner adapter over a fixed string array; the row layout's root must be a LinearLayout
	 * holding a TextView with id spinnerItem.
	 */
	class StringArrayAdapter extends BaseAdapter{
		String[] items;
		int layoutId;
		Context context;
		LayoutInflater inflater;
		
		public StringArrayAdapter(Context context, int layoutId, String[] items) {
			this.context = context;
			this.items = items;
			this.layoutId = layoutId;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int index) {
			// Each item is its own text, and its id is its position.
			return getItemText(index);
		}
		
		public String getItemText(int index) {
			return items[index];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused; BaseAdapter's
			// dropdown rows also come from this method.
			LinearLayout ll = (LinearLayout) inflater.inflate(layoutId, null);
			TextView text = (TextView) ll.findViewById(R.id.spinnerItem);
			text.setText(items[position]);
			return ll;
		}
	}
}
