/*
 * Edits the draw settings of the layer whose index arrives in the "Index" extra, after finding its
 * shape layer by the stored file path. Colors are picked through ColorPickerDialog with request
 * codes 1 to 3. Each picked color is kept as both the background and the text color of a TextView,
 * and the text color is what the dialog is seeded with and what saveLayer reads back. OK writes
 * every field into the DrawSettings, passes it to LayerManager.updateLayer and finishes with
 * result 3; cancel and back finish without saving.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.ColorPickerDialog;
import com.pellatec.dxf.DrawSettings;
import com.pellatec.dxf.LayerManager;
import com.pellatec.dxf.ShapeLayer;
import com.pellatec.surpad.R;

/**
 * Edits one shape layer's DrawSettings. fillFields and saveLayer must map the same fields to the
 * same views.
 */
public class EditLayersConfigItemActivity extends GeoBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ColorPickerDialog.OnColorPickedListener {

	/**
	 * Settings object taken from LayerManager for layerIndex; saveLayer writes into it and hands
	 * it back to updateLayer.
	 */
	private DrawSettings layerConfig;

	private ColorPickerDialog colorDialog;

	private TextView textColorView;
	private TextView outlineColorView;
	private TextView symbolColorView;

	/**
	 * -1 marks a missing "Index" extra.
	 */
	private int layerIndex = -1;

	private String[] columnNames = null;

	private Spinner labelSpinner = null;

