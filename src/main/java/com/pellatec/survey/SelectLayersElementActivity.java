/*
 * Lists the vertices of one map element hit by a tap and lets the user view its attributes, save a
 * vertex as a point record, or load all vertices into the stakeout task. onCreate starts from
 * LayerManager's first hit. The two spinners then switch layer and element, and each choice
 * resolves currentElements, which getRowCount and getRowData read when the base list refreshes.
 */
package com.pellatec.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.dxf.DxfDocument;
import com.pellatec.dxf.Entity;
import com.pellatec.dxf.LayerManager;
import com.pellatec.dxf.RgbColor;
import com.pellatec.dxf.SelectedLayer;
import com.pellatec.dxf.ShapeLayer;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.surpad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class SelectLayersElementActivity extends CommonListActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner elementSpinner = null;
	private Spinner layerSpinner = null;
	private ShapeLayer currentLayer = null;
	private DxfDocument currentLayerGroup = null;
	private Entity currentElements = null;
	/**
	 * elementType mirrors SelectedLayer.type: 1 is looked up with findFeatureLayer, 2 with
	 * findShapeLayer. Together the three ints identify one element.
	 */
	private int elementType = 1;
	private int elementIndex = -1;
	private int layerIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// With no hits, the base setup runs with the same layouts and the activity finishes at
		// once, leaving spinners and element state unset.
		if (LayerManager.getInstance().getHitCount() <= 0)
		{
			itemLayoutId = R.layout.layer_data_view_item;
			layoutId =  R.layout.activity_layers_select_element;
			super.onCreate(savedInstanceState);
			finish();
		}
		else {
			// The first hit packs its identity into colour channels: red is the element type,
			// green the selected-layer index, blue the element's index in that layer.
			elementType = LayerManager.getInstance().getHit(0).red;
			layerIndex = LayerManager.getInstance().getHit(0).green;
			elementIndex = LayerManager.getInstance().getHit(0).blue;
			
			SelectedLayer selLayer = LayerManager.getInstance().getSelectedLayer(layerIndex);
			// Any type other than 1 or 2 leaves currentElements null, which getRowCount turns into
			// zero rows.
			if (selLayer.type == 1)
			{
				currentLayer = LayerManager.getInstance().findFeatureLayer(selLayer.path);
				currentElements = currentLayer.getShapes().get(elementIndex);
			}
			else if (selLayer.type == 2)
			{
				currentLayerGroup = LayerManager.getInstance().findShapeLayer(selLayer.path);
				currentElements = currentLayerGroup.getShapes().get(elementIndex);
			}
			
			itemLayoutId = R.layout.layer_data_view_item;
			layoutId =  R.layout.activity_layers_select_element;
			
			super.onCreate(savedInstanceState);
	
			// initSpinners needs the views created by super.onCreate, and initViews needs the
			// spinners it assigns, so this order is fixed.
			initSpinners();
			initViews();
		}
	}

	private void initViews()
	{
		elementSpinner.setSelection(0);
		layerSpinner.setSelection(0);
	}

	private void initSpinners()
	{
		Button buttonBack = (Button)findViewById(R.id.btn_back);
		if (buttonBack != null)
		{
			buttonBack.setOnClickListener(this);
		}
		
		Button buttonStakeout = (Button)findViewById(R.id.btn_stakout);
		if (buttonStakeout != null)
		{
			buttonStakeout.setOnClickListener(this);
		}
		
		Button buttonSave = (Button)findViewById(R.id.btn_save);
		if (buttonSave != null)
		{
			buttonSave.setOnClickListener(this);
		}
		
		Button buttonShowProperty = (Button)findViewById(R.id.btn_property);
		if (buttonShowProperty != null)
		{
			buttonShowProperty.setOnClickListener(this);
		}

		layerSpinner = (Spinner)findViewById(R.id.Spinner_Layer_Name);

		ArrayAdapter<String> layerNameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				LayerManager.getInstance().getHitLayerNames()) {

		};
		layerSpinner.setAdapter(layerNameAdapter);
		layerSpinner.setOnItemSelectedListener(this);
		
		elementSpinner = (Spinner)findViewById(R.id.Spinner_Layer_Element);

		// Element entries start as the hit feature ids of the first hit's layer; onItemSelected
		// rebuilds them whenever the layer spinner changes.
		ArrayAdapter<String> elmentNameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, 
				LayerManager.getInstance().getHitFeatureIds(layerIndex)) {

		};
		elementSpinner.setAdapter(elmentNameAdapter);
		elementSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_property:
			showElementInfo();
			break;
		case R.id.btn_save:
			// The save button first shows the vertex coordinates; the actual save happens only
			// when that message's OK is pressed.
			showPointCoordinates();
			break;
		case R.id.btn_stakout:
			stakeoutElement();
			break;
		}
	}

	private void showPointCoordinates()
	{
		// The selected list row is the vertex index; a negative value means no row is picked.
		if (getSelectedPosition() < 0)
			showMessage(R.string.toast_select_a_point);
		else
		{
			// Locale.CHINESE fixes the number format, and the height argument is always 0.
			String msg = String.format(Locale.CHINESE,
				getString(R.string.dialog_message_prompt_cal4pt),
				GeoMath.round(currentElements.getPoint(getSelectedPosition()).x), 
				GeoMath.round(currentElements.getPoint(getSelectedPosition()).y),
				GeoMath.round(0));
			showMessage(msg);
		}
	}

	private void showElementInfo()
	{
		// Attributes are shown only for elements whose type isn't 2, because ElementListAdapter
		// reads them through findFeatureLayer; for type 2 the button does nothing.
		if (elementType != 2)
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			View infoView = LayoutInflater.from(this).inflate(R.layout.layout_layers_element, null);

			ListView listView = (ListView)infoView.findViewById(R.id.listview_Info);
			RgbColor layerInfo = new RgbColor();
			layerInfo.red = elementType;
			layerInfo.green = layerIndex;
			layerInfo.blue = elementIndex;
			ElementListAdapter infoListAdapter = new ElementListAdapter(SelectLayersElementActivity.this, layerInfo, R.layout.doublelistitem,
					new int[]{R.id.l_text,R.id.r_text});
			listView.setAdapter(infoListAdapter);

			dlg.setIcon(R.drawable.menu_icon_3_pressed);
			dlg.setTitle(R.string.title_layer_element);
			dlg.setView(infoView);
			dlg.setCancelable(false);
			dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setDialogShowing(true, dialog);
				}


			});
			dlg.create().show();
		}
	}

	// Sets the dialog's private mShowing flag through reflection
	protected void setDialogShowing(boolean showing, DialogInterface dialog)
	{
		try
		{
			// Looks the field up on the direct superclass of the dialog's runtime class; if it is
			// not declared there, the exception is printed and the dialog is left as is.
			Field filed = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			filed.setAccessible(true);
			filed.set(dialog, showing);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void stakeoutElement()
	{
		if (getSelectedPosition() < 0)
			showMessage(R.string.toast_select_a_point);
		else
		{
			// Activates the stake task and clears its nodes before adding, so only this element's
			// vertices remain, each named by its index with an empty code and height 0.
			StakeTaskManager.getInstance().setActive(true);
			StakeTaskManager.getInstance().reset();
			for(int i = 0;i < currentElements.getPointCount();i++)
			{
				tagStakeNode stakeNode = new tagStakeNode();

				stakeNode.setIndex(i);
				stakeNode.setName("" + i);
				stakeNode.setCode("");
				stakeNode.setNorth(currentElements.getPoint(i).x);
				stakeNode.setEast(currentElements.getPoint(i).y);
				stakeNode.setHeight(0);
				StakeTaskManager.getInstance().AddStakeNodeItem(stakeNode);
			}
			// The current index is set after all nodes exist because it indexes the new list,
			// where each row maps one-to-one to a node.
			StakeTaskManager.getInstance().setCurrentIndex(getSelectedPosition());

			Intent intent=new Intent();
			setResult(12, intent);
			finish();
		}
	}

	/**
	 * Every message shown through this String overload saves the selected vertex when OK is
	 * pressed, so it may only be used while a row is selected.
	 */
	public void showMessage(String msg)
	{
		new AlertDialog.Builder(this)
			.setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
			.setMessage(msg)
			.setPositiveButton(R.string.button_ok,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
							saveElementAsPoint();
						}
			})
			.setNegativeButton(R.string.button_cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
						}
			})
			.show();
	}

	private void saveElementAsPoint()
	{
		// Builds a point record of type 4 in group 0, labelled with the vertex index; geodetic
		// coordinates come from CoordConverter using the vertex x, y and a height of 0.
		PointInfo record = new PointInfo();
		record.xyh.setDx(currentElements.getPoint(getSelectedPosition()).x);
		record.xyh.setDy(currentElements.getPoint(getSelectedPosition()).y);
		record.xyh.setDh(0);
		record.groupId = 0;
		record.type = 4;
		record.selected = false;
		record.label = "" + getSelectedPosition();
		record.description = "Layers_Element";     //备注

		record.blh = CoordConverter.getInstance().toBlh(record.xyh.getDx(), record.xyh.getDy(), record.xyh.getDh());

		if (SurveyDatabase.getInstance().insertPointRecord(record) == null) {
			showToast(R.string.toast_failed_save_to_library
				, 17);
		}
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View listItemView)
	{
		// The four views must be returned in the same order as getRowData's four strings: index,
		// north, east, height.
		ArrayList<TextView> columnTextViews = new ArrayList<TextView>();
		
		TextView numberView = (TextView)listItemView.findViewById(R.id.seq_no);
		columnTextViews.add(numberView);
		
		TextView northView = (TextView)listItemView.findViewById(R.id.coor_x);
		columnTextViews.add(northView);

		TextView eastView = (TextView)listItemView.findViewById(R.id.coor_y);
		columnTextViews.add(eastView);
		
		TextView heightView = (TextView)listItemView.findViewById(R.id.coor_h);
		columnTextViews.add(heightView);

		return columnTextViews;
	}

	@Override
	protected int getRowCount()
	{
		return currentElements == null ? 0 : currentElements.getPointCount();
	}

	@Override
	protected ArrayList<String> getRowData(int rowPosition)
	{
		currentElements.getPoint(rowPosition);
		ArrayList<String> rowData = new ArrayList<String>();
		rowData.add("" + rowPosition);
		// x fills the north column and y the east column, the same pairing that stakeoutElement
		// and saveElementAsPoint use.
		rowData.add(String.format(Locale.CHINESE, "%.3f", currentElements.getPoint(rowPosition).x));
		rowData.add(String.format(Locale.CHINESE, "%.3f", currentElements.getPoint(rowPosition).y));
		rowData.add("0.000");
		return rowData;
	}

	@Override
	protected void deleteRow(int rowIndex)
	{
	}
	
	@Override
	protected void deleteAll()
	{
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
	{
		// A layer choice maps the spinner position to a selected-layer index, reloads the element
		// entries for that layer and selects the first one.
		if (arg0.getId() == R.id.Spinner_Layer_Name)
		{
			layerIndex = LayerManager.getInstance().getHitLayerIndex(arg2);
			ArrayAdapter<String> elmentNameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, 
				LayerManager.getInstance().getHitFeatureIds(layerIndex)) {

			};
			elementSpinner.setAdapter(elmentNameAdapter);
			elementSpinner.setSelection(0);
		}
		else if (arg0.getId() == R.id.Spinner_Layer_Element)
		{
			// The layer is re-read from the layer spinner, and arg2 is mapped through
			// getHitFeatureIdsAsInts, whose order must match the getHitFeatureIds strings the
			// spinner shows.
			layerIndex = LayerManager.getInstance().getHitLayerIndex(layerSpinner.getSelectedItemPosition());
			SelectedLayer selLayer = LayerManager.getInstance().getSelectedLayer(layerIndex);
			
			elementIndex = LayerManager.getInstance().getHitFeatureIdsAsInts(layerIndex)[arg2];
			// The type now comes from the layer itself rather than the hit's red channel, so
			// showElementInfo follows the current choice.
			elementType = selLayer.type;
			if (selLayer.type == 1)
			{
				currentLayer = LayerManager.getInstance().findFeatureLayer(selLayer.path);
				currentElements = currentLayer.getShapes().get(elementIndex);
			}
			else if (selLayer.type == 2)
			{
				currentLayerGroup = LayerManager.getInstance().findShapeLayer(selLayer.path);
				currentElements = currentLayerGroup.getShapes().get(elementIndex);
			}

			refresh();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
}
