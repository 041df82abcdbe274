/*
 * Shows and edits the road's intersection items, which are held by the RoadDesignManager
 * singleton, in a table whose header and rows scroll sideways together. The adapter reads the
 * count and every row straight from the manager. onCreate also keeps a separate copy, and the back
 * button writes that copy back into the manager. Add and edit open EditCrossPointActivity and
 * refresh when it returns result code 11, while delete asks for confirmation and then removes the
 * item from the manager. Two buttons run the intersection design calculation, and export stores
 * interval, offset and make type, asks for a .dat file, recalculates and saves the nodes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.surpad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoadDesignCrossPointActivity  extends GeoBaseActivity 
		implements View.OnClickListener
{
	private RelativeLayout titleLayout;
	private ListView listView;
	private IntersectAdapter adapter;
	/**
	 * Copy of the manager's intersect items taken once in onCreate. The adapter never reads it;
	 * only saveIntersectsAndFinish uses it.
	 */
	private ArrayList<tagIntersectItem> intersectItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.point_road_cross_way);
		
		initViews();
		
		setTextById(R.id.editText3, RoadDesignManager.getInstance().getRoadName());
		intersectItems = new ArrayList<tagIntersectItem>();
		
		// Each item is filled through an out-parameter, so a fresh tagIntersectItem is created per
		// index rather than reusing one.
		for(int i = 0; i < RoadDesignManager.getInstance().GetIntersectCount(); i++){
			tagIntersectItem item = new tagIntersectItem();
			RoadDesignManager.getInstance().GetIntersectItem(i, item);
			intersectItems.add(item);
		}
		
		// The adapter must exist before refreshList runs, because refreshList calls
		// notifyDataSetChanged on it.
		adapter = new IntersectAdapter(this, R.layout.eight_item);		
		listView.setAdapter(adapter);		
		//refresh listview
		refreshList();
	}
	
	private void initViews()
	{
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		((Button)findViewById(R.id.button2)).setOnClickListener(this);
		((Button)findViewById(R.id.button3)).setOnClickListener(this);
		((Button)findViewById(R.id.button4)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_help)).setOnClickListener(this);
		((Button)findViewById(R.id.button5)).setOnClickListener(this);
		((Button)findViewById(R.id.button6)).setOnClickListener(this);
		
		titleLayout = (RelativeLayout)findViewById(R.id.title);
		// The title is made focusable and clickable so it keeps receiving touches, which
		// ScrollTouchListener forwards to the header's horizontal scroll view.
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		titleLayout.setOnTouchListener( new ScrollTouchListener() );
		
		listView = (ListView) findViewById(R.id.listView2);
		// Touches on the list are forwarded to the header too. A sideways swipe over the rows
		// therefore scrolls the header, and the header's listeners then move every row.
		listView.setOnTouchListener( new ScrollTouchListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected clears the selection (-1); tapping any
				// other row selects it. setSelectedPosition redraws the list either way.
				if (adapter.getSelectedPosition() == position) {
					adapter.setSelectedPosition(-1);
				} else {
					adapter.setSelectedPosition(position);
				}
			}
		});
	}
	
	public void refreshList()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			saveIntersectsAndFinish();
			break;		
		case R.id.btn_help:
			showHelpDialog();
			break;
		case R.id.button1:
			addItem();
			break;
		case R.id.button2:
			editItem();
			break;
		case R.id.button3:
			deleteItem();
			break;
		case R.id.button4:
			calculateAndOpenNodeList();
			break;
		case R.id.button5:
			showExportDialog();
			break;
		case R.id.button6:
			calculateAndFinish();
			break;
		}
	}
	
	private View dialogView;
	/**
	 * Export settings kept between openings of the export dialog. They are written into the
	 * manager only after a file is chosen. Their defaults are make type 0, interval 100 and offset
	 * 0.
	 */
	private int makeTypeIndex = 0;
	private double mileageInterval = 100;
	private double offset = 0;
	
	private void showExportDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.flat_curve_export_data, null);
		
		Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_type);		
		// Spinner positions 0 and 1 become makeTypeIndex, which is later turned into an eMakeType
		// by eMakeType.swigToEnum.
		String[] typeStrings = new String[2];
		typeStrings[0] = getString(R.string.make_type_integral_mark);
		typeStrings[1] = getString(R.string.make_type_integral_space);
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, typeStrings){
		};
		spinner.setAdapter(arrayAdapter);
		spinner.setSelection(makeTypeIndex);
		EditText intervalEdit = (EditText)dialogView.findViewById(R.id.editText1);
		EditText offsetEdit = (EditText)dialogView.findViewById(R.id.editText2);
		// Prefills both fields from the stored values, passed through GeoMath.convertDistance and
		// printed with three decimals.
		intervalEdit.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(mileageInterval)));
		offsetEdit.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(offset)));
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView);
		
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText intervalEdit = (EditText)dialogView.findViewById(R.id.editText1);
				// The typed text is stored as parsed by GeoMath.parseDouble.
				mileageInterval = GeoMath.parseDouble(intervalEdit.getText().toString());
				EditText offsetEdit = (EditText)dialogView.findViewById(R.id.editText2);
				offset = GeoMath.parseDouble(offsetEdit.getText().toString());
				//spinner
				Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_type);
				makeTypeIndex = spinner.getSelectedItemPosition(); 
				
				Intent intent = new Intent(RoadDesignCrossPointActivity.this, FileSelectActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				list.add("*.dat");
				intent.putExtra("InputNameEnable", true);
				intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
				intent.putStringArrayListExtra("FileFormatList", list);
				// Request code 4 is matched in onActivityResult, which reads the chosen path and
				// runs the export.
				startActivityForResult(intent, 4);
				
				// Passes true through the reflective helper after starting file selection; the
				// cancel button does the same.
				setDialogShowing(true, dialog);
			}
		});
		
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogShowing(true, dialog);				
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Writes the private boolean field mShowing, looked up on the dialog class's direct
	 * superclass. Any lookup or access failure is caught and only printed, and the dialog is left
	 * as it was.
	 */
	protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 
	
	private void showHelpDialog(){
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_intersection)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	private void saveIntersectsAndFinish(){
		// Clears the manager and then re-adds the copy taken in onCreate, in list order. Changes
		// made to the manager on this screen through add, edit or delete are replaced by that
		// copy.
		RoadDesignManager.getInstance().IntersectClear();
		for(int i = 0; i < intersectItems.size(); i++){
			RoadDesignManager.getInstance().AddIntersectItem(intersectItems.get(i));
		}
		finish();
	}
	
	private void editItem(){
		int pos = adapter.getSelectedPosition();
		// -1 means no row is selected.
		if(pos < 0){
			showToast(R.string.toast_select_item_edit);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", pos);
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent, 2);
	}
	
	private void addItem(){
		int pos = adapter.getSelectedPosition();
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		// In add mode the position may be -1 when nothing is selected; it is passed on unchanged.
		intent.putExtra("Position", pos);
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void calculateAndOpenNodeList(){
		// The guard checks the manager's count, not the local copy.
		if(RoadDesignManager.getInstance().GetIntersectCount() <= 0){
			showToastWithGravity(R.string.toast_intersection_element_zero, Gravity.CENTER);
			return;
		}
		
		// The offset is forced to 0 before calculating, which overwrites any offset an earlier
		// export put into the manager.
		RoadDesignManager.getInstance().SetOffset(0);
		eStakeErrorType errType = RoadDesignManager.getInstance().DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT);
		// This path also accepts ERROR_TYPE_LENGTH_INVALID as a result, whereas calculateAndFinish
		// accepts only SUCCEED.
		if(eStakeErrorType.SUCCEED != errType && 
			eStakeErrorType.ERROR_TYPE_LENGTH_INVALID != errType){
			showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER);
			return;
		}
		RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_INTERSECT);
		
		Intent intent = new Intent();
		intent.setClass(this, RoadNodeListActivity.class);
		startActivity(intent);
		// This screen closes after the node list starts, so leaving the node list does not return
		// here.
		finish();
	}
	
	private void calculateAndFinish(){
		if(RoadDesignManager.getInstance().GetIntersectCount() <= 0){
			showToastWithGravity(R.string.toast_intersection_element_zero, Gravity.CENTER);
			return;
		}
		
		RoadDesignManager.getInstance().SetOffset(0);
		eStakeErrorType errType = RoadDesignManager.getInstance().DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT);
		// Any result other than SUCCEED stops here with a toast, and the design type is left
		// unchanged.
		if(eStakeErrorType.SUCCEED != errType){
			showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER);
			return ;
		}
		RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_INTERSECT);
		
		finish();

	}
	
	@Override
	public void finish() {
		// Every exit path, including the back button and both calculate buttons, reports result
		// code 10 with an empty intent.
		setResult(10, new Intent());
		super.finish();
	}

	private void deleteItem(){
		// Final so the confirm listener below can read the position that was selected when the
		// dialog opened.
		final int pos = adapter.getSelectedPosition();
		if(pos < 0){
			showToast(R.string.toast_select_item_delete);
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_delete_coor_point);

		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the item from the manager only; the local copy keeps it. The selection
				// index is kept, and getView later resets it if it is past the new count.
				RoadDesignManager.getInstance().DeleteIntersectItem(pos);
				refreshList();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, null);
		
		AlertDialog dlg = builder.create();
		dlg.show();
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result 11 from add clears the selection, because list positions may have shifted; after
		// an edit the selection is kept.
		if(resultCode == 11 && requestCode == 1){ //add item
			adapter.setSelectedPosition(-1);
			refreshList();
		}
		else if(resultCode == 11 && requestCode == 2){ //edit item
			refreshList();
		}
		else if(resultCode == 2 && requestCode == 4){ //export data
			// The file picker returns the chosen full path under "RootPath". When that extra is
			// null, nothing is saved and no toast is shown.
			String fullPath = data.getStringExtra("RootPath");
			if(fullPath != null){
				// The three stored settings must be written into the manager before
				// DesignCalculate, because the calculation and saveRoadNodes run on the manager's
				// state.
				RoadDesignManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeTypeIndex));
				RoadDesignManager.getInstance().SetMileageInterval(mileageInterval);
				RoadDesignManager.getInstance().SetOffset(offset);
				
				eStakeErrorType error = RoadDesignManager.getInstance()
						.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT);
				if (eStakeErrorType.SUCCEED != error) {
					showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER);
				} else {
					if (RoadDesignManager.getInstance().saveRoadNodes(fullPath)) {
						showToastWithGravity(R.string.toast_file_export_successed, Gravity.CENTER);
					} else {
						showToastWithGravity(R.string.toast_export_failed,	Gravity.CENTER);
					}					
				}	
				
			}
			
		}
	}
	
	/**
	 * Binds rows by position directly to the manager's intersect items. It also holds the single
	 * selected position, which is highlighted in yellow.
	 */
	class IntersectAdapter extends BaseAdapter {
		Context context;
		int itemLayoutRes;
		LayoutInflater inflater;
		/**
		 * Collects the holder of each row view it inflates; rows that are reused are not added
		 * again.
		 */
		public List<ItemViewHolder> holders = new ArrayList<RoadDesignCrossPointActivity.ItemViewHolder>();
		
		private IntersectAdapter(Context context, int resource) {
			super();	
			this.context = context;
			itemLayoutRes = resource;
			inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
		
		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public int getCount() {
			// The row count comes live from the manager, so deletions there show up on the next
			// refresh.
			return RoadDesignManager.getInstance().GetIntersectCount();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Registered on the header's scroll view for each inflated row. When the header scrolls,
		 * each registered row's scroll view smooth-scrolls to the same position.
		 */
		class ScrollSyncListener implements CustomHScrollView.ScrollListener{
			
			CustomHScrollView scrollView;
			
			public ScrollSyncListener(CustomHScrollView scrollView){
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder mHolder = null;
				
			tagIntersectItem curveItem = new tagIntersectItem();			
			// Each row is fetched again from the manager on every bind, so the adapter never shows
			// stale copies.
			RoadDesignManager.getInstance().GetIntersectItem(position, curveItem);
			
			// Only newly inflated views find their fields and register a header listener. Recycled
			// views reuse the tagged holder, so each row view registers exactly once.
			if(convertView == null){
				convertView = inflater.inflate(itemLayoutRes, null);			
				CustomHScrollView scrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);			
				mHolder = new ItemViewHolder();
			
				mHolder.scrollView = scrollView;				
				mHolder.indexText = (TextView) convertView.findViewById(R.id.textView1);
				mHolder.nameText = (TextView) convertView.findViewById(R.id.textView2);
				mHolder.northText = (TextView) convertView.findViewById(R.id.textView3);
				mHolder.eastText = (TextView) convertView.findViewById(R.id.textView4);
				mHolder.fullParamText = (TextView) convertView.findViewById(R.id.textView5);
				mHolder.a1Text = (TextView) convertView.findViewById(R.id.textView6);
				mHolder.radiusText = (TextView) convertView.findViewById(R.id.textView7);
				mHolder.a2Text = (TextView) convertView.findViewById(R.id.textView8);
				mHolder.mileageText = (TextView) convertView.findViewById(R.id.textView9);
				mHolder.lengthText = (TextView) convertView.findViewById(R.id.textView10);
				mHolder.radius2Text = (TextView) convertView.findViewById(R.id.textView11);
				mHolder.length2Text = (TextView) convertView.findViewById(R.id.textView12);
				mHolder.a3Text = (TextView) convertView.findViewById(R.id.textView13);
			
				// keep the row's scroll position in sync with the header
				RelativeLayout layout = titleLayout;
				CustomHScrollView head = (CustomHScrollView) layout.findViewById(R.id.horizontalScrollView1);
				head.addScrollListener(new ScrollSyncListener(scrollView));

				convertView.setTag(mHolder);
				holders.add(mHolder);
			}
			else {
				mHolder = (ItemViewHolder)convertView.getTag();
			}
			
			mHolder.indexText.setText(String.valueOf(position + 1));
			mHolder.nameText.setText(curveItem.getName());
			mHolder.northText.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getNorth())));
			mHolder.eastText.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getEast())));
			mHolder.a1Text.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getA1())));
			mHolder.radiusText.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getRadius())));
			mHolder.a2Text.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getA2())));
			mHolder.mileageText.setText(String.valueOf(GeoMath.convertDistance(curveItem.getMileage())));
			
			// Length, second radius, second length and A3 are shown only when full parameters are
			// set; otherwise they are blanked so a recycled view does not show another row's
			// values.
			if(curveItem.getFullParam()){
				mHolder.fullParamText.setText(getString(R.string.button_yes));
				mHolder.lengthText.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getLength())));
				mHolder.radius2Text.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getRadius2())));
				mHolder.length2Text.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getLength2())));
				mHolder.a3Text.setText(String.format(Locale.CHINESE,"%.3f", GeoMath.convertDistance(curveItem.getA3())));
			}
			else{
				mHolder.fullParamText.setText(getString(R.string.button_no));
				mHolder.lengthText.setText("");
				mHolder.radius2Text.setText("");
				mHolder.length2Text.setText("");
				mHolder.a3Text.setText("");
			}
			
			if (selectedPosition == position){
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
			// Clears a selection that points past the current rows. For example, with three items
			// and row 2 selected, deleting one leaves a count of 2, so 2 >= 2 resets the selection
			// to -1.
			if(selectedPosition >= RoadDesignManager.getInstance().GetIntersectCount()){
				selectedPosition = -1;
			}
			
			return convertView;
		}

	}
	
	/**
	 * Caches the row's views so that a recycled row skips repeating the findViewById lookups.
	 */
	class ItemViewHolder {
		HorizontalScrollView scrollView;
		TextView indexText;
		TextView nameText;
		TextView northText;
		TextView eastText;
		TextView fullParamText;
		TextView a1Text;
		TextView radiusText;
		TextView a2Text;
		TextView mileageText;
		TextView lengthText;
		TextView radius2Text;
		TextView length2Text;
		TextView a3Text;
	}
	
	/**
	 * 滑动处理监听器
	 */
	class ScrollTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout layout = titleLayout;
			HorizontalScrollView head = (HorizontalScrollView) layout.findViewById(R.id.horizontalScrollView1);
			head.onTouchEvent(event);
			return false;
		}
	}
}
