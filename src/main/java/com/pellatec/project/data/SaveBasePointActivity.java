/*
 * Form that saves a base station position as a new point. The intent supplies latitude, longitude,
 * altitude and a base id, which are shown in the form's coordinate fields, relabelled as geodetic
 * values. Both spinners are fixed and disabled. On save, the fields are read back, grid
 * coordinates are derived through CoordConverter, and the receiver elevation mask and the current
 * time are stamped. The point then goes to PointDataManager, which writes it to the database and
 * the cache, and the screen closes.
 */
package com.pellatec.project.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 作业界面-->添加点位
 *
 */
public class SaveBasePointActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Taken from the Base_ID extra and used to build the saved point's GPS id.
	 */
	private String baseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);

		initViews();
		initText();
	}
	
	private void initText(){
		Intent intent = getIntent();
		// Any missing coordinate extra defaults to 0.
		double lat = intent.getDoubleExtra("Base_B", 0);
		double lon = intent.getDoubleExtra("Base_L", 0);
		double alt = intent.getDoubleExtra("Base_H", 0);
		baseId = intent.getStringExtra("Base_ID");
		
		// Only the "Base_" prefix is pre-filled; the user completes the name.
		setViewText(R.id.et_name, "Base_");
		// Formatted with mode 0, the same mode savePoint passes to AngleFormatter.parse, so the
		// text reads back into the same angle.
		setViewText(R.id.et_x, AngleFormatter.format(lat, 0, 6));
		setViewText(R.id.et_y, AngleFormatter.format(lon, 0, 6));
		setViewText(R.id.et_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(alt)));
	}

	private void initViews() {
		Button button = (Button)findViewById(R.id.btn_l);
		button.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.btn_r);
		button.setOnClickListener(this);
		
		Spinner ccSpinner = (Spinner)this.findViewById(R.id.sp_coor);
		Spinner atSpinner = (Spinner)this.findViewById(R.id.sp_attr);
		
		//此处为了SpinnerTextAdapter类修改了相应数据显示
		String[] ccStrings = getResources().getStringArray(R.array.coor_type);
		String[] atStrings = getResources().getStringArray(R.array.attr_type);
		
		SpinnerTextAdapter ccSpinnerData = new SpinnerTextAdapter(this, R.layout.list_item, ccStrings);
		SpinnerTextAdapter atSpinnerData = new SpinnerTextAdapter(this, R.layout.list_item, atStrings);
		
		ccSpinner.setAdapter(ccSpinnerData);
		atSpinner.setAdapter(atSpinnerData);
		// Fixed indexes into the coor_type and attr_type arrays. The spinners are disabled below,
		// so the user cannot change them.
		ccSpinner.setSelection(1);
		atSpinner.setSelection(4);
		
		// The shared add_point layout is relabelled because these fields hold latitude, longitude
		// and altitude rather than grid values.
		setViewText(R.id.tv_x, getString(R.string.textview_latitude));
		setViewText(R.id.tv_y, getString(R.string.textview_longitude));
		setViewText(R.id.tv_h, getString(R.string.textview_altitude));
		
		ccSpinner.setEnabled(false);
		atSpinner.setEnabled(false);
		ccSpinner.setFocusable(false);
		atSpinner.setFocusable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_l:
			savePoint();
			break;
		case R.id.btn_r:
			finish();
			break;
		}	
	}

	private void savePoint() {
		if(getViewText(R.id.et_name).isEmpty()){
			showToast(R.string.toast_point_name_null);
			return;
		}
		
		PointRecord point = new PointRecord();
		
		String temp;
		// Uses fixed codes, coordinate type 1 and point type 7, which differ from the 0 and 6 that
		// ScreenPointSaveActivity saves.
		point.setCoordinateType(1);
		point.setPointType(7);
		point.setName(getViewText(R.id.et_name));
		point.setCode(getViewText(R.id.et_code));
		// A missing Base_ID extra leaves baseId null, and string concatenation then yields
		// "Base_null".
		point.setGpsId("Base_" + baseId);
		
		temp = getViewText(R.id.et_h);
		double h = 0;
		// An empty height field saves altitude 0.
		if(!temp.equals("")){
			h = GeoMath.fromDisplayUnit(GeoMath.parseDouble(temp));
		}
		
		double lat = AngleFormatter.parse(getViewText(R.id.et_x), 0);
		double lon = AngleFormatter.parse(getViewText(R.id.et_y), 0);

		point.setLatitude(lat);
		point.setLongitude(lon);
		point.setAltitude(h);
		
		// Grid northing, easting and height are derived from the entered geodetic values.
		xyhCoord xy = CoordConverter.getInstance().blhToXyh(point.getLatitude(), point.getLongitude(), point.getAltitude());
		point.setNorthing(xy.getDx());
		point.setEasting(xy.getDy());
		point.setHeight(xy.getDh());
		
		// The elevation mask is copied from the receiver's current device settings.
		point.setElevMask(ReceiverState.getInstance().settings.deviceInfo.elevMask);
		
		// Start and end time are both set to the current time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		point.setEndTime(format.format(Calendar.getInstance().getTime()));
		point.setStartTime(format.format(Calendar.getInstance().getTime()));
		
		PointDataManager.getInstance().addPoint(point);
		// The screen closes only after the point has been added; a failed name check returns
		// earlier and keeps the form open.
		finish();
	}
	
	/**
	 *   此类用于SPinner控件设定true后的自定义效果的显示
	 */
	class SpinnerTextAdapter extends BaseAdapter {
		Context context;
		String[] items;
		LayoutInflater inflater;
		int layoutId;
	
		@Override
		public Object getItem(int arg0) {
			return getItemText(arg0);
		}
	
		public SpinnerTextAdapter(Context context, int layoutId,
				String[] items) {
			super();
			this.context = context;
			this.items = items;
			this.layoutId = layoutId;
			inflater = LayoutInflater.from(this.context);
		}
	
		public int getCount() {
			return items.length;
		}
	
		public String getItemText(int position) {
			return items[position];
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Inflates a fresh row on every call and ignores convertView. Each row shows the item text
		 * in the list_item layout's spinnerItem view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) inflater.inflate(layoutId, null);
			TextView tv = (TextView) ll.findViewById(R.id.spinnerItem);
			tv.setText(items[position]);
			return ll;
		}
	}
}
