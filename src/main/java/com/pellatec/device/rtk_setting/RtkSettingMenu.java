/*
 * Builds the grid of receiver-setup entries and opens the matching settings screen when one is
 * tapped. createMenuAdapter must run before any click does something, because it fills menuAdapter
 * and onMenuItemClick returns early while that field is null. Which entries appear depends on the
 * configured RTK type. Each entry's icon is chosen from the connection state and the receiver's
 * work mode at build time, so the grid has to be rebuilt to show later changes. Taps on any entry
 * except device communication are refused with a centred toast until the connection state is
 * SUCCESS.
 */
package com.pellatec.device.rtk_setting;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.base.StringResources;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;

import java.util.ArrayList;

public class RtkSettingMenu {
	/**
	 * Used to build the adapter and to launch activities and toasts; a null context makes
	 * onMenuItemClick return without doing anything.
	 */
	private Context context = null;
	/**
	 * Holds the adapter from the latest successful createMenuAdapter; click handling reads item
	 * types and labels from it by grid position.
	 */
	private MenuGridAdapter menuAdapter = null;
	/**
	 * Time in milliseconds of the last click isFastClick let through; starting at 0 means the
	 * first call is accepted.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Package-private, so only classes in this package create the menu.
	 */
	RtkSettingMenu(Context contextPara) {
		context = contextPara;
	}
	
    /// <summary>
    ///点击过快时，做阻隔处理。
    /// </summary>
    public boolean isFastClick() 
    {
        // Returns true when less than 1200 ms have passed since the last accepted click. The
        // timestamp moves only on accepted clicks, so a burst is measured from its first tap: with
        // the last accepted click at 10000, a tap at 10800 is blocked, and a tap at 11300 is
        // accepted and becomes the new reference.
        boolean isFastClick = false;
        long time = System.currentTimeMillis();  
        // A difference of 0 (two calls in the same millisecond) or a negative one (clock moved
        // back) fails this test, and the click counts as accepted.
        if ( 0 < (time - lastClickTime) && (time - lastClickTime) < 1200) 
        {
            //需要阻隔
            isFastClick = true;
        }
        else
        {
         //需要放过
            lastClickTime = time;
        }  
        
        return isFastClick;
    }
    
