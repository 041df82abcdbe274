/*
 * Loads the DrawSettings at the "Index" extra from LayerManager into two text fields and two
 * toggles. OK copies the views back into the same object, passes it to updateLayer and finishes
 * with result 3, while cancel and back finish without writing anything.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.dxf.DrawSettings;
import com.pellatec.dxf.LayerManager;
import com.pellatec.surpad.R;

/**
 * Edits a DXF layer's name, path, display and select flags.
 */
public class EditLayersDXFActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private DrawSettings layerConfig;

	private int layerIndex = -1;

	/**
	 * 界面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_dxf_set);

		// 获得当前图层索引
		this.layerIndex = this.getIntent().getIntExtra("Index", -1);
		// A missing extra gives -1; returning here keeps layerConfig from being read with an
		// invalid index.
		if (this.layerIndex < 0) {
			this.setResult(3);
			this.finish();
			return;
		}
		this.layerConfig = LayerManager.getInstance().getLayerItem(this.layerIndex);

		this.setEditText(R.id.editText_layername, this.layerConfig.layerName);
		this.setEditText(R.id.editText_Path, this.layerConfig.filePath);
		this.setToggleChecked(R.id.CheckBox_Display, this.layerConfig.showPlanes);
		this.setToggleChecked(R.id.CheckBox_Select, this.layerConfig.selectable);

		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);

		Button button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			this.saveLayer();
			break;

		case R.id.button_cancel:
			this.finish();
			break;

		case R.id.button_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Must read the same four views that onCreate filled, or the saved layer would take its values
	 * from the wrong fields.
	 */
	private void saveLayer() {
		this.layerConfig.layerName = this.getEditText(R.id.editText_layername);
		this.layerConfig.filePath = this.getEditText(R.id.editText_Path);
		this.layerConfig.showPlanes = this.isToggleChecked(R.id.CheckBox_Display);
		this.layerConfig.selectable = this.isToggleChecked(R.id.CheckBox_Select);
		LayerManager.getInstance().updateLayer(this.layerIndex, this.layerConfig);
		// The invalid-index exit also returns 3, so the result code alone does not tell a save
		// from a failed start.
		this.setResult(3);
		this.finish();
	}
}
