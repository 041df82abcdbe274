/*
 * Shows the stakeout lines held by one of four line-library singletons and lets the user add,
 * edit, delete, import, export and stake out those lines. The library is chosen once in onCreate
 * from the LineLibraryFlag extra. Each edit or file pick is handed to another activity through
 * startActivityForResult. onActivityResult branches first on the result code and then on the
 * request code, writes into lineLibrary, and calls refresh so the CommonListActivity base redraws
 * through getRowCount and getRowData. Starting a stakeout either opens a settings screen, whose
 * answer configures StakeoutManager or StakeNodeMaker, or goes straight to MainSurveyActivity with
 * a work-mode code. goBack and every stakeout path end in the overridden finish.
 */
package com.pellatec.survey.stakeout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.electric.ElectricLineStakeout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class StakeoutLineLibraryActivity extends CommonListActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, SingleChoiceDialogFragment.SelectionListener {
	/**
	 * Values 1, 2 and 3 select the geology, existing-line and electric libraries. Any other value,
	 * including the -1 default, uses StakeoutManager. startStakeout branches on this same value.
	 */
	private int labraryFlag = -1;//判断启动StakeoutLineLibraryActivity的开关（0，填数值时是放样和1，填数值是是地质放样）
	/**
	 * When false, the stakeout paths start MainSurveyActivity before finishing. When true, they
	 * only finish.
	 */
	private boolean lineBooleanFlag = false;//判断生成界面和线路放样界面需不需要返回主界面
	/**
	 * Assigned in every branch of onCreate; all list callbacks read and write this library.
	 */
	StakeLineFileManager lineLibrary = null;
	private View optionView;
	private CheckBox startMileCheckBox;
	private View importView;
	private Spinner importTypeSpinner;
	/**
	 * Point spacing typed in the import dialog for coordinate files. It is kept in a field because
	 * the chosen file only comes back later, in onActivityResult, and it stays 0 until the user
	 * confirms a coordinate-file import.
	 */
	private double importInterval = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.point_line_filetitle;
		layoutId = R.layout.point_line_activity_main;
		super.onCreate(savedInstanceState);

		// A missing extra gives -1, which falls to the StakeoutManager branch below.
		labraryFlag = getIntent().getIntExtra("LineLibraryFlag", -1);
		lineBooleanFlag = getIntent().getBooleanExtra("LineBooleanFlag",false);
		if (labraryFlag == 1) {
			lineLibrary = GeologyLineStakeout.getInstance();
			setViewText(R.id.mheader_text_view,
					getString(R.string.GeologyLine_Stakeout));
		} else if (labraryFlag == 2){
			lineLibrary = ExistingLineStakeout.getInstance();
			setViewText(R.id.mheader_text_view,
					getString(R.string.ExistingLine_Stakeout));
		}else if (labraryFlag == 3){
			lineLibrary = ElectricLineStakeout.getInstance();
			
			setViewText(R.id.mheader_text_view,
					getString(R.string.string_function_electric_survey));			
		} else {
			lineLibrary = StakeoutManager.getInstance();
			setViewText(R.id.mheader_text_view,
					getString(R.string.tool_data_input_line_lib));
		}

		bindButtons();
	}

	private void bindButtons() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);
		((Button) findViewById(R.id.button4)).setOnClickListener(this);
		((Button) findViewById(R.id.button5)).setOnClickListener(this);
		((Button) findViewById(R.id.button6)).setOnClickListener(this);
		((Button) findViewById(R.id.button7)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button8)).setOnClickListener(this);
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View rowView) {
		// Column order must match the value order built in getRowData: index, name, start mileage,
		// length, azimuth.
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView)rowView.findViewById(R.id.line_number));
		list.add((TextView)rowView.findViewById(R.id.line_name));
		list.add((TextView)rowView.findViewById(R.id.startmile));
		list.add((TextView)rowView.findViewById(R.id.miles));
		list.add((TextView)rowView.findViewById(R.id.fangwei));
		return list;
	}

	
	
	@Override
	protected int getRowCount() {
		// Reports zero rows while no library is set.
		return (lineLibrary==null?0:lineLibrary.GetPolylineCount());
	}



	@Override
	protected ArrayList<String> getRowData(int index) {
		// GetPolylineItem fills a caller-owned item rather than returning one, so a fresh item is
		// made per row.
		tagPolylineItem pItem = new tagPolylineItem();
		lineLibrary.GetPolylineItem(index, pItem);

		ArrayList<String> values = new ArrayList<String>();
		// The first column is the zero-based list position, not a value stored in the item.
		values.add(""+index);
		values.add(pItem.getName());
		// The mileage goes through GeoMath.convertLength and is then formatted by the mileage type
		// from SystemConfig.
		values.add(SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.convertLength(pItem.getMileage())));
		// The length always shows three decimals, for example 50.5 becomes "50.500".
		// Locale.CHINESE keeps a dot as the decimal separator.
		values.add( String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(pItem.getLength())));
		values.add(AngleFormatter.format(pItem.getAzimuth(), 2, 4));
		
		return values;
	}

	



	@Override
	protected void deleteAll() {
		lineLibrary.ClearFile();
		refresh();	
	}

	@Override
	protected void deleteRow(int index) {
		lineLibrary.DeletePolylineItem(index);
		// Mileages are recalculated after each single-line delete, add and edit, so stored values
		// follow the new line order.
		lineLibrary.recalcMileage();
		refresh();
	}

	




	/**
	 * Builds the options dialog without showing it; onClick calls show on the returned builder.
	 */
	public AlertDialog.Builder initViews() {
		optionView = LayoutInflater.from(this).inflate(R.layout.point_line_option, null);
		startMileCheckBox = (CheckBox) optionView.findViewById(R.id.checkBox_startmile);
		// The checkbox starts from the library's current auto-mileage setting.
		startMileCheckBox.setChecked(lineLibrary.isAutoMileage());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_option).setView(optionView).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                
                //框里点击确定才能执行
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                        // The setting is written on OK whether or not it changed. The list is
                        // refreshed only when auto mileage ends up on.
                        lineLibrary.setAutoMileage(startMileCheckBox.isChecked());
                        if(startMileCheckBox.isChecked())
                        {
                                refresh();
                        }
                }
        }).setNegativeButton(R.string.button_cancel,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		return builder;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The header back button and button8 both leave through goBack.
		case R.id.btn_back:
		case R.id.button8:
			goBack();
			break;
		case R.id.button1:
			addLine();
			break;
		case R.id.button2:
			editLine();
			break;
		case R.id.button3:
			showDeleteDialog();
			break;
		case R.id.button4:
			initViews().show();
			break;
		case R.id.button5:
			startStakeout();
			break;
		case R.id.button6:
			showImportDialog();
			break;
		case R.id.button7:
			exportLineFile();
			break;

		default:
			break;
		}
	}

	/**
	 * The export file name is chosen in FileSelectActivity with request code 4. The save happens
	 * in onActivityResult when result code 2 comes back.
	 */
	private void exportLineFile() {
		Intent intent = new Intent(this,FileSelectActivity.class);
		ArrayList<String> fileFormats = new ArrayList<String>();
		fileFormats.add("*.SL");

		// Lets the user type a new file name rather than only pick an existing one.
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormats);
		startActivityForResult(intent, 4);
	}

	private void startStakeout() {
		// Every branch below reads the selected row, so nothing starts without a selection.
		if (getSelectedPosition() == ListView.INVALID_POSITION) {
			showToast(R.string.toast_stake_line_select_null);
			return;
		}

		// With flag -1 the current index is left alone and the switch falls to default, so nothing
		// is launched.
		if(labraryFlag>=0) {
			lineLibrary.setCurrentIndex(getSelectedPosition());
		}
		switch (labraryFlag) {
		case 0: {
				tagPolylineItem pItem = new tagPolylineItem();
				lineLibrary.GetPolylineItem(getSelectedPosition(), pItem);
				Intent intentGeology = new Intent();
				intentGeology.setClass(this, LineStakeoutSettingActivity.class);
				intentGeology.putExtra("StakeMilage", pItem.getMileage());
				intentGeology.putExtra("MinMilage", pItem.getMileage());
				// The allowed range runs from the line's start to its end. For example, mileage
				// 1200 and length 350 give MinMilage 1200 and MaxMilage 1550.
				intentGeology.putExtra("MaxMilage", pItem.getMileage() + pItem.getLength());
				intentGeology.setClass(this, LineStakeoutSettingActivity.class);
				startActivityForResult(intentGeology, 0);
			}
			break;
		case 1: {
				tagPolylineItem pItem = new tagPolylineItem();
				lineLibrary.GetPolylineItem(getSelectedPosition(), pItem);
				Intent intentGeology = new Intent();
				intentGeology.setClass(this, GeologyStakeoutSettingActivity.class);
				intentGeology.putExtra("StakeMilage", pItem.getMileage());
				intentGeology.putExtra("MinMilage", pItem.getMileage());
				intentGeology.putExtra("MaxMilage", pItem.getMileage() + pItem.getLength());
				
				// Request code 3 is also used by the import file pick. onActivityResult tells them
				// apart by result code: 30 for this settings screen, 2 for the file pick.
				startActivityForResult(intentGeology, 3);
			}
			break;
		case 2:{
			if(lineBooleanFlag==false){
				Intent intent=new Intent(this,MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getCode());
				startActivity(intent);
			}
			// finish also resets the library, after setCurrentIndex above has run.
			finish();
			break;
		}case 3:{
			if(lineBooleanFlag==false){
				Intent intent=new Intent(this,MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode());
				startActivity(intent);
			}
			finish();
			break;
		}
		default:
			break;
		}		
	}
	
	private void showImportDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		importView = LayoutInflater.from(this).inflate(R.layout.line_import_data, null);
		importTypeSpinner = (Spinner) importView.findViewById(R.id.spinner_type);
		// Spinner position 0 means a line library file and 1 means a coordinate file. The OK
		// handler and onItemSelected use the same order.
		String[] modeStrings = new String[]{getString(R.string.spinner_item_line_import_library_file),getString(R.string.spinner_item_line_import_coordinate_file)};
		SpinnerAdapter modeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,modeStrings){};
		importTypeSpinner.setAdapter(modeAdapter);
		importTypeSpinner.setSelection(0);
		importTypeSpinner.setOnItemSelectedListener(this);
		
		EditText editText = (EditText)importView.findViewById(R.id.editText1);
		tagPolylineItem pItem = new tagPolylineItem();
		// Pre-fills the field with the end mileage of the last line. For example, mileage 100 and
		// length 50.5 show "150.500" after convertLength.
		lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount()-1,pItem);
		editText.setText( String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(pItem.getMileage()+pItem.getLength())));
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.button_import);
		builder.setView(importView);
		// The dialog can only be closed through its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A library file may be .SL or .rnb. Any other choice reads the interval now,
				// before leaving for the file picker.
				if(importTypeSpinner.getSelectedItemPosition()==0)
				{
					Intent intent = new Intent(StakeoutLineLibraryActivity.this,FileSelectActivity.class);
					ArrayList<String> fileFormats = new ArrayList<String>();
					fileFormats.add("*.SL");
					fileFormats.add("*.rnb");
					intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
					intent.putStringArrayListExtra("FileFormatList", fileFormats);
					startActivityForResult(intent, 3);
				}
				else
				{
					EditText editText = (EditText)importView.findViewById(R.id.editText1);				
					// Parsed here because the chosen path arrives later in onActivityResult, where
					// importPointList uses this value.
					importInterval = GeoMath.parseDouble(editText.getText().toString());
					Intent intent = new Intent(StakeoutLineLibraryActivity.this,FileSelectActivity.class);
					ArrayList<String> fileFormats = new ArrayList<String>();
					fileFormats.add("*.dat");
					
					intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
					intent.putStringArrayListExtra("FileFormatList", fileFormats);
					startActivityForResult(intent,3);
				}
				// Both buttons set the dialog's mShowing flag to true through setDialogShowing.
				setDialogShowing(true, dialog);
				
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogShowing(true, dialog);
			}
		});
		
		builder.create().show();
	}
	
	// Sets the dialog's private "mShowing" flag through reflection
	protected void setDialogShowing(boolean b, DialogInterface dialog) {
		Field field;
		try {
			// The field is looked up only on the direct superclass of the dialog's runtime class.
			// If that class does not declare it, the exception is caught and nothing changes.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLine() {
		// Geology libraries first ask whether to add a straight line or parallel lines. The answer
		// comes back through onSelected with dialog id 1.
		if (labraryFlag == 1) 
		{
			ArrayList<String> dataTypeList = new ArrayList<String>();
			dataTypeList.add(getString(R.string.string_straight_line));
			dataTypeList.add(getString(R.string.ParallelLine));
			SingleChoiceDialogFragment fragment = SingleChoiceDialogFragment.newInstance(StringResources.getString(R.string.string_data_type), dataTypeList, 1);
			fragment.setListener(this);
			fragment.show(getFragmentManager(), "Dialog");
		} 
		else 
		{
			Intent intent = new Intent();
			intent.setClass(this, EditLineItemActivity.class);
			intent.putExtra("EditMode", false);
			// For the electric library, a new line starts where the last stored line ends, so
			// consecutive lines chain end to start.
			if(labraryFlag == 3&&lineLibrary.GetPolylineCount()>0)
			{
				intent.putExtra("StartPoint", true);
				tagPolylineItem pItem = new tagPolylineItem();
				lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount()-1, pItem);
				intent.putExtra("PolylineStartName", pItem.getEndName());
				intent.putExtra("PolylineStartNorth", pItem.getEndNorth());
				intent.putExtra("PolylineStartEast", pItem.getEndEast());
				intent.putExtra("PolylineStartHeight", pItem.getEndHeight());
			}
			startActivityForResult(intent, 1);
		}
	}

	private void editLine() {
		int index = getSelectedPosition();
		if (index == ListView.INVALID_POSITION) {
			Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
		} else {
			tagPolylineItem pItem = new tagPolylineItem();
			lineLibrary.GetPolylineItem(index, pItem);
			Intent intent = new Intent();
			intent.setClass(this, EditLineItemActivity.class);
			// Edit mode sends every field of the selected item. Request code 2 makes the result
			// replace that same position.
			intent.putExtra("EditMode", true);
			intent.putExtra("PolylineName", pItem.getName());
			intent.putExtra("PolylineAzimuth", pItem.getAzimuth());
			intent.putExtra("PolylineLength", pItem.getLength());
			intent.putExtra("PolylineMileage", pItem.getMileage());
			intent.putExtra("PolylineStartName", pItem.getStartName());
			intent.putExtra("PolylineStartNorth", pItem.getStartNorth());
			intent.putExtra("PolylineStartEast", pItem.getStartEast());
			intent.putExtra("PolylineStartHeight", pItem.getStartHeight());
			intent.putExtra("PolylineEndName", pItem.getEndName());
			intent.putExtra("PolylineEndNorth", pItem.getEndNorth());
			intent.putExtra("PolylineEndEast", pItem.getEndEast());
			intent.putExtra("PolylineEndHeight", pItem.getEndHeight());
			startActivityForResult(intent, 2);
		}
	}

	private void goBack() {
		// Clears the library's current line for every flag except -1.
		if(labraryFlag!=-1)
		{
			lineLibrary.setCurrentIndex(-1);
		}
		finish();
	}

	@Override
	public void finish() {
		// Each close resets the library and reports RESULT_CANCELED, even after a stakeout has
		// been configured.
		lineLibrary.reset();
		setResult(Activity.RESULT_CANCELED);
		super.finish();
	}

	private void mergeLibrary(StakeLineFileManager tempLibrary)
	{
		for(int i = 0; i < tempLibrary.GetPolylineCount();i++)
		{
			tagPolylineItem pItem = new tagPolylineItem();
			tempLibrary.GetPolylineItem(i, pItem);
			// Items are appended in the temporary library's order after the existing lines.
			lineLibrary.AddPolylineItem(pItem);
		}

		showGravityToast(R.string.toast_input_line_success, Gravity.CENTER);
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns when no data came back, for example when the user backed out of the child
		// screen.
		if(intent == null)
		{	return;}
		
		// Result code 10 carries a full line item from EditLineItemActivity. Request 1 appends it
		// and request 2 overwrites an existing row.
		if(resultCode == 10)
		{
			tagPolylineItem pItem = new tagPolylineItem();
			pItem.setName(intent.getStringExtra("PolylineName"));
			pItem.setAzimuth(intent.getDoubleExtra("PolylineAzimuth",0));
			pItem.setLength(intent.getDoubleExtra("PolylineLength",0));
			pItem.setMileage(intent.getDoubleExtra("PolylineMileage",0));
			pItem.setStartName(intent.getStringExtra("PolylineStartName"));
			pItem.setStartNorth(intent.getDoubleExtra("PolylineStartNorth",0));
			pItem.setStartEast(intent.getDoubleExtra("PolylineStartEast",0));
			pItem.setStartHeight(intent.getDoubleExtra("PolylineStartHeight",0));
			pItem.setEndName(intent.getStringExtra("PolylineEndName"));
			pItem.setEndNorth(intent.getDoubleExtra("PolylineEndNorth",0));
			pItem.setEndEast(intent.getDoubleExtra("PolylineEndEast",0));
			pItem.setEndHeight(intent.getDoubleExtra("PolylineEndHeight",0));
			
			if(requestCode ==1)
			{
				lineLibrary.AddPolylineItem(pItem);
				lineLibrary.recalcMileage();
				refresh();
			}
			else if(requestCode == 2)
			{
				// Writes to the row selected now, so the selection must be unchanged from the one
				// editLine read.
				lineLibrary.SetPolylineItem(getSelectedPosition(),pItem);
				lineLibrary.recalcMileage();
				refresh();
			}
		}
		else if(resultCode == 2)
		{
			if(requestCode == 3)
			{
				String  rootPath = intent.getStringExtra("RootPath");
				if(rootPath == null)
				{
					return;
				}
				
				// The extension check works on a lower-cased copy, so "ROAD.SL" matches "sl". The
				// original path is still what gets loaded.
				String file_path = rootPath.toLowerCase();
				
				StakeLineFileManager tempLibrary = new StakeLineFileManager();
				if(file_path.endsWith("sl")){
					// The temporary library takes StakeoutManager's auto-mileage setting whichever
					// library this screen shows.
					tempLibrary.setAutoMileage(StakeoutManager.getInstance().isAutoMileage());
					if(tempLibrary.loadFromFile(rootPath))
					{	
						mergeLibrary(tempLibrary);
					}
				}else if(file_path.endsWith("rnb")){
					if(tempLibrary.importLegacyFile(rootPath))
					{
						mergeLibrary(tempLibrary);
					}
				}
				else if(file_path.endsWith("dat"))
				{
					// Uses the spacing captured when the import dialog was confirmed.
					if(tempLibrary.importPointList(rootPath,importInterval))
					{
						mergeLibrary(tempLibrary);
					}
				}
			}
			else if (requestCode == 4) {
				String  filename = intent.getStringExtra("RootPath");
				if(filename != null)
				{
					// A toast appears only when the save succeeds; a failed save shows nothing.
					if (lineLibrary.saveToFile(filename)) 
					{
						showGravityToast(R.string.toast_export_line_success, Gravity.CENTER);
					}
				}
			}
		}
		else if(resultCode == 30)
		{
			// Result code 30 comes from a stakeout settings screen. Request 0 is line stakeout and
			// request 3 is geology stakeout.
			if(requestCode==0)
			{
				boolean startStakeout =intent.getBooleanExtra("StakePoint",false);
				double stakeMileage = intent.getDoubleExtra("StakeMileage",0);
				int makeType = intent.getIntExtra("MakeType",0);
				double interval = intent.getDoubleExtra("StakeInterval", 0);
				
				// Node use is always updated. Make type and interval are set before buildNodes,
				// which is followed by moveToMileage.
				StakeoutManager.getInstance().setUseNodes(startStakeout);
				if(startStakeout)
				{
					StakeoutManager.getInstance().setMakeType(eMakeType.swigToEnum(makeType));
					StakeoutManager.getInstance().setInterval(interval);
					StakeoutManager.getInstance().buildNodes();
					StakeoutManager.getInstance().moveToMileage(stakeMileage);
				}
				if(lineBooleanFlag==false){
					Intent nIntent = new Intent(this, MainSurveyActivity.class);
					nIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getCode());
					startActivity(nIntent);
				}
				finish();
			}
			else if(requestCode == 3)
			{
				double stakeMileage = intent.getDoubleExtra("StakeMileage", 0);
				int makeType = intent.getIntExtra("MakeType", 0);
				double interval = intent.getDoubleExtra("StakeInterval", 0);				
				// Interval and make type are set before rebuildNodes; the chosen mileage is then
				// inserted as a node.
				StakeNodeMaker.getInstance().setInterval(interval);
				StakeNodeMaker.getInstance().setMakeType(eMakeType.swigToEnum(makeType));
				StakeNodeMaker.getInstance().rebuildNodes();
				StakeNodeMaker.getInstance().insertNodeAt(stakeMileage);
				if(lineBooleanFlag==false){
					Intent nIntent = new Intent(this, MainSurveyActivity.class);
					nIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getCode());
					startActivity(nIntent);
				}
				finish();
			}
		}
		else if(resultCode == 20)
		{
			// Result code 20 with request 5 comes from AddParallelLineActivity. The offset lines
			// are built from the row that is still selected.
			if(requestCode == 5)
			{
				tagPolylineItem pItem = new tagPolylineItem();
				lineLibrary.GetPolylineItem(getSelectedPosition(), pItem);				
				double lineInterval = intent.getDoubleExtra("LineInterval", 0);
				int lineRight = intent.getIntExtra("LineRightNum", 0);
				int lineLeft = intent.getIntExtra("LineLeftNum", 0);
				GeologyLineStakeout.getInstance().addOffsetLines(pItem,lineInterval,lineRight,lineLeft);
				
				refresh();
			}
		}
		
	}

	@Override
	public void onSelected(int dialogId, int position, ArrayList<String> resultList) {
		switch (dialogId) {
		case 1:
			// Position 0 opens the same add-line editor as addLine. Position 1 needs a selected
			// row to offset from.
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(this, EditLineItemActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 1);
			} else if (position == 1) {
				if (getSelectedPosition() < 0) {
					Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, AddParallelLineActivity.class);
					startActivityForResult(intent,5);
				}
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The interval field is editable only for coordinate-file imports.
		switch (position) {
		case 0:
			((EditText)importView.findViewById(R.id.editText1)).setEnabled(false);
			break;
		case 1:
			((EditText)importView.findViewById(R.id.editText1)).setEnabled(true);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
