/*
 * Lists the saved road library entries and routes the user from a chosen entry into design editing
 * or stake-out. Rows come from the shared RoadLibraryList; the new, open, edit and delete buttons
 * work on RoadDesignManager or the list, while OK loads the selected file into
 * RoadStakeoutManager. The RoadLibraryFlag extra picks what OK does (1 stakes the road directly, 0
 * first asks for a stake-out type), and RoadBooleanFlag, when true, keeps the survey screen from
 * being opened so this screen just closes. Child screens report back through onActivityResult,
 * keyed by both request and result code.
 */
package com.pellatec.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.R;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.RoadDesignCrossPointActivity;
import com.pellatec.survey.road.RoadDesignElementActivity;
import com.pellatec.survey.road.RoadStakeoutSettingActivity;

import java.io.File;
import java.util.ArrayList;

public class RoadLibraryActivity extends CommonListActivity implements View.OnClickListener, SingleChoiceDialogFragment.SelectionListener
{
	/**
	 * Replies from design screens (this code and REQUEST_NEW_ROAD) are acted on only when they
	 * carry result code 20, which refreshes the list.
	 */
	private static final int REQUEST_ROAD_DESIGN = 0;
	private static final int REQUEST_NEW_ROAD = 1;
	/**
	 * Shares the value 3 with REQUEST_STAKE_SETTING_POINT_HORDE; onActivityResult tells the two
	 * apart by result code, 2 for a picked file and 30 for finished stake settings.
	 */
	private static final int REQUEST_OPEN_DESIGN_FILE = 3;
	private static final int REQUEST_STAKE_SETTING_POINT_HORDE = 3;
	private static final int REQUEST_STAKE_SETTING_HORIZONTALLEVEL = 4;
	private static final int REQUEST_STAKE_BRIDGE_SETTING = 5;
	
	/**
	 * Passed to the stake-type dialog and checked in onSelected, so replies from any other dialog
	 * id are ignored.
	 */
	private static final int DIALOG_ROAD_TYPE = 2;
	
	/**
	 * From the RoadLibraryFlag extra: 1 makes OK stake the road directly, 0 makes OK offer the
	 * stake-type dialog, and any other value, including the default -1, makes OK just close.
	 */
	private int roadLibraryFlag = -1;
	/**
	 * From the RoadBooleanFlag extra; when true, a finished selection only closes this screen
	 * instead of also opening MainSurveyActivity.
	 */
	private boolean roadBooleanFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Assigned ahead of super.onCreate so both ids are already set while the base class's
		// onCreate runs.
		itemLayoutId = R.layout.point_road_filetitle;
        layoutId = R.layout.point_road_activity_main;
        
		super.onCreate(savedInstanceState);
		
		// Missing extras fall back to -1 and false, so by default OK simply closes the screen.
		Intent intent = getIntent();
        roadLibraryFlag = intent.getIntExtra("RoadLibraryFlag", -1);
        roadBooleanFlag = intent.getBooleanExtra("RoadBooleanFlag", false);
        
        initViews();
        
