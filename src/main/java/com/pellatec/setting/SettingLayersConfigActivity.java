/*
 * Shows the map layers held by LayerManager in a list table from CommonListActivity, and lets the
 * user add, edit, delete and reorder them. Row count and row text are read from LayerManager each
 * time, so every action changes LayerManager and then calls refresh. Add opens a file picker with
 * request code 0. Its result becomes a new DrawSettings layer, and a non-DXF layer then opens
 * straight into the item editor. The editors return with request code 1, and result code 3
 * triggers a refresh.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.dxf.DrawSettings;
import com.pellatec.dxf.LayerManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class SettingLayersConfigActivity extends CommonListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.layer_data_item;
		layoutId = R.layout.configure_layer_settings;
		super.onCreate(savedInstanceState);
		this.initViews();
	}

	private void initViews() {
		// Each lookup is null-checked, so a layout without a given button still works.
		Button btn_back = (Button)this.findViewById(R.id.btn_back);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_back);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_Add);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_Edit);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_Delete);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_Up);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_Down);
		if(btn_back != null)btn_back.setOnClickListener(this);
		
		btn_back = (Button)this.findViewById(R.id.btn_close);
		if(btn_back != null)btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_close:
			this.finish();
			break;
		case R.id.btn_Add:
			openFileSelector();
			break;
		case R.id.btn_Edit:
			editLayer(getSelectedPosition());
			break;
		case R.id.btn_Delete:
			// The delete dialog is shown only when the selection is a valid row index; otherwise a
			// toast asks the user to select an item.
			if(getSelectedPosition() >= 0 && getSelectedPosition() < this.getRowCount()){
				this.showDeleteDialog();
			}
			else{
				Toast toast= Toast.makeText(this, R.string.toast_select_item_delete, Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER, 0, 0); 
				toast.show();
			}
			break;
		case R.id.btn_Up://上移
			moveLayerUp(getSelectedPosition());
			break;
		case R.id.btn_Down://下移
			moveLayerDown(getSelectedPosition());
			break;
		}
	}

	private void moveLayerDown(int selectedPosition) {
		// A negative position means no row is selected. The upper and lower bounds are left to
		// LayerManager.
		if(selectedPosition < 0){
			this.showToast(R.string.toast_select_item_edit,Gravity.CENTER);
		}
		else{
			LayerManager.getInstance().moveLayerDown(selectedPosition);
			this.refresh();
		}
	}

	private void moveLayerUp(int selectedPosition) {
		// Same guard as moveLayerDown; an index of 0 is passed through to LayerManager unchanged.
		if(selectedPosition < 0){
			this.showToast(R.string.toast_select_item_edit,Gravity.CENTER);
		}
		else{
			LayerManager.getInstance().moveLayerUp(selectedPosition);
			this.refresh();
		}
	}

	private void openFileSelector() {
		Intent intent = new Intent(this,FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add("*.shp");
		fileFormatList.add("*.dxf");
		// The picker starts in the project's map directory and lists only .shp and .dxf files.
		intent.putExtra("RootPath", ProjectManager.getInstance().getMapDir());
		intent.putStringArrayListExtra("FileFormatList",fileFormatList);
		startActivityForResult(intent,0);
	}

	/**
	 * layerType 2 (dxf) opens the DXF editor and 1 (feature) opens the item editor.
	 * Results come back with request code 1.
	 */
	private void editLayer(int selectedPosition) {
		// A negative position means no row is selected, so the user gets a toast instead of an
		// editor.
		if(selectedPosition < 0){
			this.showToast(R.string.toast_select_item_edit,Gravity.CENTER);
		}
		else{
			DrawSettings drawSettings = LayerManager.getInstance().getLayerItem(selectedPosition);
			Intent intent = new Intent();
			if(drawSettings.layerType == 2)
				intent.setClass(this, EditLayersDXFActivity.class);
			else if(drawSettings.layerType == 1)
				intent.setClass(this,EditLayersConfigItemActivity.class);
			
			// The editor uses the Index extra to find its layer in LayerManager.
			intent.putExtra("Index", selectedPosition);
			this.startActivityForResult(intent, 1);
		}
		
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View cvGroupItemView) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView)cvGroupItemView.findViewById(R.id.seq_no));
		textViews.add((TextView)cvGroupItemView.findViewById(R.id.layer_name));
		textViews.add((TextView)cvGroupItemView.findViewById(R.id.layer_color));
		textViews.add((TextView)cvGroupItemView.findViewById(R.id.layer_visible));
		textViews.add((TextView)cvGroupItemView.findViewById(R.id.layer_select));
		return textViews;
	}

	@Override
	protected int getRowCount() {
		return LayerManager.getInstance().getLayerItemCount();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		// Columns are bound by position. showPlanes fills the layer_visible column and selectable
		// fills layer_select.
		DrawSettings layer = LayerManager.getInstance().getLayerItems().get(rowIndex);
		ArrayList<String> data = new ArrayList<String>();
		// Column order: sequence number (the zero-based row index), name, color, visible,
		// selectable; it must match getColumnViews.
		data.add(rowIndex + "");
		data.add(layer.layerName);
		// The color cell holds the color followed by "|FillColor", e.g. symbolColor 255 gives
		// "255|FillColor".
		data.add(layer.symbolColor + "|FillColor");
		data.add(layer.showPlanes ? this.getString(R.string.button_yes) : this.getString(R.string.button_no));
		data.add(String.format(layer.selectable ? this.getString(R.string.button_yes) : this.getString(R.string.button_no)));
		return data;
	}

	@Override
	protected void deleteAll() {
	}

	@Override
	protected void deleteRow(int rowIndex) {
		// Removal works by index, then refresh re-reads the shorter list.
		LayerManager.getInstance().removeLayer(rowIndex);
		this.refresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0){
			if(data != null){
				// The picker returns the chosen path under the same "RootPath" key that passed in
				// the start folder. Only result code 2 adds a layer.
				String filePath = data.getStringExtra("RootPath");
				if (resultCode == 2) {
					DrawSettings layerItem = new DrawSettings();
					layerItem.filePath = filePath;
					layerItem.showPlanes = true;
					// filePath keeps the full path and layerName keeps only the file name, e.g.
					// "/maps/a.dxf" gives "a.dxf".
					layerItem.layerName = filePath.substring(filePath.lastIndexOf("/")+1);
					// Any path containing ".dxf" or ".DXF" becomes type 2 (DXF), e.g. "a.dxf" or
					// "a.dxf.shp". Everything else, including ".Dxf", becomes type 1.
					if(filePath.contains(".dxf") || filePath.contains(".DXF")){
						layerItem.layerType = 2;
					}
					else{
						layerItem.layerType = 1;
					}
					// If addLayer returns false the user sees a failure toast. On success, a
					// feature layer's index is looked up and its editor opened at once.
					if(LayerManager.getInstance().addLayer(layerItem)){
						if(layerItem.layerType == 1){
							int selectedPosition = LayerManager.getInstance().indexOfLayer(layerItem);
							this.editLayer(selectedPosition);
						}
					}
					else{
						this.showToast(R.string.toast_input_file_failed, Gravity.CENTER);
					}
					// Refreshes whether or not the add succeeded.
					this.refresh();
				}
			}
		}
		else if(requestCode == 1){
			// Only result code 3 from an editor refreshes; any other code leaves the table as
			// shown.
			if(resultCode == 3){
				this.refresh();
			}
		}
	}
	
}
