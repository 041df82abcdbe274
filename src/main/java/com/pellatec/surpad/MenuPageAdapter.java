/*
 * Builds the six grid menus of the main screen and turns a tap on a grid cell into the next
 * screen, a dialog or a toast. A caller first calls createMenu, which runs one build method. That
 * method fills a list of MenuItem records (type, title, icon), wraps it in a MenuGridAdapter and
 * records which face was built in menuType. onMenuItemClick then uses that stored face and adapter
 * to pick one of six intent factories, gated by the project-loaded and device-connected checks,
 * and starts the returned Intent. Because both fields are overwritten on every build, a click is
 * always read against the most recently built menu.
 */
package com.pellatec.surpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.pellatec.base.AppId;
import com.pellatec.base.InputCoordinateActivity;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.calibration.fragment.CalibrationActivity;
import com.pellatec.calibration.fragment.EBubbleCalibrationActivity;
import com.pellatec.calibration.fragment.SouthCalibrationActivity;
import com.pellatec.device.DiffSetDialog;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.activity.LaicaBluetoothActivity;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.result.StatusCodes.ResultCode;
import com.pellatec.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.pellatec.device.rtk_setting.DataLinkStateSetActivity;
import com.pellatec.device.rtk_setting.DataLink_Set_Activity;
import com.pellatec.device.rtk_setting.DeviceInformationActivity;
import com.pellatec.device.rtk_setting.InstrumentRegisterSetActivity;
import com.pellatec.device.rtk_setting.RemoteBackSettingActivity;
import com.pellatec.device.rtk_setting.SokkiaBaseActivity;
import com.pellatec.device.rtk_setting.SokkiaRoverActivity;
import com.pellatec.device.rtk_setting.South_DataLink_Set_Activity;
import com.pellatec.device.rtk_setting.WiFiModeSettingActivity;
import com.pellatec.device.rtk_setting.WorkPatternSetActivity;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.project.ProjectDataFileManageActivity;
import com.pellatec.project.ProjectImportRtkFileActivity;
import com.pellatec.project.ProjectInfoActivity;
import com.pellatec.project.ProjectManageActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.ProjectDataViewActivity;
import com.pellatec.project.export.ProjectFileExportActivity;
import com.pellatec.project.export.TransectDataExportActivity;
import com.pellatec.setting.BaiduOnlineMapActivity;
import com.pellatec.setting.RemoteCloudServerActivity;
import com.pellatec.setting.SettingLayersConfigActivity;
import com.pellatec.setting.SettingRecordConfigActivity;
import com.pellatec.setting.SettingShowConfigActivity;
import com.pellatec.setting.SettingSystemConfigActivity;
import com.pellatec.setting.SurveyAreaSettingActivity;
import com.pellatec.setting.coordsystem.CloudCoordActivity;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.setting.correct.CorrectOffsetPointActivity;
import com.pellatec.setting.correct.CorrectParameterCalculateActivity;
import com.pellatec.setting.correct.TransformParameterActivity;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.SurveyWorkMode;
import com.pellatec.survey.activity_road.RoadLibraryActivity;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.tools.ToolsAreaCalculateActivity;
import com.pellatec.tools.ToolsCalculatorActivity;
import com.pellatec.tools.ToolsRefreshAdjustStationActivity;
import com.pellatec.tools.ToolsSurveyCalculateActivity;
import com.pellatec.tools.ToolsTransformCoordinateActivity;
import com.pellatec.tools.radio.RadioStationSettingActivity;

import java.util.ArrayList;

/**
 * 【菜单页的适配器】
 *
 */
public class MenuPageAdapter
{
    /**
     * Adapter from the last build, or null when createMenu met an unknown type or the
     * MenuGridAdapter constructor threw; onMenuItemClick ignores every click while it is null.
     */
    MenuGridAdapter menuView = null; // 菜单适配器
    /**
     * Context for every Intent, dialog and toast made here; it is also the Activity that
     * startActivity is called on.
     */
    private Activity activity = null; // 绑定不同的Activity

    /**
     * Time in milliseconds of the last click that isDoubleClick did not treat as a repeat;
     * starting at 0 makes the first call always count as a single click.
     */
    private long lastClickTime = 0; // 上次单击的时间
    /**
     * Face of the last build, set at the start of each build method; onMenuItemClick switches on
     * it to choose the intent factory for the tapped cell.
     */
    private MenuType menuType = null; // 菜单的类别

    // 构造：绑定不同的Activity
    MenuPageAdapter(Activity activity)
    {
        // No menu exists yet; createMenu must run before onMenuItemClick can do anything.
        this.activity = activity;
    }

    /**
     * 生成菜单项
     *
     * @param menuType：菜单Type(6面)
     * @return
     */
    public MenuGridAdapter createMenu(MenuType menuType)
    {
        // Clearing first means an unknown type, or a build whose adapter construction throws,
        // returns null rather than the previous face's adapter.
        menuView = null;
        switch (menuType)
        {
            case MENU_TYPE_PROJECT: // 项目面
                buildProjectMenu();
                break;

            case MENU_TYPE_DEVICE: // 设备面
                buildDeviceMenu();
                break;

            case MENU_TYPE_SURVEY: // 测量面
                buildSurveyMenu();
                break;

            case MENU_TYPE_SETTING: // 设置面
                buildSettingMenu();
                break;

            case MENU_TYPE_ADJUST: // 校正面
                buildAdjustMenu();
                break;

            case MENU_TYPE_TOOLS: // 工具面
                buildToolsMenu();
                break;

            default:
                menuView = null;
                break;
        }
        // The builders set menuView as a side effect, so the returned value is the same object
        // later used by onMenuItemClick.
        return menuView;
    }