        refresh();
	}
	
	private void initViews()
	{
		Button button;
		
		button = (Button) this.findViewById(R.id.button1);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.button2);
		button.setOnClickListener(this);
		
		button = (Button) this.findViewById(R.id.button3);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.button4);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.button5);
		button.setOnClickListener(this);
		
		button = (Button) this.findViewById(R.id.button6);
		button.setOnClickListener(this);
		button = (Button) this.findViewById(R.id.button_back);
		button.setOnClickListener(this);
	}
	
	@Override
	protected ArrayList<TextView> getColumnViews(View layout) 
	{
		ArrayList<TextView> columnViews = new ArrayList<TextView>();
		columnViews.add((TextView) layout.findViewById(R.id.line_number));
		columnViews.add((TextView) layout.findViewById(R.id.line_name));
		columnViews.add((TextView) layout.findViewById(R.id.filepath));
		return columnViews;
	}

	@Override
	protected int getRowCount() 
	{
		// Rows are read live from the shared list, so changes made there show up on the next
		// refresh.
		return RoadLibraryList.getInstance().getCount();
	}

	@Override
	protected ArrayList<String> getRowData(int rowId) 
	{
		RoadLibraryItem item = RoadLibraryList.getInstance().getItem(rowId);
		
		ArrayList<String> rowData = new ArrayList<String>();
		
		// First column is a 1-based row number; the second and third are the entry's name and
		// displayed path.
		rowData.add(String.valueOf(rowId+1));
		
    	rowData.add(item.name);
    	
    	// a leading '@' stands for the project directory
    	String filepath = item.filePath;
    	// Only paths longer than four characters are expanded; for example '@/road/A.rec' with
    	// project directory '/sdcard/P' is shown as '/sdcard/P/road/A.rec'.
    	if( item.filePath.length() > 4 && item.filePath.charAt(0) == '@' )
    	{
    		filepath = ProjectManager.getInstance().getProjectDir();
    		filepath += item.filePath.substring(1);
    	}
    	rowData.add(filepath);
		return rowData;
	}

	@Override
	protected void deleteAll() 
	{
	}

	@Override
	protected void deleteRow(int position) 
	{
		// removeItem also deletes the entry's data file; saveDefault then rewrites the library
		// file so the removal is kept on disk.
		RoadLibraryList.getInstance().removeItem(position);
		
		refresh();
		
    	RoadLibraryList.getInstance().saveDefault();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.button1:
		{
			Intent intent = new Intent();
			intent.setClass(this, RoadDesignActivity.class);
			// The shared RoadDesignManager is reset before the designer opens, as editSelectedItem
			// also does before loading a file.
			RoadDesignManager.getInstance().reset();
			this.startActivityForResult(intent, REQUEST_ROAD_DESIGN);
			break;
		}
		case R.id.button2: // open from file
			openFileSelector();
			break;
		case R.id.button3: // edit
			editSelectedItem();
			break;
		case R.id.button4:
		{
			// No selection (negative) or an index past the last row shows a toast instead of
			// opening the delete dialog.
			if( this.getSelectedPosition()<0 || this.getSelectedPosition() >= this.getRowCount() )
			{
				Toast toast = Toast.makeText(this,  R.string.toast_select_item_delete, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			
			showDeleteDialog();
			break;
		}
		case R.id.button5:  // ok
			confirmSelection();
			break;
		case R.id.button6:
			// Resets the shared stake-out state before closing, whereas the back button closes
			// without touching it.
			RoadStakeoutManager.getInstance2().resetStake();
			finish();
			break;
		case R.id.button_back: // close
			finish();
			break;
		}
	}
	
	private void confirmSelection()
	{
		// Only flags 0 and 1 lead anywhere; any other flag closes the screen on OK.
		if( roadLibraryFlag != 0 && roadLibraryFlag != 1 )
		{
			finish();
			return;
		}
		
		if( getSelectedPosition() < 0 )
		{
			showToast(R.string.toast_road_select_please);
			return;
		}
		
		if( getSelectedPosition()<0 )
		{
			showToast(R.string.toast_road_select_please);
			return;
		}
		
		if( roadLibraryFlag == 1 )
		{
			String filepath = RoadLibraryList.getInstance().getItem(getSelectedPosition()).filePath;
			
        	// A leading '@' is replaced by the project directory before the file is checked on
        	// disk, as in onSelected.
        	if( filepath.charAt(0) == '@' )
        	{
        		filepath = ProjectManager.getInstance().getProjectDir() + filepath.substring(1);
        	}
			
	    	//check file exist
	    	File testfile = new File(filepath);
	    	// A missing file drops the entry from the in-memory list and the screen; this path
	    	// does not call saveDefault.
	    	if( testfile.exists() == false )
	    	{
	    		// lost file
	    		showToast(R.string.toast_file_select_not_exist);
	        	
	    		// remove from library list
	    		RoadLibraryList.getInstance().removeItem(this.getSelectedPosition());
	        	
	    		// refresh file list
	    		this.refresh();
	    		
	    		return;
	    	}
		    	
	    	// The file must load and contain a flat curve; either failure leaves the screen open
	    	// with a toast.
	    	if( RoadStakeoutManager.getInstance2().loadFile(filepath) == false )
	    	{
	    		showToast(R.string.toast_file_format_error);
	    	}
	    	else if( RoadStakeoutManager.getInstance2().getFlatCurve() == null )
	    	{
	    		showToast(R.string.toast_road_not_flat_curve);
	    	}
	    	else
	    	{
	    		// setup stakeout mode
	    		RoadStakeoutManager.getInstance2().SetMileageInterval(1.0E+010);
	    		// Interval, zero offset and ROAD_STAKE_TYPE_WAY match option 0 of the stake-type
	    		// dialog in onSelected; recalculate runs after interval and offset are set and
	    		// before the mode is chosen.
	    		RoadStakeoutManager.getInstance2().SetOffset(0);
	    		RoadStakeoutManager.getInstance2().recalculate();
	    		
	    		RoadLibraryItem item = RoadLibraryList.getInstance().getItem(getSelectedPosition());
	    		RoadStakeoutManager.getInstance2().setRoadName(item.name);
	    		RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0.0, 90.0, 0.0);
	    		
	    		// Unlike onSelected option 0, this opens the survey screen in the railway
	    		// stake-out work mode.
	    		if( roadBooleanFlag == false )
	    		{
		    		Intent mainActivityIntent = new Intent(this, MainSurveyActivity.class);
		    		mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_RAILWAY.getCode());
		    		startActivity(mainActivityIntent);
	    		}
	    		finish();
	    	}
		}
		else if( roadLibraryFlag == 0 )
		{
			// The option order matters: the chosen index is the which value switched on in
			// onSelected, from 0 (road way) to 4 (bridge line).
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.string_array_item_roadway));
			items.add(getString(R.string.string_array_item_road_by_point));
			items.add(getString(R.string.string_array_item_measure_cross_section));
			items.add(getString(R.string.string_array_item_road_construction_stakeout));
			items.add(getString(R.string.string_array_item_road_bridge_line_stakeout));
	        SingleChoiceDialogFragment dialogFragment = SingleChoiceDialogFragment.newInstance(StringResources.getString(R.string.string_data_type), items, DIALOG_ROAD_TYPE);
			dialogFragment.setListener(this);
			dialogFragment.show(getFragmentManager(), "Dialog");
		}

	}
	
	private void editSelectedItem()
	{
		// No selection or an out-of-range one shows a toast and opens no editor.
		int position = getSelectedPosition();
    	if( position < 0 || position >= getRowCount() )
    	{
    		showToast( R.string.toast_select_item_edit);
    		return;
    	}

		RoadLibraryItem item = RoadLibraryList.getInstance().getItem(position);
		
		// The shared manager is reset before any load; the editor is picked by the stored path's
		// case-sensitive ending: RP opens the cross-point editor, LE the element editor, rec the
		// general designer, and any other ending opens nothing.
		RoadDesignManager.getInstance().reset();
		if( item.filePath.endsWith("RP") )
    	{
    		if( RoadDesignManager.getInstance().loadIntersectFile(item.filePath) == false )
    		{
    			showToast(R.string.toast_file_format_error);
    		}
    		else
    		{
    			Intent intent = new Intent();
    			intent.setClass(this, RoadDesignCrossPointActivity.class);
    			intent.putExtra("EditMode", true);
    			intent.putExtra("Position", this.getSelectedPosition());
    			this.startActivityForResult(intent, REQUEST_ROAD_DESIGN);
    		}
    	}
		else if( item.filePath.endsWith("LE") )
    	{
    		if( RoadDesignManager.getInstance().loadElementFile(item.filePath) == false )
    		{
    			showToast(R.string.toast_file_format_error);
    		}
    		else
    		{
    			Intent intent = new Intent();
    			intent.setClass(this, RoadDesignElementActivity.class);
    			intent.putExtra("EditMode", true);
    			intent.putExtra("Position", this.getSelectedPosition());
    			this.startActivityForResult(intent, REQUEST_ROAD_DESIGN);
    		}
    	}
		else if( item.filePath.endsWith("rec") )
		{
			// The road name is set before loadFromXml only in this branch; RP and LE files are
			// loaded without setting it.
			RoadDesignManager.getInstance().setRoadName(item.name);
			if( RoadDesignManager.getInstance().loadFromXml(item.filePath) == false )
    		{
    			showToast(R.string.toast_file_format_error);
    		}
    		else
    		{
    			Intent intent = new Intent();
    			intent.setClass(this, RoadDesignActivity.class);
    			intent.putExtra("Position", this.getSelectedPosition());
    			this.startActivityForResult(intent, REQUEST_ROAD_DESIGN);
    		}
		}
	}

	private void openFileSelector()
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		
    	ArrayList<String> formatList = new ArrayList<String>();
    	// Extensions offered for picking; the chosen path comes back with result code 2 and is
    	// handled in onActivityResult.
    	formatList.add("*.RE");
    	formatList.add("*.LE");
    	formatList.add("*.RP");
    	formatList.add("*.IP");
    	formatList.add("*.rec");
    	
    	intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
    	intent.putStringArrayListExtra("FileFormatList", formatList);
    	this.startActivityForResult(intent, REQUEST_OPEN_DESIGN_FILE);
	}

	@Override
	public void onSelected(int id, int which, ArrayList<String> selections) 
	{
		if( id == DIALOG_ROAD_TYPE)
		{
    		// Reached only from the dialog shown when roadLibraryFlag is 0, after confirmSelection
    		// has checked that a row is selected; the file check and load mirror the flag 1 path
    		// there.
    		String filepath = RoadLibraryList.getInstance().getItem(getSelectedPosition()).filePath;
        	if( filepath.charAt(0) == '@' )
        	{
        		filepath = ProjectManager.getInstance().getProjectDir() + filepath.substring(1);
        	}
    		
	    	//check file exist
	    	File testfile = new File(filepath);
	    	if( testfile.exists() == false )
	    	{
	    		showToast(R.string.toast_file_select_not_exist);
	        	
	    		// remove from library list
	    		RoadLibraryList.getInstance().removeItem(this.getSelectedPosition());
	        	
	    		// refresh file list
	    		this.refresh();
	    		
	    		return;
	    	}
	    	
	    	if( RoadStakeoutManager.getInstance2().loadFile(filepath) == false )
	    	{
	    		showToast(R.string.toast_file_format_error);
	    	}
	    	else if( RoadStakeoutManager.getInstance2().getFlatCurve() == null )
	    	{
	    		showToast(R.string.toast_road_not_flat_curve);
	    	}
	    	else
	    	{
	    		// setup stakeout mode
	    		if( which == 0 )
	    		{
	    			// Option 0 uses the same interval as confirmSelection; every other option sets
	    			// -1.0, which options 1 and 2 later replace with the peg interval in
	    			// onActivityResult, while options 3 and 4 keep it.
	    			RoadStakeoutManager.getInstance2().SetMileageInterval(1.0E+010);
	    		}
	    		else
	    		{
	    			RoadStakeoutManager.getInstance2().SetMileageInterval(-1.0);
	    		}
	    		RoadStakeoutManager.getInstance2().SetOffset(0);
	    		RoadStakeoutManager.getInstance2().recalculate();
	    		
	    		// Cases 0 and 3 finish at once; cases 1, 2 and 4 open a settings screen whose
	    		// result code 30 reply completes the stake-out in onActivityResult.
	    		switch(which)
	    		{
	    		case 0:
	    		{
		    		RoadLibraryItem item = RoadLibraryList.getInstance().getItem(getSelectedPosition());
		    		RoadStakeoutManager.getInstance2().setRoadName(item.name);
		    		RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0.0, 90.0, 0.0);
		    		
		    		if( roadBooleanFlag == false )
		    		{
			    		Intent intent = new Intent(this, MainSurveyActivity.class);
			    		intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
			    		startActivity(intent);
		    		}
		    		finish();
	    			break;
	    		}
	    		case 1:
	    		{
	    			Intent intent = new Intent();
	    			intent.setClass(this, RoadStakeoutSettingActivity.class);
	    			intent.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
	    			this.startActivityForResult(intent, REQUEST_STAKE_SETTING_POINT_HORDE);
	    			break;
	    		}
	    		case 2:
	    		{
	    			Intent intent = new Intent();
	    			intent.setClass(this, RoadStakeoutSettingActivity.class);
	    			intent.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
	    			this.startActivityForResult(intent, REQUEST_STAKE_SETTING_HORIZONTALLEVEL);
	    			break;
	    		}
	    		case 3:
	    		{
	    			// Construction mode is set with all three numeric arguments zero, unlike
	    			// road-way mode's 0, 90, 0.
	    			RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION, 0.0, 0.0, 0.0);
	    			if( roadBooleanFlag == false )
	    			{
		    			Intent mainActivityIntent = new Intent(this, MainSurveyActivity.class);
			    		mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
			    		startActivity(mainActivityIntent);
	    			}
	    			finish();
	    			break;
	    		}
	    		case 4:
	    		{
	    			Intent intent = new Intent();
	    			intent.setClass(this, BridgeLineLibraryManageActivity.class);
	    			this.startActivityForResult(intent, REQUEST_STAKE_BRIDGE_SETTING);
	    			break;
	    		}
	    		}
	    	}

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Result code 20 refreshes the list whatever the request; code 2 is handled only for a
		// picked file and code 30 only for the three stake settings screens; other codes are
		// ignored.
		if( resultCode == 20 )
		{
			refresh();
		}
		else if( resultCode == 2 )
		{
			if( requestCode == REQUEST_OPEN_DESIGN_FILE )
	    	{
	    		// The picked path is read back from the same RootPath extra that carried the start
	    		// folder to FileSelectActivity.
	    		String filepath = intent.getStringExtra("RootPath");
	    		if( filepath != null )
	    		{
	    			if( RoadDesignManager.getInstance().loadFile(filepath) == false )
		    		{
		    			showToast(R.string.toast_file_format_error);
		    		}
	    			else
	    			{
	    				String ext = filepath.substring(filepath.indexOf('.')).toUpperCase();
	    				// The road name is the file name up to its first dot: '/sdcard/in/R1.rec'
	    				// gives file name 'R1.rec' and name 'R1', and 'A.b.rec' would give 'A'.
	    				String filename = filepath.substring(filepath.lastIndexOf('/')+1);
	    				String name = filename.substring(0, filename.indexOf('.'));
	    				
	    				RoadDesignManager.getInstance().setRoadName(name);
	    				
	    				Intent newIntent = new Intent();
	    				newIntent.setClass(this, RoadDesignActivity.class);
	    				// The loaded design opens in RoadDesignActivity as a new road; its reply
	    				// is acted on only through result code 20.
	    				this.startActivityForResult(newIntent, REQUEST_NEW_ROAD);
	    			}
	    		}
	    	}
		}
		else if( resultCode == 30 )
		{
			if( requestCode == REQUEST_STAKE_SETTING_POINT_HORDE )
			{
	    		// Point stake-out: the interval and offset entered in the settings screen are read
	    		// back from the manager, applied, and recalculated before the stake-out mileage is
	    		// read.
	    		double interval = RoadStakeoutManager.getInstance2().getPegCalInterval();
	    		RoadStakeoutManager.getInstance2().SetMileageInterval(interval);
	    		
	    		double offset = RoadStakeoutManager.getInstance2().getPegOffset();
	    		RoadStakeoutManager.getInstance2().SetOffset(offset);
	    		RoadStakeoutManager.getInstance2().recalculate();
	    		
	    		// start stakeout
	    		double mileage = RoadStakeoutManager.getInstance2().getStakeoutMileage();
	    		RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 90.0, offset);
	    		
	    		if( roadBooleanFlag == false )
	    		{
		    		Intent mainActivityIntent = new Intent(this, MainSurveyActivity.class);
		    		mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
		    		startActivity(mainActivityIntent);
	    		}
	    		finish();
			}
			else if( requestCode == REQUEST_STAKE_SETTING_HORIZONTALLEVEL )
			{
	    		// Cross-section stake-out follows the same steps but always uses a zero offset.
	    		double interval = RoadStakeoutManager.getInstance2().getPegCalInterval();
	    		RoadStakeoutManager.getInstance2().SetMileageInterval(interval);
	    		
	    		RoadStakeoutManager.getInstance2().SetOffset(0.0);
	    		RoadStakeoutManager.getInstance2().recalculate();
	    		
	    		// start stakeout
	    		double mileage = RoadStakeoutManager.getInstance2().getStakeoutMileage();
	    		RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT, mileage, 90.0, 0.0);
	    		
	    		if( roadBooleanFlag == false )
	    		{
		    		Intent mainActivityIntent = new Intent(this, MainSurveyActivity.class);
		    		mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
		    		startActivity(mainActivityIntent);
	    		}
	    		finish();
			}
			else if( requestCode == REQUEST_STAKE_BRIDGE_SETTING )
			{
	    		// Bridge-line stake-out needs no further setup here; it opens the survey screen
	    		// unless suppressed, then closes.
	    		if( roadBooleanFlag == false )
	    		{
		    		Intent mainActivityIntent = new Intent(this, MainSurveyActivity.class);
		    		mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
		    		startActivity(mainActivityIntent);
	    		}
	    		finish();
			}
		}
	}
	
}
