/*
 * Browses coordinate projections loaded by ProjectionLoader and lets the user pick one. A
 * background thread loads the projections, then messages the handler, which fills the country
 * spinner on the UI thread. Each spinner choice or change to the search text reruns initViews,
 * which queries the loader into the models list that backs the table. Detail opens the selected
 * entry in another screen, and Select returns it to the caller with result code 1.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class CoordModelActivity extends CommonListActivity implements View.OnClickListener {
	/**
	 * Shared by the loader thread and the UI-thread queries. The list below holds only the result
	 * of the latest search.
	 */
	ProjectionLoader coordRepository = new ProjectionLoader();
	private ArrayList<ProjectionEntry> models = new ArrayList<ProjectionEntry>();

	private SpinnerHandler handler = new SpinnerHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.coord_model_head;
		layoutId = R.layout.activity_coord_model;

		// itemLayoutId and layoutId must be set before super.onCreate, which uses them to build
		// the list.
		super.onCreate(savedInstanceState);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_select).setOnClickListener(this);
		findViewById(R.id.button_detail).setOnClickListener(this);

		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
		spinner.addItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
			@Override
			public void onItemChosen(View v, String label, int id) {
				initViews();
			}
		});

		EditText_new textView  = (EditText_new)findViewById(R.id.edit_key);
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				initViews();
			}
		});
		// Loading runs off the UI thread. The handler was created on the thread that built the
		// activity, so its handleMessage runs there and may touch views.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				coordRepository.loadProjections();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		th.start();
	}

	private void initViews() {
		// The table is emptied and redrawn before the new query, and redrawn again with its
		// result.
		this.models.clear();
		refresh();

		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);

		ArrayList<ProjectionEntry> projections;
		// The "All" entry has id -1, so a negative id searches by name across every category.
		// Otherwise the spinner's label limits the search to that category.
		if( spinner.getSelectedId() < 0){
			projections = coordRepository.findByName(getViewText(R.id.edit_key));
		}
		else{
			projections = coordRepository.findByCategoryAndName(spinner.getText() ,getViewText(R.id.edit_key));
		}

		models.addAll(projections);
		refresh();
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add( (TextView)view.findViewById(R.id.serial_Number) );
		views.add( (TextView)view.findViewById(R.id.textView_Name) );
		views.add( (TextView)view.findViewById(R.id.textView_ellipsoid_name) );
		return views;
	}

	@Override
	protected int getRowCount() {
		return models.size();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		ProjectionEntry model = models.get(rowIndex);
		ArrayList<String> rows = new ArrayList<String>();
		// The serial column is one-based: row index 0 shows "1".
		rows.add(""+(rowIndex + 1));
		rows.add(model.name);
		rows.add(model.ellipsoidName);
		return rows;
	}

	@Override
	protected void deleteAll() {

	}

	@Override
	protected void deleteRow(int selectedPosition) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.button_detail:
				onDetailClicked();
				break;
			case R.id.button_select:
				onSelectClicked();
				break;
		}
	}
	private void onDetailClicked(){
		if( getSelectedPosition() < 0 || getSelectedPosition() >= models.size() ) {
			showMessage(getString(R.string.toast_not_selected));
			return;
		}
		Intent intent = new Intent(this, CoordModelDetailActivity.class);
		Bundle data = new Bundle();
		// The entry is passed whole as a Serializable extra, so ProjectionEntry must stay
		// serializable.
		data.putSerializable("item", models.get(getSelectedPosition()));
		intent.putExtras(data);
		startActivity(intent);

	}

	private void onSelectClicked(){
		if( getSelectedPosition() < 0 || getSelectedPosition() >= models.size() ){
			showMessage(getString(R.string.toast_not_selected));
			return;
		}

		Intent i = new Intent();
		i.putExtra("item", models.get(getSelectedPosition()) );
		// Result code 1 tells the caller the "item" extra holds the chosen ProjectionEntry.
		this.setResult(1, i);
		finish();
	}

	/**
	 * Message 1 means the loader thread has finished. Other message values are ignored.
	 */
	private class SpinnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 1:
					// The spinner is rebuilt from scratch: "All" with id -1 first, then the loaded
					// names, and "All" is selected, so the first search covers every category.
					GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
					spinner.clear();
					spinner.addItem("All",-1);
					spinner.addItems(coordRepository.getProjectionNames());
					spinner.selectById(-1);
					break;
			}
		}
	}
}
