/*
 * Lists the control point library held by the ConvertPointManager singleton and drives the
 * transformation parameter calculation from it. Each refresh copies every library entry into
 * controlPointLists, and the CommonListActivity base draws rows through getRowCount, getRowData
 * and getColumnViews. Adding and editing go through EditParameterPointActivity, importing and
 * exporting through FileSelectActivity, and both return via onActivityResult, which refreshes the
 * list. Calculate loads the project coordinate system into the manager, runs the steps chosen by
 * the convert mode and opens the result screen. Leaving after a successful run asks whether to
 * apply the calculated system to the project.
 */
package com.pellatec.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ConvertConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 转换点库
 * 
 */
public class TransformParameterActivity extends CommonListActivity implements
		View.OnClickListener {	
	
	/**
	 * Snapshot of the manager's library for the list. refreshList rebuilds it from scratch, so
	 * after any change to the manager it stays stale until refreshList runs.
	 */
	ArrayList<ControlCoordinateLibraryData> controlPointLists = new ArrayList<ControlCoordinateLibraryData>();
	
	/**
	 * 是否计算过转换参数
	 * 1. 用于按返回按钮时，确认是否应用于工程
	 */
	private boolean hasCalculated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both layout ids are assigned before super.onCreate, so they are in place when the base
		// class sets up the screen.
		this.itemLayoutId = R.layout.par_transform_item;
		this.layoutId = R.layout.par_transform;
		
		super.onCreate(savedInstanceState);
		
		//刷新列表
		this.refreshList();
		
		//控件初始化
		this.initViews();
		
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		
		//按钮事件
		((Button) this.findViewById(R.id.btn_l)).setOnClickListener(this); //计算
		
		((Button) this.findViewById(R.id.btn_cl)).setOnClickListener(this); //导入
		((Button) this.findViewById(R.id.btn_cr)).setOnClickListener(this); //导出
		
		((Button) this.findViewById(R.id.btn_r)).setOnClickListener(this); //确定
		
		((Button) this.findViewById(R.id.btn_tl)).setOnClickListener(this); //增加点	
		((Button) this.findViewById(R.id.btn_tcl)).setOnClickListener(this); //编辑
		((Button) this.findViewById(R.id.btn_tcr)).setOnClickListener(this); //删除列表或者当前行
		((Button) this.findViewById(R.id.btn_tr)).setOnClickListener(this); //设置
		
		((Button) this.findViewById(R.id.button_close_back)).setOnClickListener(this); // 关闭
	}
		
	/**
	 * 加载工程坐标系统参数
	 */
	private void loadCoordinateSystem()
	{
		// If the project yields no parameter set, the manager keeps the coordinate system it
		// already has.
		CoordinateSystem_Parameter cs = CoordConverter.getInstance().buildCurrentParameter();
		if ( cs != null) { 
			ConvertPointManager.getInstance().SetCoordinateSystem(cs);
		}
	}
	
	/**
	 * 计算后的参数应用于工程
	 */
	private void applyCalculatedParameter()
	{
		// The calculated system is renamed to default, applied to the converter and then written
		// out with saveCoordSystem.
		CoordinateSystem_Parameter cs = ConvertPointManager.getInstance().GetCalculateCoordinateSystem();
		cs.setStrName("default");
		CoordConverter.getInstance().applyParameter(cs);
		CoordConverter.getInstance().saveCoordSystem();		
	}
	
	/**
	 * 选择参数文件并导入
	 * 		
	 */
	private void selectParameterFile()
	{			   
		   Intent intentFile = new Intent(this, FileSelectActivity.class);
		   
		    ArrayList<String> FileFormatList = new ArrayList<String>();
			// Import accepts COT control-point files and loc files. onActivityResult picks the
			// loader by the extension in the returned path.
			FileFormatList.add("*.COT"); 
			FileFormatList.add("*.loc"); 
			
			intentFile.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
			intentFile.putStringArrayListExtra("FileFormatList", FileFormatList);

			startActivityForResult(intentFile, 3);
	}
	
	
	/**
	 * 选择参数文件，导出参数点库为COT
	 */
	private void exportParameterFile()
	{
		   
		Intent intentFile = new Intent(this, FileSelectActivity.class);
		   
		ArrayList<String> FileFormatList = new ArrayList<String>();
		FileFormatList.add("*.COT"); 
		
		// Export enables typing a file name in the selector and starts in the project's export
		// directory.
		intentFile.putExtra("InputNameEnable", true);
		intentFile.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intentFile.putStringArrayListExtra("FileFormatList", FileFormatList);
	
		startActivityForResult(intentFile, 4);
		
	}
	
	/**
	 * 刷新转换点库
	 * 		
	 */
	private void refreshList()
	{
		controlPointLists.clear();
		
		ControlCoordinateLibraryData controlCorData = null;
		// The size is re-read on every pass. Each entry gets its own object because GetAt fills
		// the instance it is given.
		for (int i = 0;i < ConvertPointManager.getInstance().ControlCoordinateLibrary_GetSize();i++) 
		{
			controlCorData = new ControlCoordinateLibraryData();
			ConvertPointManager.getInstance().ControlCoordinateLibrary_GetAt(i, controlCorData);
			controlPointLists.add(controlCorData);
		}
		
		// refresh redraws the base list from controlPointLists, so it must follow the copy.
		refresh();
	}



	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btn_l: //计算
			onCalculate();
			break;
		case R.id.btn_cl:  //导入
			selectParameterFile();
			break;
		case R.id.btn_cr:  //导出
			exportParameterFile();
			break;			
		// OK has no body and falls through to the close case. Both reset the manager to its
		// defaults and then go through onBackPressed, which may ask whether to apply a
		// calculation.
		case R.id.btn_r:  //确定
			
		case R.id.button_close_back: //关闭
		{
			ConvertPointManager.getInstance().resetDefault();
			this.onBackPressed(); //退出页面时，确认是否应用于工程
			break;
		}
			
		case R.id.btn_tl: //增加
			addPoint();
			break;
		case R.id.btn_tcl: //编辑
			editSelectedPoint();
			break;
		case R.id.btn_tcr: //删除
			showDeleteDialog();
			break;
		case R.id.btn_tr: //设置
			openTransformSettings();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置
	 */
	private void openTransformSettings()
	{
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterSettingActivity.class);
	
		startActivity(intent);
	}
	
	/**
	 * 编辑选中点
	 */
	private void editSelectedPoint()
	{
		// -1 means no row is selected. The row index is passed on as the library position because
		// rows are filled in library order.
		int position = this.getSelectedPosition() ;
		if ( position== -1)
		{
			showToast(R.string.toast_select_point_first);			
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, EditParameterPointActivity.class);
			intent.putExtra("EditMode", true); // 编辑模式
			intent.putExtra("Position", position);

			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * 添加控制点
	 */
	private void addPoint()
	{
		Intent intent = new Intent();		
		intent.setClass(this, EditParameterPointActivity.class);

		intent.putExtra("EditMode", false); // 新增模式
		intent.putExtra("Position", "-1");

		// Request code 1 marks an add. onActivityResult refreshes for requests 1 and 2 only when
		// the editor returns 10.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 按钮事件：计算
	 */
	private void onCalculate()
	{
		// The project coordinate system is loaded before the empty check, so it reaches the
		// manager even when there are no points to calculate from.
		loadCoordinateSystem();
		
		 if( ConvertPointManager.getInstance().ControlCoordinateLibrary_GetSize() < 1)
		{
			showToast(R.string.toast_control_point_empty);
			return;
		}
		
		boolean use7parameter = false;
		
		int mode = ConvertConfig.getInstance().getNConvertMode();
		// In mode 0 with seven parameters already enabled in the project, a dialog lets the user
		// choose whether the plane and height step uses them. Otherwise the calculation runs at
		// once with use7parameter false.
		if ( mode == 0 && CoordConverter.getInstance().getSevenPar().getBUse()) //工程中已有七参
		{
			showSevenParamDialog();		
		}
		else{
			//按配置参数计算
			if ( calculateParameters(use7parameter) )
			{
				// calculateParameters returns true only when the calculation succeeds, so only a
				// successful run marks the screen as calculated.
				hasCalculated = true;	
			}
		}
	}
	/**
	 * 提示工程中已使用七参数，选择计算方式
	 */
	private void showSevenParamDialog()
	{
		  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		  dialog.setIcon(R.drawable.menu_icon_3_pressed);
		  dialog.setTitle(R.string.dialog_prompt);
		  dialog.setMessage(R.string.dialog_message_seven_parameter_already_used);
		  
		  dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface v, int which) {
					/**
					 * 计算
					 */
					boolean use7parameter = true;
					// OK calculates with seven parameters and Cancel without. Either way the
					// dialog closes, and only a successful run sets hasCalculated.
					if (calculateParameters(use7parameter)) 
					{
						hasCalculated = true;						
					}
					v.dismiss();// 收起对话框
				}
			});
						
	    dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface v, int which) {
				/**
				 * 计算
				 */
				boolean use7parameter = false;
				if (calculateParameters(use7parameter)) 
				{
					hasCalculated = true;					
				}
				v.dismiss();// 收起对话框
			}
		});
	    dialog.create().show();// 显示对话框
	}
	
	/**
	 * 转换参数计算
	 * 计算后，自动切换至结果界面
	 */
	private boolean calculateParameters(boolean use7parameter)
	{
		ConvertPointManager cp = ConvertPointManager.getInstance();
		
		// The manager is handed the current ConvertConfig before any step runs, and the mode is
		// read from the same config.
		cp.SetConvertCalculatePar(ConvertConfig.getInstance());
		
		int mode = ConvertConfig.getInstance().getNConvertMode();
		
		// Mode 1 runs the seven-parameter step, then the plane and height step. Mode 2 runs the
		// seven-parameter step only. Any other mode runs the plane and height step only. For
		// example, in mode 1 a failed seven-parameter step still runs the plane and height step
		// with the flag the caller passed.
		if (mode == 1 || mode == 2)
		{
				if ( cp.Calculate_SevernPar())
				{
					// A successful seven-parameter result becomes the manager's coordinate system,
					// and the later step is made to use seven parameters.
					cp.SetCoordinateSystem( cp.GetCalculateCoordinateSystem() ); //应用计算得到的坐标系统参数
					
					//第二次参数默认都使用七参数
					use7parameter = true;
				}			
				else if (mode == 2)
				{
					return false;
				}
		}
		
		
		if (mode != 2)
		{
			if (!cp.Calculate_HAndVPar(use7parameter)) 
			{
				return false;
			}
		}
		
		
		// Precision runs only after every required step succeeded. The list is then rebuilt so the
		// rows, including the residual columns, show the manager's current values.
		cp.Calculate_Precision();
		
		
		refreshList();
		
		// The result screen opens with request 5, and its return refreshes the list again.
		openResultActivity();
		
		return true;
	}
	
	/**
	 * 切换至计算结果页面
	 */
	private void openResultActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterResultActivity.class);

		this.startActivityForResult(intent, 5); // 结果页
	}
	
	/**
	 * 当计算后，点返回，确认是否应用于工程
	 */
	@Override
	public void onBackPressed()
	{
		// Without a successful calculation the screen simply closes. Otherwise OK applies and
		// saves the calculated system before closing, while Cancel clears the flag and closes
		// without applying it.
		if ( hasCalculated)
		{
			 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				
			  dialog.setIcon(R.drawable.menu_icon_3_pressed);
			  dialog.setTitle(R.string.dialog_prompt);
			  dialog.setMessage(R.string.dialog_message_apply_calculated_parameter);
			  
			  dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						applyCalculatedParameter();
						TransformParameterActivity.this.finish();
					}
				});
							
		    dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();// 收起对话框
					hasCalculated = false;		
					finish();
				}
			});
		    dialog.create().show();// 显示对话框
		}
		else
		{
			finish();
		}
	}
	
		
	/**
	 * 删除全部
	 */
	@Override	
	protected void deleteAll()
	{
		// Each deletion changes the manager first and then rebuilds the snapshot, so list
		// positions stay aligned with library indices.
		ConvertPointManager.getInstance().ControlCoordinateLibrary_RemoveAll(); //删除全部
		this.refreshList();	
	}
	
	/**
	 * 删除当前行
	 */
	@Override	
	protected void deleteRow(int position)
	{
		ConvertPointManager.getInstance().ControlCoordinateLibrary_RemoveAt(position);
		this.refreshList();	
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 5 refreshes whatever the result code. Requests 1 and 2 refresh only on code 10
		// from the editor.
		if (requestCode == 5) {
			//结果界面返回后刷新列表
			refreshList();
		}			
		else if (requestCode == 1 && resultCode == 10)// 新增状态返回值
		{			
			refreshList();// 刷新界面
		} 
		else if (requestCode == 2 && resultCode == 10)// 编辑状态返回值
		{
			refreshList();// 刷新界面
		}
		
		// File selection returns code 2 with the chosen path in the RootPath extra.
		if (data != null && resultCode == 2) {
			
			if (requestCode == 3) { // 导入参数文件
				String path = data.getStringExtra("RootPath");

				if (path != null) {
					
					// The extension is matched with contains, in all-upper or all-lower case only.
					// A mixed-case name such as x.Cot matches neither branch, and nothing is
					// imported.
					if ( path.contains(".COT") || path.contains(".cot") ) { //控制点，以cot为后缀
						ConvertPointManager.getInstance().loadFromFile(path);
						this.refreshList();
					}
					else if ( path.contains(".loc") || path.contains(".LOC")) { //点库，  以loc为后缀
						ConvertPointManager.getInstance().importXml(path);
						this.refreshList();
					}
				}
			} 
			else if (requestCode == 4) { // 导出参数文件
				String path = data.getStringExtra("RootPath");

				if (path != null) {
					// Export writes the whole library to the chosen path.
					ConvertPointManager.getInstance().saveToFile(path);
				}
			} 
				
		}
	}
	
	
	/**
	 * 获取行列view
	 * @see com.pellatec.base.custom.CommonListActivity#getColumnViews(android.view.View)
	 */
	@Override
	protected ArrayList<TextView> getColumnViews(View view)
	{		
	
		// Twelve columns, in the order getRowData fills them: index, name, known X, Y, H, source
		// B, L, H, plane and height residuals, and the two use flags.
		ArrayList<TextView> listViews = new ArrayList<TextView>();
		TextView columnView = (TextView) view.findViewById(R.id.seq_no);
		listViews.add(columnView);

		columnView = (TextView) view.findViewById(R.id.point_name);
		listViews.add(columnView);

		columnView = (TextView) view.findViewById(R.id.coor_x);
		listViews.add(columnView);

		columnView = (TextView) view.findViewById(R.id.coor_y);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.coor_h);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.lat);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.lon);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.alt);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.hdop);
		listViews.add(columnView);
			
		columnView = (TextView) view.findViewById(R.id.vdop);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.useh);
		listViews.add(columnView);
		
		columnView = (TextView) view.findViewById(R.id.usev);
		listViews.add(columnView);
		
		return listViews;
	}
	
	/**
	 * 获取总行数
	 */
	@Override
	protected int getRowCount()
	{		
		return controlPointLists.size();
	}
	
	@Override
	protected ArrayList<String> getRowData(int position)
	{		
		ControlCoordinateLibraryData point = controlPointLists.get(position);

		ArrayList<String> rowData = new ArrayList<String>();

		// The sequence column is the zero-based position, so the first point shows 0.
		rowData.add("" + position);// 序号
		rowData.add(point.getStrKnownName());
		rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDKnownx() ) ));
		rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDKnowny() ) ));
		rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDKnownh() ) ));
		rowData.add( AngleFormatter.formatAngle( point.getDSourceB(),0,6) );
		rowData.add( AngleFormatter.formatAngle( point.getDSourceL(),0,6) );
		rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDSourceH() ) ));
		
		
		// A residual is flagged only when the point is used for that component and its absolute
		// value exceeds the configured limit. For example, with a plane limit of 0.05, a residual
		// of -0.07 gives abs 0.07 > 0.05, so the cell shows the over-limit text in angle brackets
		// followed by the converted residual. The limit is compared against the unconverted
		// residual.
		if(point.getBUsePlane() && Math.abs(point.getDResidualPlane()) > ConvertConfig.getInstance().getDLimitH() ) //残差超限
		{
			String strError_H =  "<" +  getString(R.string.string_over_limit_info) + ">" + String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDResidualPlane() ) );
			rowData.add(strError_H);
		}
		else
			rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDResidualPlane() ) ));
			
		// The same rule applies for height, against the vertical limit from getDLimitV.
		if(point.getBUseHeight() && Math.abs(point.getDResidualHeight()) > ConvertConfig.getInstance().getDLimitV() ) //残差超限
		{
			String strError_V =  "<" +  getString(R.string.string_over_limit_info) + ">" + String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDResidualHeight() ) );
			rowData.add(strError_V);
		}
		else
			rowData.add(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(point.getDResidualHeight() ) ));

		
		
		// The Y or N flags come from the same use settings that the editor's toggles store.
		rowData.add ( point.getBUsePlane()?"Y":"N"); //是否平面控制
		rowData.add ( point.getBUseHeight()?"Y":"N" ) ; //是否高程控制

		return rowData;
	}
		
}