    /**
     * Rebuilds the item list from current global state on every call, wraps it in a new adapter,
     * then stores and returns that adapter.
     */
    public MenuGridAdapter createMenuAdapter()
 	{
        // Normal and highlighted icon pairs shared by all three receiver families; the highlighted
        // variant marks the mode the receiver is in now.
        int x_static_mode = R.drawable.x_static_mode;
        int x_used_static_mode = R.drawable.x_used_static_mode;
        int x_base_mode = R.drawable.x_base_mode;
        int x_used_base_mode = R.drawable.x_used_base_mode;
        int x_move_mode =R.drawable.x_move_mode;
        int x_used_move_mode =R.drawable.x_used_move_mode;

 		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
 		
 		menuItems.clear();
 
        {   //设备通讯配置。
 			MenuItem menuItem1 = new MenuItem();
 			
 			menuItem1.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
 			menuItem1.title = StringResources.getString(R.string.main_menu_device_communication);
 			
 			// The communication entry is always first, and its icon shows whether the connection
 			// manager reports SUCCESS right now.
 			StatusCodes.ResultCode connectState = DeviceConnectManager.getInstance().getConnectState();
 			if(StatusCodes.ResultCode.SUCCESS == connectState)
 			{
 				menuItem1.index = R.drawable.x_com_setted;
 			}
 			else
 			{
 				menuItem1.index = R.drawable.x_com_set;				
 			}
 			
 			menuItems.add(menuItem1);
 		}
 		// Mode entries come from at most one receiver family, the first of Geo, South, Foif that
 		// matches; if none matches, the grid holds only the communication entry. Traced for Geo
 		// with the receiver in Rover mode: communication, static, base, rover with the highlighted
 		// icon, then the configuration entry from the later Geo check, five items in all.
 		if(GpsConfig.getInstance().getRtkType().isGeo()){

        {    //静态模式。
            MenuItem menuItem1 = new MenuItem();

            menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO;
            menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_static);

            // At most one of the mode entries gets a highlighted icon, since each compares the one
            // stored workMode against a different mode.
            if (WorkMode.Static == ReceiverState.getInstance().settings.workMode)
            {
                menuItem1.index = x_used_static_mode;
            }
            else
            {
                menuItem1.index = x_static_mode;
            }

            menuItems.add(menuItem1);
        }

        {   //基准站模式。
            MenuItem menuItem1 = new MenuItem();

            menuItem1 .type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO;
            menuItem1 .title = StringResources.getString(R.string.main_menu_device_working_mode_base);

            if (WorkMode.Base== ReceiverState.getInstance().settings.workMode)
            {
                menuItem1.index = x_used_base_mode;
            }
            else
            {
                menuItem1.index = x_base_mode;
            }

            menuItems.add(menuItem1);
        }

        {   //移动站模式。
            MenuItem menuItem1 = new MenuItem();

            menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO;
            menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_rover);

            if (WorkMode.Rover == ReceiverState.getInstance().settings.workMode)
            {
                menuItem1.index = x_used_move_mode;
            }
            else
            {
                menuItem1.index = x_move_mode;
            }                       

            menuItems.add(menuItem1);
        }
 		}
        //添加南方工作模式
        else if(GpsConfig.getInstance().getRtkType().isSouth()){

      //静态模式。
      {
          MenuItem menuItem1 = new MenuItem();

          menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH;
          menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_static);

          if (WorkMode.Static == ReceiverState.getInstance().settings.workMode)
          {
              menuItem1.index = x_used_static_mode;
          }
          else
          {
              menuItem1.index = x_static_mode;
          }

          menuItems.add(menuItem1);
      }

      //基准站模式。
      {
          MenuItem menuItem1 = new MenuItem();

          menuItem1 .type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH;
          menuItem1 .title = StringResources.getString(R.string.main_menu_device_working_mode_base);

          if (WorkMode.Base== ReceiverState.getInstance().settings.workMode)
          {
              menuItem1.index = x_used_base_mode;
          }
          else
          {
              menuItem1.index = x_base_mode;
          }

          menuItems.add(menuItem1);
      }

      //移动站模式。
      {
          MenuItem menuItem1 = new MenuItem();

          menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH;
          menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_rover);

          if (WorkMode.Rover == ReceiverState.getInstance().settings.workMode)
          {
              menuItem1.index = x_used_move_mode;
          }
          else
          {
              menuItem1.index = x_move_mode;
          }                       

          menuItems.add(menuItem1);
      }
        }
        //添加方远工作模式
        else if(GpsConfig.getInstance().getRtkType().isFoif()){
      	  //基准站模式。
            {
                MenuItem menuItem1 = new MenuItem();

                menuItem1 .type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF;
                menuItem1 .title = StringResources.getString(R.string.main_menu_device_working_mode_base);

                if (WorkMode.Base== ReceiverState.getInstance().settings.workMode)
                {
                    menuItem1.index = x_used_base_mode;
                }
                else
                {
                    menuItem1.index = x_base_mode;
                }

                menuItems.add(menuItem1);
            }

            //移动站模式。
            {
                MenuItem menuItem1 = new MenuItem();

                menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF;
                menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_rover);

                if (WorkMode.Rover == ReceiverState.getInstance().settings.workMode)
                {
                    menuItem1.index = x_used_move_mode;
                }
                else
                {
                    menuItem1.index = x_move_mode;
                }                       

                menuItems.add(menuItem1);
            }
        }
        // The configuration entry is added only for Geo receivers and comes after the mode
        // entries.
        if(GpsConfig.getInstance().getRtkType().isGeo()){

        //工作模式配置
            {//配置
                MenuItem menuItem1 = new MenuItem();

                menuItem1.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION;
                menuItem1.title = StringResources.getString(R.string.main_menu_device_working_mode_configuration);
                menuItem1.index = R.drawable.x_call_set_collection;

                menuItems.add(menuItem1);
            }
        }
        // If the adapter constructor throws, the trace is printed and menuAdapter keeps its
        // previous value. Before the first successful build that value is null, so clicks are then
        // ignored.
        try {
            menuAdapter = new MenuGridAdapter(context, menuItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
 		
 		return menuAdapter;
 	}
    
    /**
     * p is the grid position; anything outside 0 to getCount()-1 is rejected before any lookup.
     */
    public void onMenuItemClick(int p)
 	{
 		if(null == context || null == menuAdapter)
 		{
 			return;
 		}
 		
 		if(p < 0 || p >= menuAdapter.getCount())
 		{
 			return;
 		}

 		// A null intent means either the device is not connected, in which case a toast was
 		// already shown, or the item's type has no case in the switch.
 		Intent intent = createMenuIntent(p);
 		if(null == intent)
 		{
 			return;
 		}
 		
 		// The tapped item's label is passed to the opened screen under the key "Name".
 		intent.putExtra("Name", menuAdapter.getItemLabel(p));	
 		context.startActivity(intent);
 	}
 	
 	private Intent createMenuIntent(int p)
 	{
 		Intent intent = null;
 		
 		// The communication entry skips the connection check, so the connect screen is always
 		// reachable. Because of the short-circuit, checkDeviceConnected and its toast run only for
 		// the other entries.
 		if(MenuType.MENU_TYPE_DEVICE_COMMUNICATION == 
 				menuAdapter.getMenuType(p) 
 				|| checkDeviceConnected())
 		{			
	        // Each menu type maps to one activity; a type not listed leaves intent null.
	        switch(menuAdapter.getMenuType(p))
	        {
	        case MENU_TYPE_DEVICE_COMMUNICATION:
	            intent = new Intent(context, 
	            		DeviceConnectActivity.class);		
	            break;
	            
	        case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO:
	        	
	        	intent = new Intent(context, 
			            StaticSetActivity.class);
	        	break;
	        case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH:
	        	
	        	intent = new Intent(context, 
	        			SouthStaticSetActivity.class);
	        	break;
	        case MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO:
	        	
	        	intent = new Intent(context,
			            BaseSetActivity.class);
	        	break;
	        case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH:
	        	
	        	intent = new Intent(context,
	        			SouthBaseSetActivity.class);
	        	break;
	        case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO:
	        	
	        	intent = new Intent(context,
			            RoverSetActivity.class);
	        	break;
	        case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH:
	        	
	        	intent = new Intent(context,
	        			SouthRoverSetActivity.class);
	        	break;
	            
	        case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF:
	        	
	        	intent = new Intent(context,
			            FoifRoverSetActivity.class);
	        	break;
	            
	        case MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF:
	        	
	        	intent = new Intent(context,
	        			FoifBaseSetActivity.class);
	        	break;
	            
	        case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF:
	        	
	        	intent = new Intent(context,
	        			FoifStaticSetActivity.class);
	        	break;
	        	
	        case MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION:
	        	 
	        	intent = new Intent(context,
	        			RtkWorkModeConfigApplyActivity.class);
	        	break;	
	        }
 		}

 		return intent;
 	}
 	
 	/**
 	 * Returns false unless the connection manager reports SUCCESS, and shows the not-connected
 	 * toast on every failed check.
 	 */
 	private boolean checkDeviceConnected() 
 	{
 		boolean result = true;
 		StatusCodes.ResultCode connectState = DeviceConnectManager.getInstance().getConnectState();
 		if(StatusCodes.ResultCode.SUCCESS != connectState)
 		{
            showToast(R.string.toast_communication_not_connected);
            result = false;
 		} 		
 		
 		return result;
 	}
 	
 	/**
 	 * Shows the given string resource as a short toast centred on screen.
 	 */
 	private void showToast(int resId) 
 	{
 		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
 		
 		toast.setGravity(Gravity.CENTER, 0, 0);
 		toast.show();
 	}
}