    // 项目面
    private void buildProjectMenu()
    {
        // Set before the list is built, so even if the adapter constructor fails, menuType already
        // names this face.
        menuType = MenuType.MENU_TYPE_PROJECT;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【项目管理】
        MenuItem item1 = new MenuItem();
        // Project management must stay the first item, because onMenuItemClick lets index 0 of
        // this face through without a loaded project; every other cell is reached through its
        // type, not its position.
        item1.type = MenuType.MENU_TYPE_PROJECT_MANAGE;
        item1.title = StringResources.getString(R.string.main_menu_project_manage);
        item1.index = R.drawable.project_manage_new;
        mainMenuList.add(item1);

        // 【项目数据查看】
        MenuItem item2 = new MenuItem();
        item2.type = MenuType.MENU_TYPE_PROJECT_DATA_VIEW;
        item2.title = StringResources.getString(R.string.main_menu_project_data_view);
        item2.index = R.drawable.project_view_new;
        mainMenuList.add(item2);

        // 【项目数据文件管理】
        MenuItem item3 = new MenuItem();
        item3.type = MenuType.MENU_TYPE_PROJECT_FILE;
        item3.title = StringResources.getString(R.string.main_menu_project_file);
        item3.index = R.drawable.x_datafile_manage;
        mainMenuList.add(item3);

        // 【RTK文件导入】
        MenuItem item4 = new MenuItem();
        item4.type = MenuType.MENU_TYPE_PROJECT_INPUT;
        item4.title = StringResources.getString(R.string.main_menu_project_input);
        item4.index = R.drawable.x_rtkfile_input;
        mainMenuList.add(item4);

        // 【项目数据文件导出】
        MenuItem item5 = new MenuItem();
        item5.type = MenuType.MENU_TYPE_PROJECT_EXPORT;
        item5.title = StringResources.getString(R.string.main_menu_project_export);
        item5.index = R.drawable.project_export;
        mainMenuList.add(item5);

        // 【断面数据导出】
        if (StringResources.appId != AppId.APP_ID_HEMISPHERE
                && StringResources.isFeatureEnabled())
        {
            // Added only when the AppId differs from the excluded one and isFeatureEnabled() is
            // true; when skipped, the later items move up one cell, which is harmless because
            // clicks are dispatched by each cell's type.
            MenuItem item = new MenuItem();
            item.type = MenuType.MENU_TYPE_PROJECT_TRANSECT_EXPORT;
            item.title = StringResources.getString(R.string.main_menu_project_transect_export);
            item.index = R.drawable.x_export_transect;
            mainMenuList.add(item);
        }

        // 【项目信息】
        MenuItem item6 = new MenuItem();
        item6.type = MenuType.MENU_TYPE_PROJECT_INFO;
        item6.title = StringResources.getString(R.string.main_menu_project_info);
        item6.index = R.drawable.project_attr;
        mainMenuList.add(item6);

        // 【项目编码库】
        MenuItem item7 = new MenuItem();
        item7.type = MenuType.MENU_TYPE_PROJECT_CODE;
        item7.title = StringResources.getString(R.string.main_menu_project_feature_code);
        item7.index = R.drawable.x_code_library;
        mainMenuList.add(item7);

        // 【版本号】
        MenuItem item8 = new MenuItem();
        item8.type = MenuType.MENU_TYPE_PROJECT_VERSION;
        item8.title = StringResources.getString(R.string.main_menu_project_version);
        item8.index = R.drawable.project_version;
        mainMenuList.add(item8);

        try
        {
            // A construction failure is only printed, so menuView stays null and createMenu
            // returns null for this face.
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // 设备面【不同机型的功能项有所区别】
    private void buildDeviceMenu()
    {
        // The cells of this face depend on the RTK type from GpsConfig. The if/else chain tests
        // the type predicates in order and the first one that is true decides; a type matching
        // none of them gets only the satellite-state cell.
        menuType = MenuType.MENU_TYPE_DEVICE;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【卫星状态】
        MenuItem item1 = new MenuItem();
        item1.type = MenuType.MENU_TYPE_DEVICE_GPS_STATE;
        item1.title = StringResources.getString(R.string.main_menu_device_gps_state);
        item1.index = R.drawable.x_gps_state;
        mainMenuList.add(item1);

        // The icons below are chosen once, from the receiver state at build time, so a change of
        // work mode or connection shows only after createMenu builds this face again.
        if (GpsConfig.getInstance().getRtkType().isBaseRoverType())
        {
            // 【基站模式】
            MenuItem item2 = new MenuItem();
            item2.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA;
            item2.title = StringResources.getString(R.string.main_menu_device_working_mode_base);
            // The base-mode icon switches to its "used" variant only when the receiver's current
            // workMode is Base; the rover cell below does the same for Rover.
            item2.index = ((ReceiverState.getInstance().settings.workMode == WorkMode.Base) ? R.drawable.x_used_base_mode : R.drawable.x_base_mode);
            mainMenuList.add(item2);

            // 【流动站模式】
            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA;
            item3.title = StringResources.getString(R.string.main_menu_device_working_mode_rover);
            item3.index = ((ReceiverState.getInstance().settings.workMode == WorkMode.Rover) ? R.drawable.x_used_move_mode : R.drawable.x_move_mode);
            mainMenuList.add(item3);

            // 【设备通讯】
            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item4.title = StringResources.getString(R.string.main_menu_device_communication);
            // The communication icon shows the connected variant only when getConnectState()
            // equals ResultCode.SUCCESS, the same test isDeviceConnected uses.
            item4.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item4);
        }
        else if (GpsConfig.getInstance().getRtkType().isRegisterFirstType())
        {
            // 【数传电台设置】
            MenuItem item2 = new MenuItem();
            item2.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
            item2.title = StringResources.getString(R.string.main_menu_device_datalink_setting);
            item2.index = R.drawable.x_datalink_set;
            mainMenuList.add(item2);

            // 【设备通讯】
            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item3.title = StringResources.getString(R.string.main_menu_device_communication);
            item3.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item3);

            // 【工作模式设置】
            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
            item4.title = StringResources.getString(R.string.main_menu_device_working_mode);
            item4.index = R.drawable.x_work_mode;
            mainMenuList.add(item4);

            // 【仪器注册】
            MenuItem item5 = new MenuItem();
            item5.type = MenuType.MENU_TYPE_DEVICE_REGISTER;
            item5.title = StringResources.getString(R.string.main_menu_device_register);
            item5.index = R.drawable.x_device_register;
            mainMenuList.add(item5);

            // 【设备信息】
            MenuItem item6 = new MenuItem();
            item6.type = MenuType.MENU_TYPE_DEVICE_INFO;
            item6.title = StringResources.getString(R.string.main_menu_device_information);
            item6.index = R.drawable.x_device_info;
            mainMenuList.add(item6);
        }
        else if (GpsConfig.getInstance().getRtkType().isM5Type())
        {
            // 【数据链信息】
            MenuItem item2 = new MenuItem();
            item2.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
            item2.title = StringResources.getString(R.string.main_menu_device_datalink);
            item2.index = R.drawable.x_datalink_state;
            mainMenuList.add(item2);

            // 【设备通讯】
            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item3.title = StringResources.getString(R.string.main_menu_device_communication);
            item3.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item3);

            // 【数据链设置】
            MenuItem item4 = new MenuItem();
            // Uses the separate MENU_TYPE_DEVICE_DATALINK_SETTING_M5 type with the shared
            // datalink-setting title, so a click opens the settings dialog instead of a datalink
            // screen.
            item4.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING_M5;
            item4.title = StringResources.getString(R.string.main_menu_device_datalink_setting);
            item4.index = R.drawable.x_datalink_set;
            mainMenuList.add(item4);

            // 【设备信息】
            MenuItem item5 = new MenuItem();
            item5.type = MenuType.MENU_TYPE_DEVICE_INFO;
            item5.title = StringResources.getString(R.string.main_menu_device_information);
            item5.index = R.drawable.x_device_info;
            mainMenuList.add(item5);

            // 【无线网络设置】
            if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
            {
                // The WiFi cell is left out for one AppId; when it is missing, remote upload takes
                // its place in the grid.
                MenuItem item6 = new MenuItem();
                item6.type = MenuType.MENU_TYPE_DEVICE_WIFI_SETTING;
                item6.title = StringResources.getString(R.string.main_menu_device_wifi_setting);
                item6.index = R.drawable.x_wifi_mode_set;
                mainMenuList.add(item6);
            }

            // 【远程管理】
            MenuItem item7 = new MenuItem();
            item7.type = MenuType.MENU_TYPE_DEVICE_REMOTER_UPLOAD;
            item7.title = StringResources.getString(R.string.main_menu_device_remote_upload);
            item7.index = R.drawable.x_remote_uoload;
            mainMenuList.add(item7);
        }
        else if (GpsConfig.getInstance().getRtkType().isResettableType())
        {
            MenuItem item2 = new MenuItem();
            item2.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
            item2.title = StringResources.getString(R.string.main_menu_device_datalink);
            item2.index = R.drawable.x_datalink_state;
            mainMenuList.add(item2);

            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item3.title = StringResources.getString(R.string.main_menu_device_communication);
            item3.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item3);

            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
            item4.title = StringResources.getString(R.string.main_menu_device_working_mode);
            item4.index = R.drawable.x_work_mode;
            mainMenuList.add(item4);

