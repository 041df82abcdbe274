/*
 * Shows a read-only two-column table of the parameters of a projection entry passed in the
 * launching Intent under "item". loadInfo fills two parallel lists, titles and values, in the same
 * order, and the inner adapter pairs them by row index. Which projection rows appear depends on
 * the projection type, and the datum-shift rows appear only when the seven-parameter flag is set.
 * The back button closes the screen.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.surpad.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoordModelDetailActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Row labels; index i must line up with values index i, because the adapter reads both lists
	 * at the same position.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Row contents; its size sets the row count, so every values.add must have a matching
	 * titles.add in the same order.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	private ProjectionEntry coordModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coord_model_detail);
		loadInfo();
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * Builds both lists section by section and then attaches the adapter, so the list is filled
	 * only once both lists are complete.
	 */
	private void loadInfo() {
		Bundle extras = getIntent().getExtras();
		coordModel = (ProjectionEntry) extras.getSerializable("item");
		// With no entry, this returns before the header texts and adapter are set, so the list
		// stays empty.
		if (coordModel == null) {
			return;
		}
		// Gives four fixed decimals, for example 12.5 becomes "12.5000" and 0 becomes "0.0000"; it
		// is used only for Tx and Ty.
		DecimalFormat df = new DecimalFormat("###0.0000");
		titles.add(getString(R.string.title_country));
		titles.add(getString(R.string.title_bridge_line_describe));
		values.add(coordModel.category);
		values.add(coordModel.name);
		// 椭球参数
		titles.add(getString(R.string.EllipsoidParameter_CE_Name));
		titles.add(getString(R.string.EllipsoidParameter_Axis));
		titles.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
		values.add(coordModel.ellipsoidName);
		values.add(coordModel.semiMajorAxis + "");
		values.add(coordModel.inverseFlattening + "");
		// 投影参数
        titles.add(getString(R.string.ProjectParameter_Type));
		titles.add(getString(R.string.ProjectParameter_CentralMeridian));
        titles.add(getString(R.string.ProjectParameter_Tx));
        titles.add(getString(R.string.ProjectParameter_Ty));
        // The scale-factor label is skipped for the two-parallel Lambert, oblique and Swiss
        // oblique Mercator types; the identical test on the values side must keep the same form or
        // the two lists shift out of step.
        if (coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP
                .swigValue()
				&& coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_OMERC
						.swigValue()
				&& coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_SOMERC
						.swigValue()) {
			titles.add(getString(R.string.ProjectParameter_TK));
		}
        titles.add(getString(R.string.ProjectParameter_ReferenceLatitude));

		// These values follow the label order above: type, central meridian, Tx, Ty, the optional
		// K, then reference latitude.
		values.add(coordModel.projectionTypeName);//  类型：
		values.add(AngleFormatter.formatAngle(coordModel.centralMeridian, 0, 4)); //  中央经线：
		values.add(df.format(coordModel.translationX) + "");// Tx
		values.add(df.format(coordModel.translationY) + "");// Ty
		if (coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP
				.swigValue()
				&& coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_OMERC
						.swigValue()
				&& coordModel.projectionType != CoordinateSystem_ProjectType.PRJ_SOMERC
						.swigValue()) {
			values.add(coordModel.scaleFactor + "");// K ：
		}
		values.add(AngleFormatter.formatAngle(coordModel.referenceLatitude, 0, 4)); //  参考纬度：
		// Adds rows only for types with extra parameters. The oblique and Swiss oblique types get
		// azimuth and grid angle, Krovak gets azimuth only, and the two-parallel Lambert gets both
		// standard parallels. For Krovak the projection section therefore has 7 rows: type,
		// meridian, Tx, Ty, K, reference latitude and azimuth.
		if (coordModel.projectionType == CoordinateSystem_ProjectType.PRJ_OMERC
				.swigValue()
				|| coordModel.projectionType == CoordinateSystem_ProjectType.PRJ_SOMERC
						.swigValue()) {
			titles.add(getString(R.string.ProjectParameter_Azimuth)); //  方位角：
			titles.add(getString(R.string.ProjectParameter_GridAngle));//  格网角：
			values.add(AngleFormatter.formatAngle(coordModel.azimuth, 0, 4));
			values.add(AngleFormatter.formatAngle(coordModel.gridAngle, 0, 4));
		} else if (coordModel.projectionType == CoordinateSystem_ProjectType.PRJ_KROVAK
				.swigValue()) {
			titles.add(getString(R.string.ProjectParameter_Azimuth));
			values.add(AngleFormatter.formatAngle(coordModel.azimuth, 0, 4));
		} else if (coordModel.projectionType == CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP
                .swigValue()) {
			titles.add(getString(R.string.ProjectParameter_Parallel1));//  标准纬度1：
			titles.add(getString(R.string.ProjectParameter_Parallel2));//  标准纬度2：
			values.add(AngleFormatter.formatAngle(coordModel.parallel1, 0, 4));
			values.add(AngleFormatter.formatAngle(coordModel.parallel2, 0, 4));
		}

		// Adds seven rows, three shifts, three rotations and the scale, only when the entry uses
		// the seven-parameter datum transform.
		if (coordModel.useSevenParameter) {
			titles.add(getString(R.string.SevenParameter_DX));
			titles.add(getString(R.string.SevenParameter_DY));
			titles.add(getString(R.string.SevenParameter_DZ));
			titles.add(getString(R.string.SevenParameter_RX));
			titles.add(getString(R.string.SevenParameter_RY));
			titles.add(getString(R.string.SevenParameter_RZ));
			titles.add(getString(R.string.SevenParameter_K));
			values.add(coordModel.shiftX + "");
			values.add(coordModel.shiftY + "");
			values.add(coordModel.shiftZ + "");
			values.add(coordModel.rotationX + "");
			values.add(coordModel.rotationY + "");
			values.add(coordModel.rotationZ + "");
			values.add(coordModel.scalePpm + "");
		}
		View titleView = findViewById(R.id.title);
		((TextView) titleView.findViewById(R.id.l_text)).setText(getString(R.string.string_title));
		((TextView) titleView.findViewById(R.id.r_text)).setText(getString(R.string.string_value));
		((ListView) findViewById(R.id.listview_info)).setAdapter(new CoordModelAdapter());
	}

	private class CoordModelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from values alone, and getView indexes titles at the same
			// position.
			return values.size();
		}

		@Override
		public Object getItem(int arg0) {
			return values.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is supplied and caches both TextViews in
			// its tag. A recycled row reuses the cached holder instead of looking the views up
			// again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.doublelistitem, null, false);
				vh = new ViewHolder();
				vh.leftText = (TextView) convertView.findViewById(R.id.l_text);
				vh.rightText = (TextView) convertView.findViewById(R.id.r_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.leftText.setText(titles.get(position));
			vh.rightText.setText(values.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView leftText;
			TextView rightText;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