	/**
	 * Found by layerConfig.filePath; it supplies the label field names and the bounds for
	 * showBoundary.
	 */
	ShapeLayer shapeLayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_shp_set);
		// 获得当前图层索引
		this.layerIndex = this.getIntent().getIntExtra("Index", -1);
		// Returns right away so layerConfig is not read for an invalid index; the caller sees
		// result 3.
		if (this.layerIndex < 0) {
			this.setResult(3);
			this.finish();
			return;
		}
		this.layerConfig = LayerManager.getInstance().getLayerItem(this.layerIndex);

		// The path stored in filePath is the key used to find the feature layer.
		this.shapeLayer = LayerManager.getInstance().findFeatureLayer(this.layerConfig.filePath);
		if(this.shapeLayer == null)
		{
			this.setResult(3);
			this.finish();
		}
		else {
			this.columnNames = this.shapeLayer.getFieldNames();
			// bindViews must run before fillFields, which uses labelSpinner and the three color
			// views that bindViews assigns.
			this.bindViews();
			this.fillFields();
		}
	}

	private void bindViews() {
		((LinearLayout) findViewById(R.id.Layout_OutSizeColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_SymbolColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_TextColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_CoordSystem))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.button_back))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.button_cancel))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.button_ok)).setOnClickListener(this);
		((Button) this.findViewById(R.id.button_Boundary))
				.setOnClickListener(this);

		((ToggleButton) this.findViewById(R.id.CheckBox_DisplayLabel))
				.setOnCheckedChangeListener(this);

		this.labelSpinner = (Spinner) this
				.findViewById(R.id.spinner_DisplayLabel);

		// With no field names, the spinner gets no adapter.
		if (this.columnNames != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item,
					this.columnNames) {

			};
			this.labelSpinner.setAdapter(adapter);
		}
		this.textColorView = (TextView) findViewById(R.id.textView_TextColor);
		this.outlineColorView = (TextView) findViewById(R.id.textView_OutSizeColor);
		this.symbolColorView = (TextView) findViewById(R.id.textView_SymbolIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Layout_OutSizeColor:
			// Request code 1 must match the outline case in onColorPicked, just as 2 and 3 match
			// the symbol and label cases.
			this.colorDialog = new ColorPickerDialog(
					this,
					this.outlineColorView
							.getTextColors().getDefaultColor(), this, 1);
			this.colorDialog.show();
			break;
		case R.id.Layout_SymbolColor:
			this.colorDialog = new ColorPickerDialog(
					this,
					this.symbolColorView
							.getTextColors().getDefaultColor(), this, 2);
			this.colorDialog.show();
			break;
		case R.id.Layout_TextColor:
			this.colorDialog = new ColorPickerDialog(
					this,
					this.textColorView
							.getTextColors().getDefaultColor(), this, 3);
			this.colorDialog.show();
			break;
		case R.id.Layout_CoordSystem:
			this.onCoordSystemClick();
			break;
		case R.id.button_ok:
			this.saveLayer();
			break;
		case R.id.button_cancel:
			this.finish();
			break;
		case R.id.button_back:
			this.finish();
			break;
		case R.id.button_Boundary:
			this.showBoundary();
			break;
		default:
			break;
		}
	}

	private void fillFields() {
		this.setEditText(R.id.editText_layername, this.layerConfig.layerName);
		this.setEditText(R.id.editText_Path, this.layerConfig.filePath);
		this.setToggleChecked(R.id.CheckBox_DisplayLabel, this.layerConfig.showLabel);
		// labelIndex is a position in columnNames, the same list the spinner shows.
		this.labelSpinner.setSelection(this.layerConfig.labelIndex);
		this.textColorView.setBackgroundColor(this.layerConfig.labelColor);
		this.outlineColorView.setBackgroundColor(this.layerConfig.outlineColor);
		this.symbolColorView.setBackgroundColor(this.layerConfig.symbolColor);
		// The text color equals the background so the text is hidden, but it is the value
		// saveLayer reads back.
		this.textColorView.setTextColor(this.layerConfig.labelColor);
		this.outlineColorView.setTextColor(this.layerConfig.outlineColor);
		this.symbolColorView.setTextColor(this.layerConfig.symbolColor);
		this.setCheckBoxChecked(R.id.checkBox_Display, this.layerConfig.showPlanes);
		this.setCheckBoxChecked(R.id.checkBox_Select, this.layerConfig.selectable);
	}

	private void onCoordSystemClick() {

	}

	private void showBoundary()
	{
		if (this.shapeLayer != null) {
			// One-element arrays serve as out parameters. Each call fills element 0 in the order
			// min x, max x, min y, max y.
			double[] sMinx = new double[1];
			double[] sMaxx = new double[1];
			double[] sMiny = new double[1];
			double[] sMaxy = new double[1];
			this.shapeLayer.getRawBounds(sMinx, sMaxx, sMiny, sMaxy);
			
			double[] lMinx = new double[1];
			double[] lMaxx = new double[1];
			double[] lMiny = new double[1];
			double[] lMaxy = new double[1];
			this.shapeLayer.getBounds(lMinx, lMaxx, lMiny, lMaxy);
			
			// Both bound sets are sent as double extras: the raw bounds under the Shape prefix and
			// the getBounds result under the Local prefix.
			Intent intent = new Intent(this,ShapeBoundaryInfoActivity.class);
			intent.putExtra("ShapeMinx", sMinx[0]);
			intent.putExtra("ShapeMaxx", sMaxx[0]);
			intent.putExtra("ShapeMiny", sMiny[0]);
			intent.putExtra("ShapeMaxy", sMaxy[0]);
			
			intent.putExtra("LocalMinx", lMinx[0]);
			intent.putExtra("LocalMaxx", lMaxx[0]);
			intent.putExtra("LocalMiny", lMiny[0]);
			intent.putExtra("LocalMaxy", lMaxy[0]);
			
			this.startActivity(intent);
		}
	}
	private void saveLayer() {
		this.layerConfig.layerName = this.getEditText(R.id.editText_layername);
		// The next time this screen opens the layer, findFeatureLayer is called with this edited
		// path.
		this.layerConfig.filePath = this.getEditText(R.id.editText_Path);
		this.layerConfig.outlineColor = this.outlineColorView.getTextColors()
				.getDefaultColor();
		this.layerConfig.symbolColor = this.symbolColorView
				.getTextColors().getDefaultColor();
		this.layerConfig.showLabel = isToggleChecked(R.id.CheckBox_DisplayLabel);
		// getSelectedItemPosition returns -1 when the spinner has no selection, and that value is
		// stored as is.
		this.layerConfig.labelIndex = this.labelSpinner
				.getSelectedItemPosition();
		this.layerConfig.labelColor = this.textColorView
				.getTextColors().getDefaultColor();
		this.layerConfig.showPlanes = isCheckBoxChecked(R.id.checkBox_Display);
		this.layerConfig.selectable = isCheckBoxChecked(R.id.checkBox_Select);
		LayerManager.getInstance().updateLayer(this.layerIndex,	this.layerConfig);
		this.setResult(3);
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// The label options panel is shown only while the display-label toggle is on.
		setViewVisibility(R.id.Layout_DisplayLabel_Message, arg1 ? View.VISIBLE: View.GONE);
	}

	@Override
	public void onColorPicked(int color, int requestCode) {
		// Unknown request codes leave every color view as it was.
		switch (requestCode) {
		case 1:
			outlineColorView.setBackgroundColor(color);
			outlineColorView.setTextColor(color);
			break;
		case 2:
			symbolColorView.setBackgroundColor(color);
			symbolColorView.setTextColor(color);
			break;
		case 3:
			textColorView.setBackgroundColor(color);
			textColorView.setTextColor(color);
			break;
		default:
			break;
		}

	}
}