            MenuItem item5 = new MenuItem();
            item5.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
            item5.title = StringResources.getString(R.string.main_menu_device_datalink_setting);
            item5.index = R.drawable.x_datalink_set;
            mainMenuList.add(item5);

            MenuItem item6 = new MenuItem();
            item6.type = MenuType.MENU_TYPE_DEVICE_INFO;
            item6.title = StringResources.getString(R.string.main_menu_device_information);
            item6.index = R.drawable.x_device_info;
            mainMenuList.add(item6);

            MenuItem item8 = new MenuItem();
            // The reset cell opens a confirmation dialog rather than a screen; see
            // showRepositionDialog.
            item8.type = MenuType.MENU_TYPE_DEVICE_RESET;
            item8.title = StringResources.getString(R.string.main_menu_device_reset);
            item8.index = R.drawable.x_reposition;
            mainMenuList.add(item8);

            MenuItem item9 = new MenuItem();
            item9.type = MenuType.MENU_TYPE_DEVICE_REGISTER;
            item9.title = StringResources.getString(R.string.main_menu_device_register);
            item9.index = R.drawable.x_device_register;
            mainMenuList.add(item9);

            // The distance-meter cell is added only when StringResources.diastimeterEnabled is
            // set; createDeviceIntent opens it even when no receiver is connected.
            if (GpsConfig.getInstance().getRtkType().isResettableType()
                    && StringResources.diastimeterEnabled)
            {
                MenuItem item10 = new MenuItem();
                item10.type = MenuType.MENU_TYPE_DEVICE_DIASTIMETER;
                item10.title = StringResources.getString(R.string.main_menu_device_diastimeter);
                item10.index = R.drawable.x_device_laica;
                mainMenuList.add(item10);
            }
        }
        else if (GpsConfig.getInstance().getRtkType().isLinkOnlyType())
        {
            MenuItem item2 = new MenuItem();
            item2.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
            item2.title = StringResources.getString(R.string.main_menu_device_datalink);
            item2.index = R.drawable.x_datalink_state;
            mainMenuList.add(item2);

            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item3.title = StringResources.getString(R.string.main_menu_device_communication);
            item3.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item3);
        }
        else if (GpsConfig.getInstance().getRtkType().isInfoFirstType())
        {
            MenuItem item3 = new MenuItem();
            item3.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
            item3.title = StringResources.getString(R.string.main_menu_device_datalink_setting);
            item3.index = R.drawable.x_datalink_set;
            mainMenuList.add(item3);

            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            item4.title = StringResources.getString(R.string.main_menu_device_communication);
            item4.index = ((DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? R.drawable.x_com_setted : R.drawable.x_com_set);
            mainMenuList.add(item4);

            MenuItem item5 = new MenuItem();
            item5.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
            item5.title = StringResources.getString(R.string.main_menu_device_working_mode);
            item5.index = R.drawable.x_work_mode;
            mainMenuList.add(item5);

            MenuItem item6 = new MenuItem();
            item6.type = MenuType.MENU_TYPE_DEVICE_INFO;
            item6.title = StringResources.getString(R.string.main_menu_device_information);
            item6.index = R.drawable.x_device_info;
            mainMenuList.add(item6);

            MenuItem item7 = new MenuItem();
            item7.type = MenuType.MENU_TYPE_DEVICE_REGISTER;
            item7.title = StringResources.getString(R.string.main_menu_device_register);
            item7.index = R.drawable.x_device_register;
            mainMenuList.add(item7);
        }

        try
        {
            // A construction failure is only printed, leaving menuView null for this face.
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // 测量面
    private void buildSurveyMenu()
    {
        // On this face every click goes through promptActivation before any intent is made; see
        // onMenuItemClick.
        menuType = MenuType.MENU_TYPE_SURVEY;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【点测量】
        MenuItem item1 = new MenuItem();
        item1.type = MenuType.MENU_TYPE_SURVEY_POINT_SURVEY;
        item1.title = StringResources.getString(R.string.main_menu_survey_point_survey);
        item1.index = R.drawable.x_point_measure;
        mainMenuList.add(item1);

        // 【点放样】
        MenuItem item2 = new MenuItem();
        item2.type = MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT;
        item2.title = StringResources.getString(R.string.main_menu_survey_point_stakeout);
        item2.index = R.drawable.x_point_fany;
        mainMenuList.add(item2);

        // 【线放样】
        MenuItem item3 = new MenuItem();
        item3.type = MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT;
        item3.title = StringResources.getString(R.string.main_menu_survey_line_stakeout);
        item3.index = R.drawable.x_line_fany;
        mainMenuList.add(item3);

        // With features enabled, this face gets eight extra cells after the three base ones.
        // Otherwise only the listed AppIds get the single road-stakeout cell, and all other apps
        // see just three cells.
        if (StringResources.isFeatureEnabled())
        {
            // 【道路放样】(中／边桩)
            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT;
            item4.title = StringResources.getString(R.string.main_menu_survey_road_stakeout);
            item4.index = R.drawable.x_road_fany;
            mainMenuList.add(item4);

            // 【电力施工】
            MenuItem item5 = new MenuItem();
            item5.type = MenuType.MENU_TYPE_SURVEY_ELECTRIC;
            item5.title = StringResources.getString(R.string.main_menu_survey_electric);
            item5.index = R.drawable.x_electric_survey;
            mainMenuList.add(item5);

            // 【铁路施工】
            MenuItem item6 = new MenuItem();
            item6.type = MenuType.MENU_TYPE_SURVEY_RAILWAY;
            item6.title = StringResources.getString(R.string.main_menu_survey_railway);
            item6.index = R.drawable.x_railway_fany;
            mainMenuList.add(item6);

            // 【高程放样】
            MenuItem item7 = new MenuItem();
            item7.type = MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT;
            item7.title = StringResources.getString(R.string.main_menu_survey_elevation_stakeout);
            item7.index = R.drawable.x_hight_control;
            mainMenuList.add(item7);

            // 【地质放样】
            MenuItem item8 = new MenuItem();
            item8.type = MenuType.MENU_TYPE_SURVEY_GEOLOGY_STATEOUT;
            item8.title = StringResources.getString(R.string.main_menu_survey_geology_stakeout);
            item8.index = R.drawable.x_geophysical_fany;
            mainMenuList.add(item8);

            // 【曲线放样】
            MenuItem item9 = new MenuItem();
            item9.type = MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT;
            item9.title = StringResources.getString(R.string.main_menu_survey_curve_stakeout);
            item9.index = R.drawable.x_curve_fangy;
            mainMenuList.add(item9);

            // 【已知线随机同步放样】
            MenuItem item10 = new MenuItem();
            item10.type = MenuType.MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT;
            item10.title = StringResources.getString(R.string.main_menu_survey_existing_stakeout);
            item10.index = R.drawable.x_existing_stakeout;
            mainMenuList.add(item10);
        }
        // 仅【道路放样】
        else if (StringResources.appId == AppId.APP_ID_GEO
                || StringResources.appId == AppId.APP_ID_SURPAD_SOUTH
                || StringResources.appId == AppId.APP_ID_SURPAD_Kolida)
        {
            // 【道路放样】(中／边桩)
            MenuItem item4 = new MenuItem();
            // The same road-stakeout cell as in the feature-enabled branch, so both paths open
            // RoadLibraryActivity with flag 0.
            item4.type = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT;
            item4.title = StringResources.getString(R.string.main_menu_survey_road_stakeout);
            item4.index = R.drawable.x_road_fany;
            mainMenuList.add(item4);
        }

        try
        {
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // 设置面
    private void buildSettingMenu()
    {
        // Online map and remote cloud server are added only when isFeatureEnabled() is true; the
        // cloud cell is further blocked at click time while the receiver reports debug.
        menuType = MenuType.MENU_TYPE_SETTING;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【坐标系设置】
        MenuItem item1 = new MenuItem();
        item1.type = MenuType.MENU_TYPE_SETTING_COORD_SYSTEM;
        item1.title = StringResources.getString(R.string.main_menu_setting_coord_system);
        item1.index = R.drawable.x_cor_set;
        mainMenuList.add(item1);

        // 【记录配置】
        MenuItem item2 = new MenuItem();
        item2.type = MenuType.MENU_TYPE_SETTING_RECORD;
        item2.title = StringResources.getString(R.string.main_menu_setting_record);
        item2.index = R.drawable.x_record_set;
        mainMenuList.add(item2);

        // 【显示配置】
        MenuItem item3 = new MenuItem();
        item3.type = MenuType.MENU_TYPE_SETTING_DISPLAY;
        item3.title = StringResources.getString(R.string.main_menu_setting_display);
        item3.index = R.drawable.x_display_set;
        mainMenuList.add(item3);

        // 【系统配置】
        MenuItem item4 = new MenuItem();
        item4.type = MenuType.MENU_TYPE_SETTING_SYSTEM;
        item4.title = StringResources.getString(R.string.main_menu_setting_system);
        item4.index = R.drawable.x_sys_set;
        mainMenuList.add(item4);

        // 【测区设置】
        MenuItem item5 = new MenuItem();
        item5.type = MenuType.MENU_TYPE_SETTING_SURVEY_RCET;
        item5.title = StringResources.getString(R.string.main_menu_setting_survey_rect);
        item5.index = R.drawable.x_surveyrange_set;
        mainMenuList.add(item5);

        // 【图层设置】
        MenuItem item6 = new MenuItem();
        item6.type = MenuType.MENU_TYPE_SETTING_LAYERS;
        item6.title = StringResources.getString(R.string.main_menu_setting_layers);
        item6.index = R.drawable.x_layer_setting;
        mainMenuList.add(item6);

        // When this is false the face has six cells.
        if (StringResources.isFeatureEnabled())
        {
            // 【在线地图】
            MenuItem item7 = new MenuItem();
            item7.type = MenuType.MENU_TYPE_SETTING_MAP;
            item7.title = StringResources.getString(R.string.main_menu_setting_map);
            item7.index = R.drawable.x_setting_offmap;
            mainMenuList.add(item7);

            // 【远程管理】
            MenuItem item8 = new MenuItem();
            item8.type = MenuType.MENU_TYPE_SETTING_CLOUD;
            item8.title = StringResources.getString(R.string.main_menu_setting_cloud);
            item8.index = R.drawable.x_setting_cloud;
            mainMenuList.add(item8);
        }

        try
        {
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // 校正面
    private void buildAdjustMenu()
    {
        // The sensor cell is always shown, but createAdjustIntent opens a calibration screen only
        // for a connected receiver reporting a supported levelMode.
        menuType = MenuType.MENU_TYPE_ADJUST;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【坐标转换】
        MenuItem item1 = new MenuItem();
        item1.type = MenuType.MENU_TYPE_ADJUST_CONVERT;
        item1.title = StringResources.getString(R.string.main_menu_adjust_convert);
        item1.index = R.drawable.x_param_trans;
        mainMenuList.add(item1);

        // 【基准站校正】
        MenuItem item2 = new MenuItem();
        item2.type = MenuType.MENU_TYPE_ADJUST_STATION;
        item2.title = StringResources.getString(R.string.main_menu_adjust_station);
        item2.index = R.drawable.x_test_station_verify;
        mainMenuList.add(item2);

        // 【传感器校正】
        MenuItem item3 = new MenuItem();
        item3.type = MenuType.MENU_TYPE_ADJUST_SENSOR;
        item3.title = StringResources.getString(R.string.main_menu_adjust_sensor);
        item3.index = R.drawable.x_cibei_verify;
        mainMenuList.add(item3);

        // 【测距仪校正】
        if (StringResources.diastimeterEnabled)
        {
            // The distance-meter correction cell follows the same diastimeterEnabled flag as the
            // device face's distance-meter cell.
            MenuItem item4 = new MenuItem();
            item4.type = MenuType.MENU_TYPE_ADJUST_DIASTIMETER;
            item4.title = StringResources.getString(R.string.main_menu_adjust_diastimeter);
            item4.index = R.drawable.x_correct_laica_verify;
            mainMenuList.add(item4);
        }

        try
        {
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // 工具面
    private void buildToolsMenu()
    {
        // The cell count here ranges from six to eight: the radio cell depends on the device model
        // and the station-refresh cell on the AppId.
        menuType = MenuType.MENU_TYPE_TOOLS;

        ArrayList<MenuItem> mainMenuList = new ArrayList<MenuItem>();
        mainMenuList.clear();

        // 【点数据录入】
        MenuItem item1 = new MenuItem();
        item1.type = MenuType.MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY;
        item1.title = StringResources.getString(R.string.main_menu_tools_input_point_library);
        item1.index = R.drawable.x_data_input;
        mainMenuList.add(item1);

        // 【坐标转换】
        MenuItem item2 = new MenuItem();
        item2.type = MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION;
        item2.title = StringResources.getString(R.string.main_menu_tools_coord_conversion);
        item2.index = R.drawable.x_cor_transform;
        mainMenuList.add(item2);

        // 【角度转换】
        MenuItem item3 = new MenuItem();
        item3.type = MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION;
        item3.title = StringResources.getString(R.string.main_menu_tools_angle_conversion);
        item3.index = R.drawable.x_angle_transform;
        mainMenuList.add(item3);

        // 【面积计算】
        MenuItem item4 = new MenuItem();
        item4.type = MenuType.MENU_TYPE_TOOLS_AREA;
        item4.title = StringResources.getString(R.string.main_menu_tools_area);
        item4.index = R.drawable.x_tools_area_calculation;
        mainMenuList.add(item4);

        // 【测量计算】
        MenuItem item5 = new MenuItem();
        item5.type = MenuType.MENU_TYPE_TOOLS_SURVEY_CALCULATE;
        item5.title = StringResources.getString(R.string.string_tools_survey_calculate);
        item5.index = R.drawable.x_survey_calculate;
        mainMenuList.add(item5);

        // 【电台设置】
        if (Build.MODEL != null
                && Build.MODEL.toUpperCase().contains("P9A"))
        {
            // Build.MODEL is upper-cased before the match, so any model string containing "P9A" in
            // any letter case shows the radio-station cell. The null check prevents a
            // NullPointerException from toUpperCase.
            MenuItem item6 = new MenuItem();
            // This cell carries a DEVICE_ type even though it is on the tools face;
            // createToolsIntent has a matching case, so it opens the radio screen from here.
            item6.type = MenuType.MENU_TYPE_DEVICE_RADIO_STATION_SETTING;
            item6.title = StringResources.getString(R.string.main_menu_device_radio_station_setting);
            item6.index = R.drawable.x_default_radio;
            mainMenuList.add(item6);
        }

        // 【计算器】
        MenuItem item7 = new MenuItem();
        item7.type = MenuType.MENU_TYPE_TOOLS_CALCULATOR;
        item7.title = StringResources.getString(R.string.string_tools_calculator);
        item7.index = R.drawable.x_tools_calculator;
        mainMenuList.add(item7);

        // 【清/刷校正站】
        if (StringResources.appId == AppId.APP_ID_GEO)
        {
            // Shown for one AppId only; opens ToolsRefreshAdjustStationActivity.
            MenuItem item8 = new MenuItem();
            item8.type = MenuType.MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH;
            item8.title = StringResources.getString(R.string.string_tools_adjust_station_refresh);
            item8.index = R.drawable.x_tools_station_refresh;
            mainMenuList.add(item8);
        }

        try
        {
            menuView = new MenuGridAdapter(activity, mainMenuList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches a tap at grid position nSelectedItem on the last built face. It exits silently
     * when the activity or adapter is missing or the index is outside 0..getCount()-1, and it
     * requires a loaded project for every cell except the first project cell. A factory can return
     * null after showing its own toast or dialog, in which case nothing is started.
     */
    public void onMenuItemClick(int nSelectedItem)
    {
        // Out-of-range indexes, for example -1 or an index equal to getCount(), are dropped here
        // before getMenuType is called.
        if (activity != null
                && menuView != null
                && nSelectedItem >= 0
                && nSelectedItem < menuView.getCount())
        {
            // 没有加载项目的情况下，仅仅允许进入【项目管理】
            if (!(menuType == MenuType.MENU_TYPE_PROJECT
                    && nSelectedItem == 0))
            {
                // 1.判断当前是否有加载的项目
                if (!isProjectLoaded())
                {
                    // isProjectLoaded has already shown the reload-project toast, so the click
                    // just ends.
                    return;
                }
            }

            // 2.进入二级的某个菜单面板
            Intent intent = null;
            // The item's own type is read from the adapter, so dispatch does not depend on where
            // conditional cells pushed an item in the grid.
            MenuType type = menuView.getMenuType(nSelectedItem);

            // Switches on the face, not on the item type, so each item type is looked up only in
            // its own face's factory; a type reaching the wrong factory falls to its default and
            // yields null.
            switch (menuType)
            {
                case MENU_TYPE_PROJECT: // 项目菜单面
                    intent = createProjectIntent(type);
                    break;
                case MENU_TYPE_DEVICE: // 设备菜单面
                    intent = createDeviceIntent(type);
                    break;
                case MENU_TYPE_SURVEY: // 测量菜单面
                    // When promptActivation returns true, the click is dropped before any survey
                    // intent or the electric-survey dialog is made.
                    if (DeviceConnectManager.getInstance().promptActivation())
                    {
                        return;
                    }
                    // 生成选中项的跳转Intent
                    intent = createSurveyIntent(type);
                    break;
                case MENU_TYPE_SETTING: // 设置菜单面
                    intent = createSettingIntent(type);
                    break;
                case MENU_TYPE_ADJUST: // 校正菜单面
                    intent = createAdjustIntent(type);
                    break;
                case MENU_TYPE_TOOLS: // 工具菜单面
                    intent = createToolsIntent(type);
                    break;
                default:
                    break;
            }

            // A null intent means the factory already handled the click (toast or dialog) or the
            // type had no case; nothing more happens.
            if (intent != null)
            {
                // 已加载项目，并且可以正常跳转面板

                try
                {
                    // Intent中将当前菜单项的名字传给下个activity
                    intent.putExtra("Name", menuView.getItemLabel(nSelectedItem));
                    // The title shown in the tapped cell travels under the "Name" extra; any
                    // exception from putExtra or startActivity is caught and ignored, so a failed
                    // launch leaves the user on the menu with no message.
                    activity.startActivity(intent);

                } catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * 判断是否在1200毫秒内再次点击
     *
     * @return
     */
    public boolean isDoubleClick()
    {
        // Reports whether this call comes within 1200 ms of the last accepted click. Repeats do
        // not move lastClickTime, so the window is measured from the first click of a burst.
        // Example: accepted at t=5000, then calls at t=5500 (500, repeat) and t=6300 (1300,
        // accepted, lastClickTime becomes 6300).
        boolean isDoubleClick = false;
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        // A difference of 0 or less (same millisecond, or the clock set back) fails the range
        // test, so that call counts as a new click and resets lastClickTime.
        if (0 < timeD && timeD < 1200)
        {
            isDoubleClick = true;
        } else
        {
            lastClickTime = current;
            isDoubleClick = false;
        }
        return isDoubleClick;
    }

    /**
     * 【生成项目菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createProjectIntent(MenuType selItemType)
    {
        // Every project cell maps straight to one screen; no connection check is needed here.
        Intent intent = null;

        switch (selItemType)
        {
            case MENU_TYPE_PROJECT_MANAGE: // 【项目管理】【项目功能菜单面】
                intent = new Intent(activity, ProjectManageActivity.class);
                break;

            case MENU_TYPE_PROJECT_DATA_VIEW: // 【项目数据查看】【项目功能菜单面】
                intent = new Intent(activity, ProjectDataViewActivity.class);
                break;

            case MENU_TYPE_PROJECT_FILE: // 【项目数据文件管理】【项目功能菜单面】
                intent = new Intent(activity, ProjectDataFileManageActivity.class);
                break;

            case MENU_TYPE_PROJECT_INPUT: // 【RTK文件导入】【项目功能菜单面】
                intent = new Intent(activity, ProjectImportRtkFileActivity.class);
                break;

            case MENU_TYPE_PROJECT_EXPORT: // 【项目数据文件导出】【项目功能菜单面】
                intent = new Intent(activity, ProjectFileExportActivity.class);
                break;

            case MENU_TYPE_PROJECT_TRANSECT_EXPORT: // 【断面数据导出】【项目功能菜单面】
                intent = new Intent(activity, TransectDataExportActivity.class);
                break;

            case MENU_TYPE_PROJECT_INFO: // 【项目信息】【项目功能菜单面】
                intent = new Intent(activity, ProjectInfoActivity.class);
                break;

            case MENU_TYPE_PROJECT_VERSION: // 【版本号】【项目功能菜单面】
                // The version cell opens the about screen rather than a project screen.
                intent = new Intent(activity, AboutProgramActivity.class);
                break;

            case MENU_TYPE_PROJECT_CODE: // 【项目编码库】【项目功能菜单面】
                intent = new Intent(activity, ProjectCodeActivity.class);
                break;

            default:
                break;
        }
        return intent;
    }

    /**
     * 【生成设备菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createDeviceIntent(MenuType selItemType)
    {
        // Returns null in three cases: the receiver is not connected for a cell that needs it
        // (isDeviceConnected shows the toast), a cell shows a toast or dialog instead, or the type
        // has no case.
        Intent intent = null;
        // 【设备通讯】【测距仪】无需先连接仪器，其余功能项需要已连接
        if (selItemType == MenuType.MENU_TYPE_DEVICE_COMMUNICATION
                || selItemType == MenuType.MENU_TYPE_DEVICE_DIASTIMETER
                || isDeviceConnected())
        {
            // Only communication and the distance meter skip the connection test; the
            // short-circuit means isDeviceConnected, and its toast, run only for the other cells.
            switch (selItemType)
            {
                case MENU_TYPE_DEVICE_GPS_STATE: // 【卫星状态】【设备功能菜单面】
                    intent = new Intent(activity, GpsStateActivity.class);
                    break;

                case MENU_TYPE_DEVICE_DATALINK: // 【数据链状态设置】【设备功能菜单面】
                    // 静态模式不允许进入数据链设置
                    if (ReceiverState.getInstance().settings.workMode == WorkMode.Static)
                    {
                        // In Static work mode the datalink state screen is refused with a toast
                        // and intent stays null.
                        showToast(R.string.toast_static_not_allowed_to_set_datalink);
                        break;
                    }

                    // The datalink screen follows the receiver's current linkType. Network, UHF,
                    // ExtendSerialPort and DUAL share DataLinkStateSetActivity, ExtendSource uses
                    // DaraLink_BlueTooth_Activity, and any other value, such as a type with no
                    // datalink, only shows a toast.
                    ExtendType extType = ReceiverState.getInstance().settings.settings.linkType;
                    switch (extType)
                    {
                        case Network: // 【网络】【数据链状态设置】
                            intent = new Intent(activity, DataLinkStateSetActivity.class);
                            break;
                        case UHF: // 【电台】【数据链状态设置】
                            intent = new Intent(activity, DataLinkStateSetActivity.class);
                            break;
                        case ExtendSerialPort: // 【电台模块】【数据链状态设置】
                            intent = new Intent(activity, DataLinkStateSetActivity.class);
                            break;
                        case DUAL: // 【双差分】【数据链状态设置】
                            intent = new Intent(activity, DataLinkStateSetActivity.class);
                            break;
                        case ExtendSource: // 【面板蓝牙】【数据链状态设置】
                            intent = new Intent(activity, DaraLink_BlueTooth_Activity.class);
                            break;
                        default:
                            showToast(R.string.toast_communication_not_datalink);
                            break;
                    }
                    break;

                case MENU_TYPE_DEVICE_COMMUNICATION: // 【设备设置蓝牙连接】【设置功能菜单面】
                    intent = new Intent(activity, DeviceConnectActivity.class);
                    break;

                case MENU_TYPE_DEVICE_WORKING_MODE: // 【工作模式设置】【设备功能菜单面】
                    intent = new Intent(activity, WorkPatternSetActivity.class);
                    break;

                case MENU_TYPE_DEVICE_DATALINK_SETTING: // 【数据链设置】【设备功能菜单面】
                    // 静态模式不允许进入数据链设置
                    if (ReceiverState.getInstance().settings.workMode == WorkMode.Static)
                    {
                        // Static mode is refused the same way as the state screen. Otherwise
                        // register-first and info-first RTK types get South_DataLink_Set_Activity
                        // and every other type gets DataLink_Set_Activity.
                        showToast(R.string.toast_static_not_allowed_to_set_datalink);
                        break;
                    }

                    // 判断使用哪个界面
                    intent = (!(GpsConfig.getInstance().getRtkType().isRegisterFirstType()
                            || GpsConfig.getInstance().getRtkType().isInfoFirstType())) ?
                            new Intent(activity, DataLink_Set_Activity.class) : new Intent(activity, South_DataLink_Set_Activity.class);
                    break;

                case MENU_TYPE_DEVICE_DATALINK_SETTING_M5: // 【数据链设置(M5)】【设备功能菜单面】
                    // 记录数据链的设置状态，并做成Device面板
                    Settings settingInfo = new Settings(ReceiverState.getInstance().settings.settings);
                    // The receiver's current settings are wrapped in a new Settings and stored on
                    // the GPS config before the dialog opens, so the dialog can work from that
                    // saved copy. No intent is returned.
                    GpsConfigManager.getInstance().getGpsConfig().settingLinkM5 = settingInfo;
                    // 创建一个Device面板
                    showDeviceInfoDialog();
                    break;

                case MENU_TYPE_DEVICE_WIFI_SETTING: // 【无线网络设置】
                    intent = new Intent(activity, WiFiModeSettingActivity.class);
                    break;

                case MENU_TYPE_DEVICE_INFO: // 【设备信息】【设备功能菜单面】
                    intent = new Intent(activity, DeviceInformationActivity.class);
                    break;

                case MENU_TYPE_DEVICE_RESET: // 【重置设备】【设备功能菜单面】
                    // Only opens the confirmation dialog; the reset command is sent from its OK
                    // button, and this case returns null.
                    showRepositionDialog();
                    break;

                case MENU_TYPE_DEVICE_REGISTER: // 【仪器注册】【设备功能菜单面】
                    intent = new Intent(activity, InstrumentRegisterSetActivity.class);
                    break;

                case MENU_TYPE_DEVICE_REMOTER_UPLOAD: // 【远程管理】
                    intent = new Intent(activity, RemoteBackSettingActivity.class);
                    break;

                case MENU_TYPE_DEVICE_DIASTIMETER: // 【蓝牙设备设置】
                    intent = new Intent(activity, LaicaBluetoothActivity.class);
                    break;

                // The base and rover cells from the base/rover RTK branch each open their own
                // screen, and both require a connected receiver.
                case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA:// 基准站
                    intent = new Intent(activity, SokkiaBaseActivity.class);
                    break;

                case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA:// 流动站
                    intent = new Intent(activity, SokkiaRoverActivity.class);
                    break;
                default:
                    break;
            }
        }

        return intent;
    }

    /**
     * 【生成测量菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createSurveyIntent(MenuType selItemType)
    {
        Intent intent = null;

        switch (selItemType)
        {
            case MENU_TYPE_SURVEY_POINT_SURVEY: // 【点测量】【测量功能菜单面】
                // The survey screen is shared by several cells; the SurveyWordModeId extra carries
                // the SurveyWorkMode code that chooses its mode, here plain point survey.
                intent = new Intent(activity, MainSurveyActivity.class);
                // 得到跳转Intent + 设置要跳转的目的Activity的相关信息(此处是【测量】【模式】+【点测量】)
                intent.putExtra("SurveyWordModeId", SurveyWorkMode.WORK_MODE_SURVEY.getCode());
                break;

            case MENU_TYPE_SURVEY_POINT_STATEOUT: // 【点放样】【测量功能菜单面】
                intent = new Intent(activity, PointLibraryActivity.class);
                // The flag extras let one library screen serve several cells. Line stakeout uses
                // LineLibraryFlag 0 and geology stakeout 1, and road stakeout uses RoadLibraryFlag
                // 0 while railway uses 1.
                intent.putExtra("PointLibraryFlag", 0);
                break;

            case MENU_TYPE_SURVEY_LINE_STATEOUT: // 【线放样】【测量功能菜单面】
                intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryFlag", 0);
                break;

            case MENU_TYPE_SURVEY_ROAD_STATEOUT: // 【道路放样】【测量功能菜单面】
                intent = new Intent(activity, RoadLibraryActivity.class);
                intent.putExtra("RoadLibraryFlag", 0);
                break;

            case MENU_TYPE_SURVEY_ELEVATION_STATEOUT: // 【高程放样】【测量功能菜单面】
                intent = new Intent(activity, ElevationControlActivity.class);
                break;

            case MENU_TYPE_SURVEY_GEOLOGY_STATEOUT: // 【地质放样】【测量功能菜单面】
                intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryFlag", 1);
                break;

            case MENU_TYPE_SURVEY_CURVE_STATEOUT: // 【曲线放样】【测量功能菜单面】
                intent = new Intent(activity, CurveStakeoutListActivity.class);
                break;

            case MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT: // 【已知线同步放样】【测量功能菜单面】
                intent = new Intent(activity, MainSurveyActivity.class);
                intent.putExtra("SurveyWordModeId", SurveyWorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getCode());
                break;

            case MENU_TYPE_SURVEY_ELECTRIC: // 【电力施工】【测量功能菜单面】
                // Returns at once because the dialog starts its own activity after the user picks
                // an option; the null stops onMenuItemClick from launching anything.
                showElectricSurveyDialog();
                return null;

            case MENU_TYPE_SURVEY_RAILWAY: // 【铁路施工】【测量功能菜单面】
                intent = new Intent(activity, RoadLibraryActivity.class);
                intent.putExtra("RoadLibraryFlag", 1);
                break;

            default:
                break;
        }
        return intent;
    }

    /**
     * 【生成设置菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createSettingIntent(MenuType selItemType)
    {
        // Returns null for the cloud cell while debugging, after a password-protected coordinate
        // system prompt, or for an unknown type.
        Intent intent = null;

        // 设备处于调试状态时不允许进入【远程管理】
        if (selItemType == MenuType.MENU_TYPE_SETTING_CLOUD
                && ReceiverState.getInstance().satelliteInfo.debug)
        {
            // The debug flag from the receiver's satellite info blocks only the remote cloud cell;
            // all other setting cells skip this test.
            showToast(R.string.toast_device_is_debug);
            return null;
        }

        switch (selItemType)
        {
            case MENU_TYPE_SETTING_COORD_SYSTEM: // 【坐标系设置】【设置功能菜单面】
                // 特殊处理：云转换
                if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
                {
                    // A project whose coordinate system type is SYSTEM_TYPE_NETWORD_ZHD opens the
                    // cloud coordinate screen, and the encryption check below is not reached.
                    intent = new Intent(activity, CloudCoordActivity.class);
                    break;
                }

                // 特殊处理：对于坐标系参数需要密码打开的情况，加载一下
                if (ProjectManager.getInstance().isCoordinateSystemParEncrypt())
                {
                    // 弹出提示框，提示继续操作
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // An encrypted coordinate-system parameter set does not open the editor. The
                    // user is asked first, and the case ends with a null intent whichever button
                    // is pressed.
                    builder.setIcon(R.drawable.menu_icon_3_pressed);
                    builder.setTitle(R.string.dialog_prompt);
                    builder.setMessage(R.string.string_password_coordsystem_par);
                    builder.setPositiveButton(R.string.button_yes, new android.content.DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Yes calls loadProjectFile(false) and closes the dialog; the editor
                            // is not opened afterwards, so the user has to tap the cell again.
                            ProjectManager.getInstance().loadProjectFile(false);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.button_no, new android.content.DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                }

                // Reached only when the coordinate system is neither the cloud type nor encrypted.
                intent = new Intent(activity, EditCoordinateSystemActivity.class);
                break;

            case MENU_TYPE_SETTING_RECORD: // 【记录设置】【设置功能菜单面】
                intent = new Intent(activity, SettingRecordConfigActivity.class);
                break;

            case MENU_TYPE_SETTING_DISPLAY: // 【显示设置】【设置功能菜单面】
                intent = new Intent(activity, SettingShowConfigActivity.class);
                break;

            case MENU_TYPE_SETTING_SYSTEM: // 【系统设置】【设置功能菜单面】
                intent = new Intent(activity, SettingSystemConfigActivity.class);
                break;

            case MENU_TYPE_SETTING_SURVEY_RCET: // 【测区设置】【设置功能菜单面】
                intent = new Intent(activity, SurveyAreaSettingActivity.class);
                break;

            case MENU_TYPE_SETTING_LAYERS: // 【图层设置】【设置功能菜单面】
                intent = new Intent(activity, SettingLayersConfigActivity.class);
                break;

            case MENU_TYPE_SETTING_MAP: // 【在线地图】【设置功能菜单面】
                intent = new Intent(activity, BaiduOnlineMapActivity.class);
                break;

            case MENU_TYPE_SETTING_CLOUD: // 【远程管理】【设置功能菜单面】
                intent = new Intent(activity, RemoteCloudServerActivity.class);
                break;

            default:
                break;
        }

        return intent;
    }

    /**
     * 【生成校正菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createAdjustIntent(MenuType selItemType)
    {
        // Only the sensor cell can fail; the other three open their screens without checks.
        Intent intent = null;

        switch (selItemType)
        {
            case MENU_TYPE_ADJUST_CONVERT: // 【坐标转换】【校正功能菜单面】
                intent = new Intent(activity, TransformParameterActivity.class);
                break;

            case MENU_TYPE_ADJUST_STATION: // 【基准站校正】【校正功能菜单面】
                intent = new Intent(activity, CorrectParameterCalculateActivity.class);
                break;

            case MENU_TYPE_ADJUST_SENSOR: // 【传感器校正】【校正功能菜单面】
                // 未连接
                if (!isDeviceConnected())
                {
                    // isDeviceConnected has already shown the not-connected toast, so the case
                    // ends with a null intent.
                    break;
                }

                // 没有传感器数据时，不能进行校正！
                if ((ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None)
                        || SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0)
                {
                    // A toast is shown when the receiver reports LevelMode.None or when
                    // SystemConfig's getCoordinateSystemParEncrypt() returns 0; either one blocks
                    // calibration.
                    showToast(R.string.toast_sensor_measurements_not_exist);
                    break;
                }

                // 电子气泡：传统电子气泡
                if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline
                        && SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0)
                {
                    // Past that check each levelMode picks one calibration screen: Incline opens
                    // CalibrationActivity, E_Bubble opens EBubbleCalibrationActivity and
                    // Incline_South opens SouthCalibrationActivity.
                    intent = new Intent(activity, CalibrationActivity.class);
                    break;
                }
                // 电子气泡：新电子气泡
                else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble
                        && SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0)
                {
                    intent = new Intent(activity, EBubbleCalibrationActivity.class);
                    break;
                }
                else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline_South
                        && SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0)
                {
                    intent = new Intent(activity, SouthCalibrationActivity.class);
                    break;
                }
                // Any other levelMode falls through here, and the result is null with no toast.
                break;

            case MENU_TYPE_ADJUST_DIASTIMETER: // 【测距仪校正】【校正功能菜单面】
                intent = new Intent(activity, CorrectOffsetPointActivity.class);
                break;

            default:
                break;
        }

        return intent;
    }

    /**
     * 【生成工具菜单面的Intent】
     *
     * @param selItemType：选中项的设置内容(比如：功能台的6面中的其中一面选中项)
     * @return
     */
    private Intent createToolsIntent(MenuType selItemType)
    {
        Intent intent = null;
        switch (selItemType)
        {
            case MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY: // 【点数据录入】【工具功能菜单面】
                intent = new Intent(activity, PointLibraryActivity.class);
                break;

            case MENU_TYPE_TOOLS_COORD_CONVERSION: // 【坐标转换】【工具功能菜单面】
                intent = new Intent(activity, ToolsTransformCoordinateActivity.class);
                break;

            case MENU_TYPE_TOOLS_ANGLE_CONVERSION: // 【角度转换】【工具功能菜单面】
                // Angle conversion reuses the coordinate input screen, switched by the boolean
                // AngleTransformMode extra.
                intent = new Intent(activity, InputCoordinateActivity.class);
                intent.putExtra("AngleTransformMode", true);
                break;

            case MENU_TYPE_TOOLS_AREA: // 【面积计算】【工具功能菜单面】
                intent = new Intent(activity, ToolsAreaCalculateActivity.class);
                break;

            case MENU_TYPE_TOOLS_SURVEY_CALCULATE: // 【测量计算】【工具功能菜单面】
                intent = new Intent(activity, ToolsSurveyCalculateActivity.class);
                break;

            case MENU_TYPE_DEVICE_RADIO_STATION_SETTING: // 【电台设置】
                // Reached only from the tools face, where the radio cell is added for matching
                // device models.
                intent = new Intent(activity, RadioStationSettingActivity.class);
                break;

            case MENU_TYPE_TOOLS_CALCULATOR: // 【计算器】
                intent = new Intent(activity, ToolsCalculatorActivity.class);
                break;

            case MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH: // 【清/刷校正站】
                intent = new Intent(activity, ToolsRefreshAdjustStationActivity.class);
                break;

            default:
                intent = null;
                break;
        }
        return intent;
    }

    /**
     * Opens a full-width, centred DiffSetDialog for the M5 datalink settings, after the caller has
     * stored the receiver settings on the GPS config.
     */
    private void showDeviceInfoDialog()
    {

        DiffSetDialog dialog = new DiffSetDialog(activity);
        // The screen size comes from StringResources.currentActivity, not the bound activity, so
        // that field must point to a live Activity when this runs.
        Display display = StringResources.currentActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Only the width is set to the display width in pixels; the height keeps the dialog
        // window's own value.
        params.width = size.x; // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(params);


        // Binds the title and check listeners, updates the selection, then binds the button
        // listeners, all before show().
        dialog.bindTitleClickListeners();
        dialog.bindCheckListeners();
        dialog.updateSelection();
        dialog.bindButtonListeners();


        // Tapping outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showElectricSurveyDialog()
    {

        // The option order defines the indexes used in onSelected: 0 is electric survey and 1 is
        // tower stakeout.
        ArrayList<String> modes = new ArrayList<String>();
        modes.add(StringResources.getString(R.string.string_function_electric_survey));
        modes.add(StringResources.getString(R.string.string_function_electric_tower));

        // The strings are looked up once when the dialog is built and passed with the title to
        // newInstance.
        SingleChoiceDialogFragment dlg = SingleChoiceDialogFragment.newInstance(
                StringResources.getString(R.string.string_data_type),
                modes,
                2);
        dlg.setListener(new SingleChoiceDialogFragment.SelectionListener()
        {
            @Override
            public void onSelected(int dlgId, int selectedId, ArrayList<String> modes)
            {
                // Each choice starts its activity directly, so neither carries the "Name" extra
                // that onMenuItemClick adds.
                switch (selectedId)
                {
                    case 0:
                        // Electric survey opens the shared survey screen in
                        // WORK_MODE_ELECTRIC_SURVEY, the same extra-based mode switch used for
                        // point survey.
                        Intent intent = new Intent(activity, MainSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", SurveyWorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode());
                        activity.startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(activity, TowerStakeoutLibraryActivity.class);
                        activity.startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
        // Shown through the activity's framework FragmentManager under the tag "Dialog".
        dlg.show(activity.getFragmentManager(), "Dialog");
    }

    /**
     * 【弹出对话框：重置接收机】
     */
    private void showRepositionDialog()
    {
        // Asks for confirmation before a receiver reset; the command is sent only if the user
        // presses OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(R.string.dialog_message_receiver_to_reposition);
        builder.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The command text ends with CR LF before DeviceConnectManager sends it; the send
                // result is not checked, so the user gets no feedback here.
                DeviceConnectManager.getInstance().sendCommand("SET,GPS.RTKRESET" + "\r\n");
            }
        });
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();

    }

    /**
     * 判断是否有加载项目？
     *
     * @return true：已加载；false：未加载
     */
    private boolean isProjectLoaded()
    {
        // Returns false and shows the reload-project toast when no project is open, so callers
        // only need to return on false.
        boolean isLoadProject = true;

        // ProjectManager decides whether a project is open.
        boolean bProjectOpen = ProjectManager.getInstance().isProjectOpen();

        if (!bProjectOpen)
        {
            isLoadProject = false;
            showToast(R.string.toast_reload_project);
        }
        return isLoadProject;
    }

    /**
     * 判断是否有连接仪器？
     *
     * @return
     */
    private boolean isDeviceConnected()
    {
        // Connected means getConnectState() equals ResultCode.SUCCESS; any other state returns
        // false after the not-connected toast, so callers do not show their own message.
        boolean isConnected = true;

        //获取所有有关蓝牙设备的信息,判断是否有连接
        boolean connect = (DeviceConnectManager.getInstance().getConnectState() == ResultCode.SUCCESS) ? true : false;
        //如果没有连接的话,则显示:请连接设备！
        if (!connect)
        {
            isConnected = false;
            // Because the toast is shown here, every call with no connection shows it, including
            // the one that the short-circuit in createDeviceIntent allows.
            showToast(R.string.toast_communication_not_connected);
        }
        return isConnected;
    }

    /**
     * 弹出提示框
     */
    private void showToast(int resId)
    {
        // All messages in this adapter use this short toast centred on the screen, built from the
        // bound activity and a string resource id.
        Toast toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
