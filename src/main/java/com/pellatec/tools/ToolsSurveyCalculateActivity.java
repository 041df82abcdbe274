/*
 * Shows a grid menu of survey-calculation tools and opens the matching calculation screen when an
 * item is tapped. onCreate sets the layout and header, then loadMenuItems builds an ordered list
 * of MenuItem entries (type, title, icon) and hands it to a MenuGridAdapter that backs the
 * GridView. The laser-rangefinder entry is added only when the configured RTK type reports
 * isGeoFamily and StringResources.systemType is true. onItemClick asks the adapter for the
 * MenuType at the tapped position, maps it to a target activity and starts it, after isFastClick
 * has dropped taps that come too soon after the last accepted one. The three two-known-point
 * entries share one target activity and differ only by a "CalculateMode" extra of 0, 1 or 2.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;

/**
 * 【主控界面】测量计算子界面
 */
public class ToolsSurveyCalculateActivity extends GeoBaseActivity implements AdapterView.OnItemClickListener
{
	/** 显示列表的表格控件 */
	private GridView gridView = null;
	
	/** 列表项数据适配器 */
	private MenuGridAdapter adapter = null;
	
	/** 上一次点中按钮的时间,用于不重复 */
	private long lastClickTime = 0;
	
	/**
	 * 创建
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		// The base activity setup runs before the layout is set, so the base helpers such as
		// setViewText can be used right after.
		super.onCreate(savedInstanceState);
		
		// 界面层次：主界面->【测量工具】
		
		setContentView(R.layout.point_library);
		
		// The grid and close-button ids looked up below must exist in the point_library layout set
		// just above.
		setViewText(R.id.TextView_header, getString(R.string.string_tools_survey_calculate));
		
		// 获得列表视图控件
		gridView = (GridView) findViewById(R.id.gridview);
		
		// 装载菜单项
		loadMenuItems();
		
		// 设置返回按钮响应
		Button btnReturn = (Button) findViewById(R.id.button_jiaozhun_close1);
		// Closing only finishes this menu and returns to the screen that started it.
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			// The anonymous listener calls the enclosing activity's finish.
			public void onClick(View view)
			{
				// 关闭主控制界面
				finish();
			}
		});
	}
	

	
	/**
	 * 装载菜单项
	 */
	private void loadMenuItems()
	{
		// The order in which items are added is their grid position; onItemClick maps a position
		// back to a MenuType through the adapter, so no position is hard-coded.
		ArrayList<MenuItem> dataList = new ArrayList<MenuItem>();
		MenuItem item = null;
		
		// 清空数据
		dataList.clear();
		
		// 添加 [方位距离]
		item = new MenuItem();
		// The type is what onItemClick switches on, so each entry's type must have a matching case
		// there to open a screen.
		item.type = MenuType.MENU_TYPE_TOOLS_AZIMUTH_DIST;
		item.title = getString(R.string.main_menu_tools_azimuth_dist);
		// The index field carries a drawable resource id, used as the item's icon.
		item.index =R.drawable.x_orientation_distance;
		dataList.add(item);
		
		// 添加 [偏角距离]
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_ANGLE_OFFSET;
		item.title = getString(R.string.main_menu_tools_angle_offset);
		item.index =R.drawable.x_deflection_distance;
		dataList.add(item);
		
		// 添加 [空间距离]
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_SPACE_DIST;
		item.title = getString(R.string.main_menu_tools_space_dist);
		item.index =R.drawable.x_space_distance;
		dataList.add(item);
		
		// 添加 [两线夹角]
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_INTERSECT_ANGLE;
		item.title = getString(R.string.main_menu_tools_interstect_angle);
		item.index =R.drawable.x_two_line_intersect_angle;
		dataList.add(item);
		
		// 已知四点坐标计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_4PT;
		item.title = getString(R.string.main_menu_tools_coord_calculate_4pt);
		item.index =R.drawable.x_four_known_point;
		dataList.add(item);

		// 两已知点已知两线坐标计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE;
		item.title = getString(R.string.main_menu_tools_coord_calculate_2pt_2ine);
		item.index =R.drawable.x_twopoint_twoline;
		dataList.add(item);


		// 两已知点已知两角坐标计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE;
		item.title = getString(R.string.main_menu_tools_coord_calculate_2pt_2angle);
		item.index =R.drawable.x_twopoint_twoangle;
		dataList.add(item);

		// 两已知点已知线已知角坐标计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE;
		item.title = getString(R.string.main_menu_tools_coord_calculate_2pt_line_angle);
		item.index =R.drawable.x_twopoint_line_angle;
		dataList.add(item);

		// 一已知点已知线已知角坐标计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE;
		item.title = getString(R.string.main_menu_tools_coord_calculate_pt_line_angle);
		item.index =R.drawable.x_onepoint_line_angle;
		dataList.add(item);
		
		// The configuration is read once when the menu is built, so a later configuration change
		// takes effect only when this screen is created again.
		GpsConfig gpsConf = GpsConfig.getInstance();
		// 激光测距仪辅助采点
		if(gpsConf.getRtkType().isGeoFamily() &&StringResources.systemType ){
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER;
		item.title = getString(R.string.string_diastimeter_assist_collect);
		item.index =R.drawable.x_tool_laica;
		dataList.add(item);
		}
		// Adapter creation is guarded because any exception here aborts the rest of the setup.
		try
		{
			// 创建数据源适配器
			adapter = new MenuGridAdapter(this, dataList);
		}
		catch (Exception e)
		{
			// Returning here skips both setAdapter and the click listener, so the grid shows
			// nothing and reacts to no taps.
			return;
		}
		
		// 设置列表项数据源
		gridView.setAdapter(adapter);
		
		// 设置表格项的事件监听
		gridView.setOnItemClickListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy()
	{
		// 调用基类方法
		super.onDestroy();
	}
	
	/**
	 * 检测是否连续多次快速点击的方式响应列表点中事件
	 * 
	 * @return true:连续多次快速点击 false:正常点击
	 */
	public boolean isFastClick()
	{
		// 获得当前系统时间
		long currentTime = System.currentTimeMillis();
		
		// 获得当前时间与上一次事件的时间间隔
		long timeDelta = currentTime - lastClickTime;
		
		// 计算是否连续多次点中控件
		boolean ret = ((0 < timeDelta) && (timeDelta < 1200));
		
		// 保存本次点击时间
		if (ret == false)
		{
			// Only accepted clicks move lastClickTime, so the 1200 ms window runs from the last
			// accepted tap. Example: accepted at T, tap at T+1000 gives delta 1000 and is rejected
			// without updating, tap at T+1300 gives delta 1300 and is accepted. A delta of 0 or
			// less fails the first test and counts as a normal click.
			lastClickTime = currentTime;
		}
		
		// 循环点中控件的执行方式
		return ret;
	}
	
	
	/**
	 * The parameter named adapter hides the field, which is why the body reads this.adapter to get
	 * the menu type.
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		// 获得点击按钮时间
		if (!isFastClick())
		{
			// 获得跳转的界面类型
			MenuType mt = this.adapter.getMenuType(position);
			
			// 根据按钮转换跳转界面
			Intent intent = null;
			// Any type without a case here leaves intent null, and the null check below then
			// starts nothing.
			switch (mt)
			{
				case MENU_TYPE_TOOLS_AZIMUTH_DIST: // [方位距离]
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsAzimuthAngleActivity.class);
					break;
				case MENU_TYPE_TOOLS_ANGLE_OFFSET: // [偏角距离]
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsOffSetAngleActivity.class);
					break;
				case MENU_TYPE_TOOLS_SPACE_DIST: // [空间距离]
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsSpaceDistanceActivity.class);
					break;
				case MENU_TYPE_TOOLS_INTERSECT_ANGLE: // [两线夹角]
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsIncludedAngleActivity.class);
					break;
				case MENU_TYPE_TOOLS_AREA: // [面积计算]
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsAreaCalculateActivity.class);
					break;
				case MENU_TYPE_TOOLS_COORD_CALCULATE_4PT://已知四点坐标计算
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsFourKnownPointCalculateActivity.class);
					break;
				case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE: //两已知点已知两线坐标计算
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
					// The same target activity serves three entries; this integer extra (0, 1 or
					// 2, as listed in the comment) is all that tells them apart.
					intent.putExtra("CalculateMode",0);//选择坐标计算模式时所, 0 两已知点已知两线，1 两已知点已知两角，2 两已知点已知线已知角
					break;
				case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE: //两已知点已知两角坐标计算
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
					intent.putExtra("CalculateMode",1);//选择坐标计算模式时所, 0 两已知点已知两线，1 两已知点已知两角，2 两已知点已知线已知角
					break;
				case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE: //两已知点已知线已知角坐标计算
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
					intent.putExtra("CalculateMode",2);//选择坐标计算模式时所, 0 两已知点已知两线，1 两已知点已知两角，2 两已知点已知线已知角
					break;
				case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE: //一已知点已知线已知角坐标计算
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsOnePointLineAngleCalculateActivity.class);
					break;	
				case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER:// 激光测距仪辅助采点： 
					intent = new Intent(ToolsSurveyCalculateActivity.this, ToolsLaicaOffsetPointActivity.class); //跳转到指定界面
					break;	
			}
			
			// 转换界面
			if (intent != null)
			{
				// startActivity keeps this menu on the back stack, so returning from a tool lands
				// here again.
				startActivity(intent);
			}
		}
	}
}
