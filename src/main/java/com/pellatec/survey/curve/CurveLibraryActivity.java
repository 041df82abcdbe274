/*
 * Lists the curve design elements held by the CurveLibrary singleton and lets the user add, edit,
 * delete, import, view on a map, or stake out the selected element. Adding and editing open one
 * editor activity per curve kind, each with its own request code. Editors return result code 10,
 * and the extras are rebuilt into a CurveDesignParams whose curveType and subType come from the
 * request code; it is then appended or written over the selected row. File import and stakeout
 * settings share request code 0 and are told apart by result codes 2 and 30. Starting a stakeout
 * hands the selected element to StakeOutManager, and the library is saved to its default store on
 * every finish().
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoMath;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.surpad.R;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.survey.road.RoadDesignMapActivity;

import java.util.ArrayList;
import java.util.Locale;

//线元库
//线元库存储曲线设计要素
public class CurveLibraryActivity extends CommonListActivity 
		implements View.OnClickListener,
		SingleChoiceDialogFragment.SelectionListener
{
	//来源标志，-1：放样后进入测量界面；其他：放样后将结果返回给调用界面
	private int curveLibraryFlag = -1;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Both layout ids are assigned before super.onCreate runs, so they are in place when the
		// base class's creation code runs.
		itemLayoutId = R.layout.curve_library_head;
		layoutId = R.layout.activity_curve_library;
		
		super.onCreate(savedInstanceState);
		
		// Defaults to -1 when the extra is absent, so a plain launch goes on to the survey screen
		// after stakeout; CurveStakeoutListActivity passes 0 so the result comes back to it
		// instead.
		curveLibraryFlag = getIntent().getIntExtra("CurveLibraryFlag", -1);
		
		initViews();
	}
	
	//初始化
	private void initViews()
	{
		setViewClickListener(R.id.button_Add,this);
		setViewClickListener(R.id.button_Edit,this);
		setViewClickListener(R.id.button_Delete,this);
		setViewClickListener(R.id.button_Select,this);
		setViewClickListener(R.id.button_Import,this);
		setViewClickListener(R.id.button_MapView,this);
		setViewClickListener(R.id.btn_back,this);
	}
	
	//绑定每一行中的列元素
	@Override
	protected ArrayList<TextView> getColumnViews(View v)
	{
		// The column order here must match the string order built in getRowData: serial number,
		// name, start mileage, length.
		ArrayList<TextView> views = new ArrayList<TextView>(); 
		
		views.add((TextView)v.findViewById(R.id.serial_Number));
		views.add((TextView)v.findViewById(R.id.textView_Name));
		views.add((TextView)v.findViewById(R.id.textView_Startmile));
		views.add((TextView)v.findViewById(R.id.textView_Length));
        
        return views;
	}
	
	//返回曲线库中的设计要素个数
	@Override
	protected int getRowCount()
	{		
		// The row count is read live from the library, so the list follows every add, remove or
		// import once refresh() is called.
		return CurveLibrary.getInstance().getCurveCount();
	}

	//填充每一行
	@Override
	protected ArrayList<String> getRowData(int iRow)
	{
		CurveDesignParams curveItem = null;
		
		curveItem = CurveLibrary.getInstance().getCurve(iRow);
		
		ArrayList<String> datas = new ArrayList<String>();
		// Serial numbers are one-based: row 0 shows "1".
		datas.add(""+(iRow + 1));
		datas.add(curveItem.name);
		// Mileage and length are shown with three decimals after toDisplayValue, e.g. a display
		// value of 1250.5 becomes "1250.500".
		datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(curveItem.startMileage)));
		datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(curveItem.totalLength)));
		
		return datas;
	}
	
	//删除全部曲线
	@Override
	protected void deleteAll()
	{
		// This clears the library in memory only; it is written out by saveDefault in finish().
		CurveLibrary.getInstance().clearCurves();
		refresh();
	}
	
	//单击除"确认"、"取消"以外所有按钮
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.button_Add:
			showAddCurveDialog();
			break;
			
		case R.id.button_Edit:
			editSelectedCurve();
			break;
			
		case R.id.button_Delete:
			showDeleteDialog();
			break;
			
		case R.id.button_Select:			
			openStakeoutSettings();
			break;
			
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.button_Import:
			importCurveFile();
			break;
			
		case R.id.button_MapView:
			openRoadDesignMap();
			break;
			
		default:
			break;
		}
	}
	
	//查看选中曲线的设计图
	private void openRoadDesignMap()
	{
		//获取选中行
		int iRow = getSelectedPosition();
		
		// A negative position means no row is selected, so the map is not opened.
		if (iRow < 0)
		{
			showToast(R.string.toast_stake_line_select_null);
			
			return;
		}
		
		//清空roadDesign模块临时中心线
		RoadDesignManager.getInstance().clearAll();
		
		//选中的设计要素
		CurveDesignParams curveItem = null;
		
		//获取选中的设计要素
		curveItem = CurveLibrary.getInstance().getCurve(iRow);
		
		//曲线设计
		CurveDesigner curveDesigner = new CurveDesigner();
		
		//由当前要素获取多段线要素
		boolean bRet = curveDesigner.calculateCurve(curveItem);
		
		// Elements are copied into RoadDesignManager only when calculateCurve succeeds; on failure
		// the manager stays in the cleared state set just above.
		if (bRet)
		{
			//设化默认的里程间隔
			RoadDesignManager.getInstance().SetMileageInterval(1000000000);
			//设置起始里程
			RoadDesignManager.getInstance().SetStartMileage(curveDesigner.GetStartMileage());
			 //获取要添加的中心线要素
            for (int i = 0; i < curveDesigner.GetElementCount(); i++)
            {
            	// A fresh item is made for each index because each one is handed to
            	// AddElementItem; only items that GetElementItem fills successfully are added.
            	tagElementItem outElement = new tagElementItem();
                
                if (curveDesigner.GetElementItem(i, outElement))
                {
                	RoadDesignManager.getInstance().AddElementItem(outElement);
                }
            }
            
            // The design type is set after the elements are in place, marking the manager's centre
            // line as element based.
            RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_ELEMENT);
		}
		
		// The map screen opens whether or not the calculation succeeded.
		Intent intent = new Intent();
		intent.setClass(this, RoadDesignMapActivity.class);
		startActivity(intent);
	}
	
	//导入曲线文件
	private void importCurveFile()
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		// Only *.SC files are offered, starting from the project's input folder; the chosen path
		// comes back with result code 2 under request code 0.
		list.add("*.SC");
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 0);
	}
	
	//跳转到放线设置页面
	private void openStakeoutSettings()
	{
		int nRow = getSelectedPosition();
		
		// Without a selected row the settings screen is not opened, because its result is later
		// applied to getSelectedPosition().
		if(nRow == -1)
		{
			showToast(R.string.toast_stake_line_select_null);

			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, CurveStakeoutSettingActivity.class);
		// Request code 0 is shared with import; CurveStakeoutSettingActivity answers with result
		// code 30 carrying MakeType and StakeInterval, which is how onActivityResult tells the two
		// apart.
		startActivityForResult(intent,0);
	}
	
	//进入曲线要素设计界面
	private void showAddCurveDialog()
	{	
		// The order of these five entries fixes indexListView 0 to 4 in onSelected: line, three
		// kinds of circular curve, transition curve.
		ArrayList<String> strings = new ArrayList<String>();
		strings.add(getString(R.string.string_straight_line));
		strings.add(getString(R.string.item_curve_design_type_circle_1));
		strings.add(getString(R.string.item_curve_design_type_circle_2));
		strings.add(getString(R.string.item_curve_design_type_circle_3));
		strings.add(getString(R.string.item_curve_design_type_curve));
		SingleChoiceDialogFragment dialog;
		// Dialog id 1 is the value onSelected checks before acting on a choice.
		dialog = SingleChoiceDialogFragment.newInstance(StringResources.getString(R.string.string_data_type), strings,1);
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "Dialog");	
	}
	
	//编辑選中单个曲线
	private void editSelectedCurve()
	{
		int index = getSelectedPosition();
		
		if (index == -1)
		{
			Toast.makeText(this, 
					R.string.toast_please_select_line, 
					Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		CurveLibrary library = CurveLibrary.getInstance();
		
		CurveDesignParams curveDesignParams = library.getCurve(index);
		
		// curveType 1 is a line, 2 a circular curve split by subType 0, 1 or 2, and 3 a transition
		// curve; editors return through request codes 5, 6, 7, 10 and 8. Any other type or subType
		// opens nothing.
		switch (curveDesignParams.curveType) {
		case 1:
			editLineCurve(curveDesignParams);
			break;
		case 2:
			if(curveDesignParams.subType==0)
			{
				editCrossPointCircle(curveDesignParams);
			}
			else if(curveDesignParams.subType==1)
				editRadiusCircle(curveDesignParams);
			else if(curveDesignParams.subType==2)
				editPointCircle(curveDesignParams);
			break;
		case 3:
			editTransitionCurve(curveDesignParams);
			break;

		default:
			break;
		}
		
	}
	
	//编辑直线
	private void editLineCurve(CurveDesignParams curveDesignParams)
	{
		Intent intent = new Intent();
		
		intent.setClass(this, EditCurveItemLineActivity.class);
		// EditMode true plus the stored values lets the editor start filled in; request 5 later
		// stores the result back over the selected row as curveType 1.
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveDesignParams.name);
		intent.putExtra("Mileage", curveDesignParams.mileage);
		intent.putExtra("MileageType", curveDesignParams.mileageType);
		intent.putExtra("StartNorth", curveDesignParams.startPoint.position.getDx());
		intent.putExtra("StartEast", curveDesignParams.startPoint.position.getDy());
		intent.putExtra("StartHeight", curveDesignParams.startPoint.position.getDh());
		intent.putExtra("EndNorth", curveDesignParams.endPoint.position.getDx());
		intent.putExtra("EndEast", curveDesignParams.endPoint.position.getDy());
		intent.putExtra("EndHeight", curveDesignParams.endPoint.position.getDh());
		startActivityForResult(intent, 5);
	}
	
	//编辑已知交点的圆曲线
	private void editCrossPointCircle(CurveDesignParams curveDesignParams)
	{
		Intent intent = new Intent();
		
		intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveDesignParams.name);
		intent.putExtra("CurveRadius", curveDesignParams.radius);
		intent.putExtra("Mileage", curveDesignParams.mileage);
		intent.putExtra("MileageType", curveDesignParams.mileageType);
		intent.putExtra("OffsetAngle", curveDesignParams.offsetAngle);
		intent.putExtra("OffsetAngleType", curveDesignParams.offsetAngleType);
		intent.putExtra("EndNorth", curveDesignParams.endPoint.position.getDx());
		intent.putExtra("EndEast", curveDesignParams.endPoint.position.getDy());
		intent.putExtra("EndHeight", curveDesignParams.endPoint.position.getDh());
		// The reference mode, azimuth and reference point are sent so the editor can restore how
		// the curve's direction was referenced.
		intent.putExtra("RefMode", curveDesignParams.refMode);
		intent.putExtra("RefAzimuth", curveDesignParams.refAzimuth);
		intent.putExtra("RefNorth", curveDesignParams.refPoint.position.getDx());
		intent.putExtra("RefEast", curveDesignParams.refPoint.position.getDy());
		intent.putExtra("RefHeight", curveDesignParams.refPoint.position.getDh());
		startActivityForResult(intent, 6);
	}
	
	//编辑半径的圆曲线
	private void editRadiusCircle(CurveDesignParams curveDesignParams)
	{
		Intent intent = new Intent();
		
		intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveDesignParams.name);
		intent.putExtra("CurveRadius", curveDesignParams.radius);
		intent.putExtra("Mileage", curveDesignParams.mileage);
		// reverseDirection travels under the key "CenterType" and is read back into
		// reverseDirection under the same key in onActivityResult.
		intent.putExtra("CenterType", curveDesignParams.reverseDirection);
		intent.putExtra("StartNorth", curveDesignParams.startPoint.position.getDx());
		intent.putExtra("StartEast", curveDesignParams.startPoint.position.getDy());
		intent.putExtra("StartHeight", curveDesignParams.startPoint.position.getDh());
		intent.putExtra("EndNorth", curveDesignParams.endPoint.position.getDx());
		intent.putExtra("EndEast", curveDesignParams.endPoint.position.getDy());
		intent.putExtra("EndHeight", curveDesignParams.endPoint.position.getDh());
		startActivityForResult(intent, 7);
	}
	
	//编辑已知顺间点的圆曲线
	private void editPointCircle(CurveDesignParams curveDesignParams)
	{
		Intent intent = new Intent();
		
		intent.setClass(this, EditCurveItemCircleByPointActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveDesignParams.name);
		intent.putExtra("Mileage", curveDesignParams.mileage);
		// No heights or radius are sent for this kind; any value the editor does not return is
		// read back as 0.0.
		intent.putExtra("StartNorth", curveDesignParams.startPoint.position.getDx());
		intent.putExtra("StartEast", curveDesignParams.startPoint.position.getDy());
		intent.putExtra("RefNorth", curveDesignParams.refPoint.position.getDx());
		intent.putExtra("RefEast", curveDesignParams.refPoint.position.getDy());
		intent.putExtra("EndNorth", curveDesignParams.endPoint.position.getDx());
		intent.putExtra("EndEast", curveDesignParams.endPoint.position.getDy());
		// Request 10 is matched by case 10 in onActivityResult, which replaces the selected row
		// with curveType 2, subType 2.
		startActivityForResult(intent, 10);
	}
	//编辑缓和曲线
	private void editTransitionCurve(CurveDesignParams curveDesignParams)
	{
		Intent intent = new Intent();
		
		intent.setClass(this, EditCurveItemTransitionActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveDesignParams.name);
		intent.putExtra("CurveRadius", curveDesignParams.radius);
		intent.putExtra("CurveLength", curveDesignParams.curveLength);
		intent.putExtra("Mileage", curveDesignParams.mileage);
		intent.putExtra("MileageType", curveDesignParams.mileageType);
		intent.putExtra("OffsetAngle", curveDesignParams.offsetAngle);
		intent.putExtra("OffsetAngleType", curveDesignParams.offsetAngleType);
		intent.putExtra("EndNorth", curveDesignParams.endPoint.position.getDx());
		intent.putExtra("EndEast", curveDesignParams.endPoint.position.getDy());
		intent.putExtra("EndHeight", curveDesignParams.endPoint.position.getDh());
		intent.putExtra("RefMode", curveDesignParams.refMode);
		intent.putExtra("RefAzimuth", curveDesignParams.refAzimuth);
		intent.putExtra("RefNorth", curveDesignParams.refPoint.position.getDx());
		intent.putExtra("RefEast", curveDesignParams.refPoint.position.getDy());
		intent.putExtra("RefHeight", curveDesignParams.refPoint.position.getDh());
		startActivityForResult(intent, 8);
	}

	@Override
	public void finish() 
	{ 
		// Saving here covers every exit that goes through finish(), including the back button and
		// both stakeout outcomes.
		CurveLibrary.getInstance().saveDefault();
		super.finish();
	}

	//删除符合条件的列表项
	@Override
	protected void deleteRow(int index) {
		// The row is removed by index in the library and the list redrawn from it.
		CurveLibrary.getInstance().removeCurve(index);
		refresh();
	}
	
	//添加曲线
	@Override
	public void onSelected(int dialogId, int indexListView,
			ArrayList<String> selectedValues)
	{
		// Each choice maps to a request code: 0→1 line, 1→2 cross-point circle, 2→3 radius circle,
		// 3→9 point circle, 4→4 transition curve.
		if (dialogId == 1)
		{
			if (indexListView == 0)
			{
				Intent intent = new Intent();
				
				intent.setClass(this, EditCurveItemLineActivity.class);
				
				// EditMode false opens the editor empty for a new element.
				intent.putExtra("EditMode", false);
				
				startActivityForResult(intent, 1);
				
			}
			else if (indexListView == 1)
			{	
				Intent intent = new Intent();
				
				intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
				
				intent.putExtra("EditMode", false);
				
				startActivityForResult(intent, 2);
				
			}
			else if (indexListView == 2)
			{
				Intent intent = new Intent();
				
				intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
				
				intent.putExtra("EditMode", false);
				
				startActivityForResult(intent, 3);
				
			}
			else if (indexListView == 3)
			{
				Intent intent = new Intent();
				
				intent.setClass(this, EditCurveItemCircleByPointActivity.class);
				
				intent.putExtra("EditMode", false);
				
				startActivityForResult(intent, 9);
				
			}
			else if (indexListView == 4)
			{
				Intent intent = new Intent();
				
				intent.setClass(this, EditCurveItemTransitionActivity.class);
				
				intent.putExtra("EditMode", false);
				
				startActivityForResult(intent, 4);
				
			}
		}
	}
	
	//程序返回值
	//requestCode 1-4、9：新增曲线；5-8、10：编辑选中曲线；0：导入文件或放样设置
	@Override
	public void onActivityResult(int requestCode,
			int resultCode,
			Intent data)
	{
		// A result without an intent is ignored, so backing out of any child screen leaves the
		// library unchanged.
		if (data == null)
			return;
		
		
		// Result code 10 comes from the editors; every extra is read with a default, so keys an
		// editor does not send become 0, 0.0 or a null name.
		if (resultCode == 10)//进行设置
		{
			CurveDesignParams curveDesignParams = new CurveDesignParams();
			curveDesignParams.name = data.getStringExtra("CurveName");
			curveDesignParams.mileage = data.getDoubleExtra("Mileage", 0.0);
			curveDesignParams.mileageType = data.getIntExtra("MileageType", 0);
			curveDesignParams.radius = data.getDoubleExtra("CurveRadius", 0.0);
			curveDesignParams.curveLength = data.getDoubleExtra("CurveLength", 0.0);
			curveDesignParams.offsetAngle = data.getDoubleExtra("OffsetAngle", 0.0);
			curveDesignParams.offsetAngleType = data.getIntExtra("OffsetAngleType", 0);
			curveDesignParams.reverseDirection = data.getIntExtra("CenterType", 0);
			
			//起点放样坐标
			curveDesignParams.startPoint.position.setDx(data.getDoubleExtra("StartNorth", 0.0));
			curveDesignParams.startPoint.position.setDy(data.getDoubleExtra("StartEast", 0.0));
			curveDesignParams.startPoint.position.setDh(data.getDoubleExtra("StartHeight", 0.0));
			curveDesignParams.endPoint.position.setDx(data.getDoubleExtra("EndNorth", 0.0));
			curveDesignParams.endPoint.position.setDy(data.getDoubleExtra("EndEast", 0.0));
			curveDesignParams.endPoint.position.setDh(data.getDoubleExtra("EndHeight", 0.0));
			//参考点
			curveDesignParams.refMode=data.getIntExtra("RefMode",0);
			curveDesignParams.refAzimuth=data.getDoubleExtra("RefAzimuth",0.0);
			//参考点垂足坐标
			curveDesignParams.refPoint.position.setDx(data.getDoubleExtra("RefNorth", 0.0));
			curveDesignParams.refPoint.position.setDy(data.getDoubleExtra("RefEast", 0.0));
			curveDesignParams.refPoint.position.setDh(data.getDoubleExtra("RefHeight", 0.0));
			//起始里程和总长
			curveDesignParams.startMileage=data.getDoubleExtra("StartMileage", 0.0);
			curveDesignParams.totalLength=data.getDoubleExtra("TotalLength", 0.0);
			// The request code alone chooses curveType, subType and whether to append or replace;
			// for example request 7 sets type 2, subtype 1 and writes over the selected row. The
			// start mileage and total length read just above are the values shown in the list
			// columns.
			switch (requestCode) {
			case 1:
				curveDesignParams.curveType=1;
				CurveLibrary.getInstance().addCurve(curveDesignParams);
				break;
			case 2:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=0;
				CurveLibrary.getInstance().addCurve(curveDesignParams);
				break;
			case 3:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=1;
				CurveLibrary.getInstance().addCurve(curveDesignParams);
				break;
			case 4:
				curveDesignParams.curveType=3;
				CurveLibrary.getInstance().addCurve(curveDesignParams);
				break;
			case 5:
				curveDesignParams.curveType=1;
				// Replacement uses the selection at the moment the result arrives, so the edited
				// row must still be selected.
				CurveLibrary.getInstance().setCurve(getSelectedPosition(), curveDesignParams);
				break;
			case 6:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=0;
				CurveLibrary.getInstance().setCurve(getSelectedPosition(), curveDesignParams);
				break;
			case 7:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=1;
				CurveLibrary.getInstance().setCurve(getSelectedPosition(), curveDesignParams);
				break;
			case 8:
				curveDesignParams.curveType=3;
				CurveLibrary.getInstance().setCurve(getSelectedPosition(), curveDesignParams);
				break;
			case 9:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=2;
				CurveLibrary.getInstance().addCurve(curveDesignParams);
				break;
			case 10:
				curveDesignParams.curveType=2;
				curveDesignParams.subType=2;
				CurveLibrary.getInstance().setCurve(getSelectedPosition(), curveDesignParams);
				break;
			default:
				break;
			}
			// Refresh runs for every editor result, even an unknown request code that changed
			// nothing.
			refresh();
		}
		else if(resultCode == 2)
		{
			if (requestCode == 0)
			{
				//在线元库文件中加入曲线
				String rootPath = data.getStringExtra("RootPath");
				
				if (rootPath != null)
				{
					CurveLibrary curveLibrary = CurveLibrary.getInstance();
					// The library loads from the chosen file path, and the list is redrawn
					// afterwards.
					curveLibrary.loadFromFile(rootPath);
					refresh();
				}
			}
		}
		else if(resultCode == 30)
		{
			if (requestCode == 0)//实现放样
			{
				// The stake method travels as an int and is turned back into eMakeType; a missing
				// extra gives 0 and an interval of 0.0.
				int makeMethodType = data.getIntExtra("MakeType", 0);
				double interval = data.getDoubleExtra("StakeInterval", 0.0);
				
				StakeOutManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeMethodType));
				StakeOutManager.getInstance().SetMileageInterval(interval);

				CurveLibrary library = CurveLibrary.getInstance();
				// The stakeout uses the row selected before the settings screen was opened.
				CurveDesignParams curveDesignParams = library.getCurve(getSelectedPosition());
				
				//开始摆桩
				if (StakeOutManager.getInstance().startStakeout(curveDesignParams))
				{
					// With flag -1 the survey screen opens in curve stakeout mode; otherwise
					// result code 20 and the settings intent go back to the caller, which
					// refreshes its point list on 20.
					if(curveLibraryFlag==-1)	
					{
						Intent mainActivityIntent = new Intent(CurveLibraryActivity.this, MainSurveyActivity.class);
						mainActivityIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getCode());
						startActivity(mainActivityIntent);
						finish();
					}
					else
					{
						setResult(20, data);
						finish();
					}
				}
			}
		}
	}
}
