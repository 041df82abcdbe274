/*
 * Form that saves a point picked on the screen. The intent supplies grid easting and northing plus
 * a name and code; height starts at 0 and both spinners are fixed and disabled. On save, the grid
 * fields are read back, latitude, longitude and altitude are derived through CoordConverter, the
 * elevation mask is set to 0 and the current time is stamped. The point then goes to
 * PointDataManager, which writes it to the database and the cache, and the screen closes.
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

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScreenPointSaveActivity extends GeoBaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);

		initViews();
		initText();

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
		// The attribute spinner has a single entry, so selection 0 below is its only choice.
		String[] atStrings = new String[]{getString(R.string.string_screen_point)} ;
		
		SpinnerTextAdapter ccSpinnerData = new SpinnerTextAdapter(this, R.layout.list_item, ccStrings);
		SpinnerTextAdapter atSpinnerData = new SpinnerTextAdapter(this, R.layout.list_item, atStrings);
		
		ccSpinner.setAdapter(ccSpinnerData);
		atSpinner.setAdapter(atSpinnerData);
		ccSpinner.setSelection(0);
		atSpinner.setSelection(0);
		
		ccSpinner.setEnabled(false);
		atSpinner.setEnabled(false);
		ccSpinner.setFocusable(false);
		atSpinner.setFocusable(false);
	}
	
	private void initText(){
		Intent intent = getIntent();
		// Here x holds the point_E extra and y holds point_N.
		double x = intent.getDoubleExtra("point_E", 0);
		double y = intent.getDoubleExtra("point_N", 0);
		
		setViewText(R.id.et_name, intent.getStringExtra("point_name"));
		// Swapped on purpose: et_x shows point_N, and savePoint reads et_x back as northing, so
		// the values land on the right axes.
		setViewText(R.id.et_x, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(y)));
		setViewText(R.id.et_y, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(x)));
		// Height starts at 0.000 but stays editable; an emptied field also saves as 0.
		setViewText(R.id.et_h, "0.000");
		setViewText(R.id.et_code, intent.getStringExtra("point_code"));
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
		// Uses fixed codes, coordinate type 0 and point type 6, which differ from
		// SaveBasePointActivity's 1 and 7.
		point.setCoordinateType(0);
		point.setPointType(6);
		point.setName(getViewText(R.id.et_name));
		point.setCode(getViewText(R.id.et_code));
		
		temp = getViewText(R.id.et_h);
		double h = 0;
		if(!temp.equals("")){
			h = GeoMath.fromDisplayUnit(GeoMath.parseDouble(temp));
		}
		
		// Display-unit text is converted back to stored units before it is saved.
		double x = GeoMath.fromDisplayUnit(GeoMath.parseDouble(getViewText(R.id.et_x)));
		double y = GeoMath.fromDisplayUnit(GeoMath.parseDouble(getViewText(R.id.et_y)));

		
		point.setNorthing(x);
		point.setEasting(y);
		point.setHeight(h);
		
		// Latitude, longitude and altitude are derived from the entered grid values.
		BLHCoord blh = CoordConverter.getInstance().xyhToBlh(point.getNorthing(), point.getEasting(), point.getHeight());
		point.setLatitude(blh.getDLatitude());
		point.setLongitude(blh.getDLongitude());
		point.setAltitude(blh.getDAltitude());
		
		// No receiver data is involved, so the elevation mask is 0.
		point.setElevMask(0);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		point.setEndTime(format.format(Calendar.getInstance().getTime()));
		point.setStartTime(format.format(Calendar.getInstance().getTime()));
		
		// Written to the database and appended to the cache, then the form closes.
		PointDataManager.getInstance().addPoint(point);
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
		 * in spinnerItem.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) inflater.inflate(layoutId, null);
			TextView tv = (TextView) ll.findViewById(R.id.spinnerItem);
			tv.setText(items[position]);
			return ll;
		}
	}
}
