/*
 * Shows the road's horizontal alignment elements, held by the shared RoadDesignManager singleton,
 * in a table that scrolls sideways, and runs the add, edit, delete, compute and export actions on
 * them. onCreate copies every element into elementItems, so the back button can clear the manager,
 * restore that copy and drop edits made on child screens. Table row 0 is manager element 1,
 * because element 0 is the start point, which has its own editor. Child screens use request codes
 * 1 to 4; onActivityResult refreshes the table, or for code 4 computes with the export settings
 * and writes the stake file.
 */
package com.pellatec.survey.road;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadDesignManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoadDesignElementActivity extends GeoBaseActivity implements View.OnClickListener{
	private RelativeLayout titleLayout = null;
	private ListView listView = null;
	private ElementAdapter adapter = null;
	/**
	 * Copy of the manager's elements as they were when the screen opened; only cancelEdit reads
	 * it, to put the manager back.
	 */
	private ArrayList<tagElementItem>elementItems = null;
	/**
	 * Kept in a field so the positive-button handler can read the interval, offset and spinner
	 * inside the dialog.
	 */
	private View dialogView = null;
	/**
	 * Spinner position remembered between dialog openings and passed to eMakeType.swigToEnum when
	 * the export runs.
	 */
	private int makeTypeIndex = 0;
	/**
	 * Interval and offset are stored in internal length units and converted with
	 * GeoMath.toDisplayLength for the dialog; the interval starts at 100 and the offset at 0.
	 */
	private double mileageInterval = 100;
	private double offset = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_xianyuan_way);

		initViews();
		setEditText(R.id.editText4, RoadDesignManager.getInstance().getRoadName());
		
		// The copy includes element 0, the start point, so cancelEdit can rebuild the full list in
		// its original order.
		elementItems = new ArrayList<tagElementItem>();
		for(int i = 0; i < RoadDesignManager.getInstance().GetElementCount(); i++){
			tagElementItem  item = new tagElementItem();
			RoadDesignManager.getInstance().GetElementItem(i, item);
			elementItems.add(item);
		}
		
		// The adapter reads rows straight from the manager, not from elementItems, so changes made
		// by child screens show after refreshList.
		adapter = new ElementAdapter(this, R.layout.six_item);
		listView.setAdapter(adapter);
		refreshList();
	}

	private void initViews() {
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_StartPoint).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		// Touches on the header are forwarded to the header's horizontal scroll view, which then
		// drives every row through ScrollSyncListener.
		titleLayout.setOnTouchListener(new ScrollTouchListener());

		listView = (ListView) findViewById(R.id.listView3);
		// The list forwards its touches to the header too, so a sideways swipe on any row scrolls
		// all columns together.
		listView.setOnTouchListener(new ScrollTouchListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// While a row is selected, tapping any row clears the selection instead of moving
				// it, so picking a different row takes two taps.
				if(adapter.getSelectedPosition() != -1)
					adapter.setSelectedPosition(-1);//选中项为－1
				else {
					//选中项为被点击那项
					adapter.setSelectedPosition(position);
				}
			}
		});
	}

	/**
	 * Holds the eight column views and the row's scroll view, so a reused row does not need
	 * findViewById again.
	 */
	class ElementViewHolder {
		TextView indexText = null;//序号
		TextView typeText = null;//线元类型
		TextView deviationText = null;//偏向
		TextView startRadiusText = null;//起始半径
		TextView endRadiusText = null;//终点半径
		TextView lengthText = null;//长度
		TextView azimuthText = null;//方位角
		TextView mileageText = null;//里程
		HorizontalScrollView scrollView = null;
	}

	class ElementAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater inflater;
		public List<ElementViewHolder> rowHolders = new ArrayList<ElementViewHolder>();
		/**
		 * -1 means no row is selected; otherwise it is a table row, which is one below the manager
		 * element index.
		 */
		private int selectedPosition = -1;
		private ElementAdapter(Context context, int rowLayoutId) {
			this.context = context;
			layoutId = rowLayoutId;
			inflater = LayoutInflater.from(context);
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		@Override
		public int getCount() {
			// Leaves out element 0, the start point; with 3 elements in the manager, the table
			// shows 2 rows.
			return RoadDesignManager.getInstance().GetElementCount()-1;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// renders each row of the list; the first element (start point) is skipped
			ElementViewHolder holder = null;
			if(RoadDesignManager.getInstance().GetElementCount() < 2){
				convertView = null;
			}else{

				tagElementItem  item = new tagElementItem();
				// Row position maps to manager element position+1, so row 0 shows element 1.
				RoadDesignManager.getInstance().GetElementItem(position+1, item);

				if (convertView == null) {
					synchronized (RoadDesignElementActivity.this) {
						// inflate from xml and get the whole view
						convertView = inflater.inflate(layoutId, null);
						
						CustomHScrollView hs = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
						holder = new ElementViewHolder();
						holder.scrollView = hs;
						holder.indexText = (TextView) convertView.findViewById(R.id.textView1);
						holder.typeText = (TextView) convertView.findViewById(R.id.textView2);
						holder.deviationText = (TextView) convertView.findViewById(R.id.textView3);
						holder.startRadiusText = (TextView) convertView.findViewById(R.id.textView4);
						holder.endRadiusText = (TextView) convertView.findViewById(R.id.textView5);
						holder.lengthText = (TextView) convertView.findViewById(R.id.textView6);
						holder.azimuthText = (TextView) convertView.findViewById(R.id.textView7);
						holder.mileageText = (TextView) convertView.findViewById(R.id.textView8);
						
						CustomHScrollView hsTitle = (CustomHScrollView) titleLayout
								.findViewById(R.id.horizontalScrollView1);
						// Each newly inflated row adds a listener to the header's scroll view, so
						// the header's sideways scroll is copied to this row.
						hsTitle.addScrollListener(new ScrollSyncListener(hs));
						// put the holder directly in the tag and save the row holders
						convertView.setTag(holder);
						rowHolders.add(holder);
					}
				}else {
					holder = (ElementViewHolder) convertView.getTag();
				}
				// The index shown starts at 1 and equals the manager element index.
				holder.indexText.setText(String.valueOf(position+1));
				String strType = "";
				String strRadiusR = "";
				String strStartRadius = "";
				String strEndRadius = "";
				// Lines leave direction and radii blank. Circles show both radii. Easement curves
				// show ∞ for a negative radius, so start -1 and end 500 read as "∞" and 500
				// converted by toDisplayLength, to three decimals.
				if(item.getType() == tagElementItem.eElementType.ELEMENT_TYPE_LINE){
					strType = getString(R.string.string_straight_line);
				}else if(item.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE){
					strType = getString(R.string.string_circle_curve);
					if(item.getDirectionR()){
						strRadiusR = getString(R.string.string_right_deviation);
					}else{
						strRadiusR = getString(R.string.string_left_deviation);
					}
					strStartRadius =String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.getStartRadius()));
					strEndRadius = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.getEndRadius()));

				}else if(item.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE){
					strType = getString(R.string.string_gradual_curve);
					if(item.getDirectionR()){
						strRadiusR = getString(R.string.string_right_deviation);
					}else{
						strRadiusR = getString(R.string.string_left_deviation);
					}
					if(item.getStartRadius() < 0){
						strStartRadius = "∞";
					}else{
						strStartRadius = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.getStartRadius()));
					}
					if(item.getEndRadius() < 0){
						strEndRadius = "∞";
					}else{
						strEndRadius = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.getEndRadius()));
					}
				}
				// Elements flagged as after-mileage get the back-mileage label added to the type
				// text in parentheses.
				if(item.getAfterMileage()){
					strType += String.format("(%s)", getString(R.string.string_stake_mileage_back));
				}
				holder.typeText.setText(strType);
				holder.deviationText.setText(strRadiusR);
				holder.startRadiusText.setText(strStartRadius);
				holder.endRadiusText.setText(strEndRadius);
				String temp = "";
				temp = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.getLength()));
				holder.lengthText.setText(temp);

				// Mileage is converted to display units and formatted by the configured mileage
				// type; the azimuth is formatted by AngleFormatter on its own.
				MileageType mileageType = SystemConfig.getInstance().getMileageType();
				double angle = item.getAzimuth();
				temp = AngleFormatter.format(angle, 2, 6);
				holder.azimuthText.setText(temp);
				
				double mileage = item.getMileage();
				temp = mileageType.formatMileage(GeoMath.toDisplayLength(mileage));
				holder.mileageText.setText(temp);

				//当位置被选中，设置颜色
				if(selectedPosition == position)
					convertView.setBackgroundColor(Color.YELLOW);
				else 
					convertView.setBackgroundColor(Color.WHITE);

				//选中项越界时重置
				if(selectedPosition >= getCount())
					selectedPosition = -1;
			}
			return convertView;
		}

		/**
		 * Copies the header's scroll offset to one row's scroll view with a smooth scroll.
		 */
		class ScrollSyncListener implements CustomHScrollView.ScrollListener{
			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}


	/**
	 * Returns false after forwarding the touch, so the touched view still handles the event itself
	 * and list item clicks keep working.
	 */
	class ScrollTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView hsTitle = (HorizontalScrollView) titleLayout
					.findViewById(R.id.horizontalScrollView1);
			hsTitle.onTouchEvent(event);
			return false;
		}
	}

	/**
	 * Only notifying the adapter is enough, because getView reads the manager again for each row.
	 */
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: 
			cancelEdit();
			break;
		case R.id.btn_help://帮助
			showHelpDialog();
			break;

		case R.id.button1://添加
			addElement();
			break;
		case R.id.button2://编辑
			editSelectedElement();
			break;
		case R.id.button3://删除
			deleteSelectedElement();
			break;
		case R.id.button4://中桩计算
			calculateAndOpenNodeList();
			break;
		case R.id.button5://坐标导出
			showExportDialog();
			break;

		case R.id.button6://完成并保存
			calculateAndFinish();
			break;
		case R.id.button_StartPoint://起点编辑
			openStartPointEditor();
			break;
		}
	}

	/**
	 * OK stores the interval, offset and stake type, then opens a file picker for .dat files under
	 * request code 4; the calculation and save wait until onActivityResult.
	 */
	private void showExportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialogView = LayoutInflater.from(this).inflate(R.layout.flat_curve_export_data, null);

		Spinner typeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_type);
		String [] strNames = new String[]{
				getString(R.string.make_type_integral_mark), 
				getString(R.string.make_type_integral_space)};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, strNames){
		};
		typeSpinner.setAdapter(dataAdapter);			
		typeSpinner.setSelection(makeTypeIndex);

		EditText editTextInterval = (EditText) dialogView.findViewById(R.id.editText1);
		EditText editTextOffset = (EditText) dialogView.findViewById(R.id.editText2);

		String str = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(mileageInterval));
		editTextInterval.setText(str);
		str = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(offset));
		editTextOffset.setText(str);

		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {

				EditText editTextInterval = (EditText) dialogView.findViewById(R.id.editText1);
				mileageInterval = GeoMath.parseLength(editTextInterval.getText().toString());
				EditText editTextOffset = (EditText) dialogView.findViewById(R.id.editText2);
				offset = GeoMath.parseLength(editTextOffset.getText().toString());

				Spinner typeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_type);
				makeTypeIndex = typeSpinner.getSelectedItemPosition();

				Intent intent = new Intent(RoadDesignElementActivity.this, FileSelectActivity.class);
				ArrayList<String> filter = new ArrayList<String>();
				filter.add("*.dat");
				intent.putExtra("InputNameEnable", true);
				intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
				intent.putStringArrayListExtra("FileFormatList",
						filter);
				startActivityForResult(intent, 4);

				setDialogShowing(true, dlg);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				setDialogShowing(true, dlg);
			}
		});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	/**
	 * Uses reflection to write the flag into the private mShowing field declared on the dialog's
	 * superclass; any exception is printed and ignored.
	 */
	protected void setDialogShowing(boolean close, DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showHelpDialog() {
		new AlertDialog.Builder(this).setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_element)
		.setPositiveButton(R.string.button_ok, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Clears the manager and re-adds each copied element in its original order, start point first,
	 * before closing.
	 */
	private void cancelEdit(){
		RoadDesignManager.getInstance().ElementClear();
		for(int i =0 ;i < elementItems.size(); i++){
			RoadDesignManager.getInstance().AddElementItem(elementItems.get(i));
		}
		finish();
	}

	/**
	 * 中桩计算
	 */
	private void calculateAndOpenNodeList() {
		// The offset is set to 0 first, which overrides any export offset set earlier. Only a
		// SUCCEED status records the element design type and moves on to RoadNodeListActivity,
		// closing this screen.
		RoadDesignManager.getInstance().SetOffset(0);
		eStakeErrorType status = RoadDesignManager.getInstance().DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
		if(status != eStakeErrorType.SUCCEED) {
			showToastWithGravity(R.string.toast_line_calculate_error, 
					Gravity.CENTER);
		} else {
			RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_ELEMENT);
			Intent intent = new Intent();
			intent.setClass(this, RoadNodeListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 完成保存
	 */
	private void calculateAndFinish() {
		// Same calculation as the node-list action, but on success it only records the design type
		// and closes.
		RoadDesignManager.getInstance().SetOffset(0);
		eStakeErrorType status = RoadDesignManager.getInstance().DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
		if(status != eStakeErrorType.SUCCEED) {
			showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER);
		} else {	
			RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_ELEMENT);
			finish();
		}
	}

	/**
	 * 编辑
	 */
	private void editSelectedElement(){
		// The selected table row is sent as Position, and the edit screen opens under request code
		// 3.
		if(adapter.getSelectedPosition() < 0){
			showToast(R.string.toast_select_item_edit);
		}else{
			int position = adapter.getSelectedPosition();
			Intent intent = new Intent();
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", position);
			intent.setClass(this, EditElementActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * 添加
	 */
	private void addElement() {
		// With no elements there is no start point yet, so its editor opens instead. Otherwise the
		// selected row, or -1 when none is selected, is sent as Position to the add screen under
		// request code 2.
		if(RoadDesignManager.getInstance().GetElementCount() == 0){
			showToast(R.string.toast_input_start_coordinate_parameter);
			openStartPointEditor();
		}else{
			int position = adapter.getSelectedPosition();

			Intent intent = new Intent();
			intent.putExtra("EditMode", false);
			intent.putExtra("Position",position);
			intent.setClass(this, EditElementActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	private void openStartPointEditor() {
		Intent intent = new Intent();
		intent.setClass(this, EditElementStartPointActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Every path that closes this screen goes through here, so the caller always gets result code
	 * 10.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		this.setResult(10, intent);
		super.finish();
	}

	/**
	 * 删除
	 */
		private void deleteSelectedElement(){
			if(adapter.getSelectedPosition() < 0){		
				showToast(R.string.toast_select_item_delete);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_prompt);
				builder.setMessage(R.string.dialog_message_delete_coor_point);
				// Read when the dialog is built, so the row deleted is the one selected at that
				// moment; manager index position+1 is removed.
				final int position = adapter.getSelectedPosition();
				builder.setPositiveButton(R.string.button_ok, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RoadDesignManager.getInstance().DeleteElementItem(position+1);
						refreshList();
					}
				});
				builder.setNegativeButton(R.string.button_cancel, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
		}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 12 from the start point, add and edit screens triggers a refresh, and an add
		// also clears the selection. Result code 2 with request 4 is the file picker returning a
		// path.
		if (resultCode == 12 && requestCode == 1) {
			refreshList();
		} else if (resultCode == 12 && requestCode == 2) {
			adapter.setSelectedPosition(-1);
			refreshList();
		} else if (resultCode == 12 && requestCode == 3) {
			refreshList();
		} else if (resultCode == 2 && requestCode == 4) {
			String rootPath = data.getStringExtra("RootPath");
			if(rootPath == null)
				return;

			// The stored export settings reach the manager only here, after a file is chosen. The
			// design is then recalculated with them, and a failed calculation stops before
			// anything is saved.
			RoadDesignManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeTypeIndex));

			RoadDesignManager.getInstance().SetMileageInterval(mileageInterval);
			RoadDesignManager.getInstance().SetOffset(offset);
			eStakeErrorType eResult = 
					RoadDesignManager.getInstance().DesignCalculate
					(eRoadDesignType.DESIGN_TYPE_ELEMENT);

			if(eResult != eStakeErrorType.SUCCEED){
				showToastWithGravity(R.string.toast_line_calculate_error, 
						Gravity.CENTER);
				return;
			}
			if (RoadDesignManager.getInstance().saveRoadNodes(rootPath) == true) {
				showToastWithGravity(R.string.toast_file_export_successed, Gravity.CENTER);
			} else {
				showToastWithGravity(R.string.toast_export_failed, Gravity.CENTER);
			}
		}
	}

}
