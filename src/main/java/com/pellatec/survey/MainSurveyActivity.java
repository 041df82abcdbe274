/*
 * Runs the main measuring screen. It picks a layout by screen height, puts an optional Baidu or
 * Google base map under a DrawPanelView, installs the shared PointRecorder, and sets the buttons,
 * title and record-type menu for the WorkMode code passed in the launching Intent. Each device
 * update event records a new coordinate through WorkModeManager, then refreshes satellite,
 * precision, battery, link and result text and tells the panel to redraw. Clicks, hardware keys
 * and the title menu switch recorders, start recording or open settings screens. Activity results
 * feed stake nodes back and may switch the screen into peg-point stakeout mode, with state shared
 * through singletons such as PointRecorder.getCurrent(), WorkModeManager, ReceiverState and
 * SystemConfig.
 */
package com.pellatec.survey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.export.format.CoordinateLabel;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.DeviceType;
import com.pellatec.device.DiffSetDialog;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.ReceiverWorkMode;
import com.pellatec.device.config.Settings;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.result.StatusCodes.ResultCode;
import com.pellatec.device.rtk_setting.BaseSetActivity;
import com.pellatec.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.pellatec.device.rtk_setting.DataLink_Set_Activity;
import com.pellatec.device.rtk_setting.RoverSetActivity;
import com.pellatec.device.rtk_setting.StaticSetActivity;
import com.pellatec.dxf.LayerManager;
import com.pellatec.overlay.AreaCalculator;
import com.pellatec.overlay.MapProjector;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.ProjectDataViewActivity;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.setting.SettingContinumConfigActivity;
import com.pellatec.setting.SettingControlConfigActivity;
import com.pellatec.setting.SettingFastpointConfigActivity;
import com.pellatec.setting.SettingHousePointConfigActivity;
import com.pellatec.setting.SettingLandFormConfigActivity;
import com.pellatec.setting.SettingStopAndGoConfigActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ElectricConfig;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.MapConvertStore;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.display.DisplayBarFormatter;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricOffsetPointActivity;
import com.pellatec.survey.electric.ElectricToolCalculateAngleBisectorActivity;
import com.pellatec.survey.electric.ElectricToolManager;
import com.pellatec.survey.railway.SettingMeasureBasePointActivity;
import com.pellatec.survey.record.ContinuumRecordMode;
import com.pellatec.survey.record.ControlPointRecorder;
import com.pellatec.survey.record.HouseCornerRecordMode;
import com.pellatec.survey.record.LaicaOffsetRecorder;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.QuickRecorder;
import com.pellatec.survey.record.StopAndGoRecorder;
import com.pellatec.survey.record.TiltRecorder;
import com.pellatec.survey.stakeout.StakeNodeMaker;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens to several sources at once: its own views (clicks and touches), the draw panel (point
 * and element hits), ElectricToolManager callbacks, and the Google map fragment's ready callback.
 */
public class MainSurveyActivity extends GeoBaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, PointSelectionListener, ElectricToolManager.ElectricToolListener, OnMapReadyCallback{

    /**
     * Passes the orientation sensor's azimuth to the draw panel. It is registered in onResume and
     * unregistered in onPause, so it only runs while this screen is in front.
     */
    private final class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // onResume registers this listener only for the orientation sensor, and this check
            // keeps any other sensor type out.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (drawPanel != null) {
                    // For the orientation sensor, values[0] is the azimuth in degrees from
                    // magnetic north.
                    float azimuth = event.values[0];
                    drawPanel.setSensorAzimuth(azimuth);
                }

            }
        }

        /**
         * Accuracy changes are ignored; the panel always receives the raw azimuth.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    /**
     * Stays null unless the Baidu map is enabled and the layout contains bmapView; baiduMap is
     * taken from it in initBaiduMap.
     */
    private MapView baiduMapView = null;
    private BaiduMap baiduMap = null;
    /**
     * Stays null until onMapReady delivers the map, so the first initMapView call may hand the
     * panel a null map.
     */
    private GoogleMap googleMap = null;
    private View googleMapLayout = null;

    /**
     * Found in initMapView; most map, zoom, selection and redraw actions in this class go through
     * it.
     */
    private DrawPanelView drawPanel = null;
    /**
     * Show state of the left and right button panels. A press on their toggle button flips the
     * flag, and the release applies it to the panel container.
     */
    private boolean leftPanelVisible = true;
    private boolean rightPanelVisible = true;
    /**
     * Built in initMenu; its entries carry the action ids that handleMenuAction and
     * startRecordByKey switch on.
     */
    private TitleListPopup titleMenu;
    /**
     * Progress bar with a maximum of 100, so updateBatteryBar writes percentages straight into it.
     */
    private MyProgressBar batteryBar = null;

    // 定义SensorManager 和 SensorListener
    private SensorManager sensorManager ;
    /**
     * Created in onCreate; onResume registers the listener on the orientation sensor and onPause
     * removes it.
     */
    private SensorListener sensorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called before setContentView because the layout can contain a Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());

        // get screen height to identify the device.
        int radio = getWindowManager().getDefaultDisplay().getHeight();
        // A display 800 px tall or less (for example 480) gets the compact layout; a taller one
        // (for example 1280) gets the standard layout.
        if (radio <= 800){
            setContentView(R.layout.activity_main_survey_640_480);
        }
        else{
            setContentView(R.layout.activity_main_survey);
        }

        ProjectManager pm = ProjectManager.getInstance();
        // Shows the project name and coordinate system name as "(project - system)".
        setViewText(R.id.title_project, String.format(Locale.CHINESE, "(%s - %s)", pm.getProjectName(), pm.getCoordSystemName()));

        // Runs before initViews and initMenu; it looks up drawPanel, which later handlers use.
        initMapView();

        // Falls back to 0 when the Intent has no work mode extra.
        int workModeId = getIntent().getIntExtra("SurveyWordModeId", 0);

        //数据采集模式下沿用已有记录器，只更新其Context
        if (workModeId == WorkMode.WORK_MODE_SURVEY.getCode()){

            // A recorder left over from an earlier visit keeps its type and state. Only a missing
            // one is replaced by a landform recorder.
            if (PointRecorder.getCurrent() == null){

                PointRecorder.setCurrent(new LandformRecorder(this));
            }
            else{

                PointRecorder.getCurrent().setContext(this);
            }
        }
        else{

            // All other modes start with a fresh landform recorder. So both branches leave
            // PointRecorder.getCurrent() non-null, which initMenu needs when it reads the record
            // mode.
            PointRecorder.setCurrent(new LandformRecorder(this));
        }

        if (workModeId == WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode()){

            // Only electric survey mode registers for tool callbacks, but onDestroy removes the
            // listener in every mode.
            ElectricToolManager.getInstance().setListener(this);
        }

        // initMenu must come after the recorder setup above, because it selects its entry from the
        // current recorder's mode.
        initViews();

        initMenu(workModeId);

        // The mode is stored in WorkModeManager before updateWorkMode runs. The title and buttons
        // set here therefore match what onResume later applies again.
        WorkModeManager.getInstance().setWorkMode(WorkMode.fromCode(workModeId));
        WorkModeManager.getInstance().setContext(this);
        updateWorkMode(WorkModeManager.getInstance().getWorkMode());

        // 获取SensorManager 实例
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Only created here; nothing listens until onResume registers it.
        sensorListener = new SensorListener();

        // Reports the work mode name to the analytics SDK under the event key "surveymode".
        HashMap<String, String> mapMode = new HashMap<String, String>();
        mapMode.put("mode", WorkModeManager.getInstance().getWorkMode().name());
        MobclickAgent.onEvent(this, "surveymode", mapMode);
    }

    /**
     * Binds the screen's buttons. Zoom and panel-toggle buttons get the touch listener and the
     * rest get the click listener, so a new button id must be handled in onTouch or onClick to
     * match how it is bound here.
     */
    private void initViews() {

        batteryBar = (MyProgressBar) findViewById(R.id.progressBar_dianliang);
        batteryBar.setMax(100);

        ImageButton btn;

        // The zoom buttons act when the finger is lifted, in onTouch, not through onClick.
        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_imageBtn1);
        btn.setOnTouchListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_imageBtn2);
        btn.setOnTouchListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_imageBtn4);
        btn.setOnClickListener(this);

        //屏幕采点
        btn = (ImageButton) findViewById(R.id.ImageButtonScreenRecordPoint);
        btn.setOnClickListener(this);

        //显示地图
        btn = (ImageButton) findViewById(R.id.ImageButtonShowMap);
        btn.setOnClickListener(this);
        // The map button image reflects the saved map flag; onClick flips the flag and swaps this
        // image.
        if (SystemConfig.getInstance().getUseBaiduMap() == 1) {
            btn.setBackgroundResource(R.drawable.image_btn_open_map);
        } else {
            btn.setBackgroundResource(R.drawable.image_btn_show_map);
        }

        btn = (ImageButton) findViewById(R.id.imageButton_Leftshow);
        // Both panels start shown, which matches the VISIBLE set at the end of this method. The
        // button_down1 image marks a shown panel, as in onTouch.
        leftPanelVisible = true;
        // One bitmap is loaded once and used for both toggle buttons.
        Bitmap downcard = StringResources.loadBitmap(this, R.drawable.button_down1);
        btn.setImageDrawable(new BitmapDrawable(downcard));
        btn.setOnTouchListener(this);

        btn = (ImageButton) findViewById(R.id.imageButton_Rightshow);
        rightPanelVisible = true;
        btn.setImageDrawable(new BitmapDrawable(downcard));
        btn.setOnTouchListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_Right_imageBtn2);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_Right_imageBtn1);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown);
        btn.setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_StakeLeft)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_StakeRight)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_DataLink)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_WorkMode)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_Sat)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imageButton_Connected)).setOnClickListener(this);

        ((LinearLayout)findViewById(R.id.linearLayout_Connected)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.imageButton_Peg)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.ShowMeasurebutton_RightRecord)).setOnClickListener(this);

        ((Button) findViewById(R.id.button_stop)).setOnClickListener(this);

        ((Button) findViewById(R.id.button_close)).setOnClickListener(this);

        //悬空点
        findViewById(R.id.activity_main_survey_text_electric_button_note).setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_Global);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_ScreenMeasure);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_ScreenChoose);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.title_btn);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_dispersion);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_offset_distance);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_offset_angle_distance);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_search_path_length);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_inflexion);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Electric_button_line_offset_save);
        btn.setOnClickListener(this);

        // Disabled, so it only shows the signal level set by updateDiffSignal and does not react
        // to taps.
        btn = (ImageButton) findViewById(R.id.image_age_of_diff);
        btn.setOnClickListener(this);
        btn.setEnabled(false);

        Button btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        // Sets the continuous-record bar to match the recorder chosen in onCreate.
        updateContinueButtons();

        // Both panel containers are made visible to agree with leftPanelVisible and
        // rightPanelVisible being true.
        View panel = findViewById(R.id.ShowMeasurebutton_left);
        if (panel != null){
            panel.setVisibility(View.VISIBLE);
        }

        panel = findViewById(R.id.ShowMeasurebutton_Right);
        if (panel != null){
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the record-type menu for the work mode. Each MenuEntry's last argument is an action
     * id that handleMenuAction and startRecordByKey switch on: 0 landform, 1 control, 2 quick, 3
     * continuum, 4 house corner, 5 LaicaOffsetRecorder, 6 stop-and-go, 7 tilt, 8 static data, -1
     * tower point, -2 railway base-point measuring.
     */
    private void initMenu(int workModeId) {

        titleMenu = new TitleListPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (workModeId == WorkMode.WORK_MODE_SURVEY.getCode()) {

            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.mm_title_btn_compose_normal, 0));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_control_point), R.drawable.mm_title_btn_compose_normal, 1));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_quick_point), R.drawable.mm_title_btn_compose_normal, 2));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_auto_point), R.drawable.mm_title_btn_compose_normal, 3));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_house_corner_point), R.drawable.mm_title_btn_compose_normal, 4));

            // The diastimeter entry needs both a receiver type passing isRtkGeoOrS321 and the
            // diastimeter flag.
            if (GpsConfig.getInstance().getRtkType().isRtkGeoOrS321() && StringResources.diastimeterEnabled) {
                titleMenu.addItem(new MenuEntry(this, getString(R.string.string_diastimeter_collect_point), R.drawable.mm_title_btn_compose_normal, 5));
            }

            // Stop-and-go is offered only when the receiver works as a rover. Static data
            // recording additionally needs the matching app id and receiver type.
            if(ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Rover){
                titleMenu.addItem(new MenuEntry(this, getString(R.string.string_stop_and_go_point), R.drawable.mm_title_btn_compose_normal, 6));

                if(StringResources.appId == AppId.APP_ID_GEO && GpsConfig.getInstance().getRtkType().isRtkGeoOrS321()){
                    titleMenu.addItem(new MenuEntry(this, getString(R.string.title_static_data_record), R.drawable.mm_title_btn_compose_normal, 8));
                }
            }

            // The tilt entry appears whenever the receiver reports a level mode other than None.
            if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
                titleMenu.addItem(new MenuEntry(this, getString(R.string.string_tilt_point), R.drawable.mm_title_btn_compose_normal, 7));
            }
        } else if (workModeId == WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode()){
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.mm_title_btn_compose_normal, 0));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_tower_point), R.drawable.mm_title_btn_compose_normal, -1));

        } else if (workModeId == WorkMode.WORK_MODE_STAKEOUT_RAILWAY.getCode()){
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.mm_title_btn_compose_normal, 0));
            titleMenu.addItem(new MenuEntry(this, "尺量点", R.drawable.mm_title_btn_compose_normal, -2));
        } else {
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.mm_title_btn_compose_normal, 0));
            titleMenu.addItem(new MenuEntry(this, getString(R.string.string_quick_point), R.drawable.mm_title_btn_compose_normal, 2));
        }

        // The entry's own action id is passed on, not its list position, so entries can be
        // filtered out above without changing what each one does.
        titleMenu.setOnTitleClickListener(new TitleListPopup.OnTitleClickListener() {
            @Override
            public void onTitleClick(MenuEntry item, int position) {
                handleMenuAction(item.position);
            }
        });

        // Highlights the entry for the current recorder's mode. Modes without a case here, such as
        // the offset recorder, select entry 0.
        switch (PointRecorder.getCurrent().getRecordMode()) {
            case POINT_RECORD_MODE_CONTROL:
                titleMenu.selectByValue(1);
                break;
            case POINT_RECORD_MODE_QUICK:
                titleMenu.selectByValue(2);
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                titleMenu.selectByValue(3);
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
                titleMenu.selectByValue(4);
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                titleMenu.selectByValue(6);
                break;
            case POINT_RECORD_MODE_TILT:
                titleMenu.selectByValue(7);
                break;
            default:
                titleMenu.selectByValue(0);
                break;
        }

        // Tower mode runs a landform recorder, which would select 0 above, so the tower entry is
        // selected over it.
        if (workModeId == WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode()) {
            titleMenu.selectByValue(-1);
        }
    }

    /**
     * Chooses what is drawn behind drawPanel. With Baidu or Google maps the panel turns
     * transparent so the map shows through; otherwise it is white and has no map. Called from
     * onCreate, onResume and after the map button flips the flag.
     */
    private void initMapView() {

        drawPanel = (DrawPanelView) findViewById(R.id.view3d);
        if (this.isBaiduMapEnabled()) {

            initBaiduMap();
            drawPanel.setBackgroundColor(Color.TRANSPARENT);
            drawPanel.setBaiduMap(baiduMap);
        }
        else if (this.isGoogleMapEnabled()) {

            // getMapAsync answers later, so googleMap can still be null here; onMapReady then
            // hands the real map to the panel.
            initGoogleMap();
            drawPanel.setBackgroundColor(Color.TRANSPARENT);
            drawPanel.setGoogleMap(googleMap);
        } else {
            drawPanel.setBackgroundColor(Color.WHITE);
            // Clearing baiduMap and passing null tells the panel to draw without a Baidu map.
            baiduMap = null;
            drawPanel.setBaiduMap(baiduMap);
        }
    }

    /**
     * Keeps the delivered map, but attaches it to the panel only if the Google map is still
     * selected when the callback arrives.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (this.isGoogleMapEnabled()) {
            drawPanel.setGoogleMap(this.googleMap);
        }
    }

    /**
     * Both map checks read the same flag and split on whether the Baidu SDK is supported. At most
     * one of them is true; with the flag 0, neither is.
     */
    private boolean isBaiduMapEnabled() {

        return ((SystemConfig.getInstance().getUseBaiduMap() == 1) && StringResources.isBaiduMapSupported());
    }

    private boolean isGoogleMapEnabled() {

        return ((SystemConfig.getInstance().getUseBaiduMap() == 1) && !StringResources.isBaiduMapSupported());
    }

    /**
     * Installs the recorder for a menu action id and, for most ids, opens its settings screen. Id
     * 5 and the default case (including -1, tower point) record with no settings screen.
     */
    private void handleMenuAction(int menuId){

        Intent intent = new Intent();

        switch (menuId) {
            case 0: // landform
                PointRecorder.setCurrent(new LandformRecorder(this));

                // Landform and tilt open the same settings screen and differ only in
                // RecordConfigFlag: 1 here, 0 for tilt.
                intent.putExtra("RecordConfigFlag", 1);
                intent.setClass(this, SettingLandFormConfigActivity.class);
                break;
            case -2: // Railway Measure base point
                // Railway base-point measuring needs at least one cached point. With none it shows
                // a hint and returns before changing the recorder or the electric flag.
                if (PointDataManager.getInstance().getCachedPoints().size() < 1) {
                    showToast("不存在基准点,\t请先采集基准点!");
                    return;
                }

                // A null recorder makes startRecordOrOpen open a screen instead of recording; the
                // same holds for id 8.
                PointRecorder.setCurrent(null);
                intent.setClass(this, SettingMeasureBasePointActivity.class);
                break;
            case 1: // control
                PointRecorder.setCurrent(new ControlPointRecorder(this));

                intent.setClass(this, SettingControlConfigActivity.class);
                break;
            case 2: // quick
                PointRecorder.setCurrent(new QuickRecorder(this));

                intent.setClass(this, SettingFastpointConfigActivity.class);
                break;
            case 3: // continuum
                PointRecorder.setCurrent(new ContinuumRecordMode(this));

                intent.setClass(this, SettingContinumConfigActivity.class);
                break;
            case 4: // house corner
                PointRecorder.setCurrent(new HouseCornerRecordMode(this));

                intent.setClass(this, SettingHousePointConfigActivity.class);
                break;
            case 5: // laica offset
                PointRecorder.setCurrent(new LaicaOffsetRecorder(this));
                //直接进入记录点，不需要弹出对话框
                intent = null;
                break;
            case 6: // stop and go
                PointRecorder.setCurrent(new StopAndGoRecorder(this));

                intent.setClass(this, SettingStopAndGoConfigActivity.class);
                break;
            case 7: // tilt
                PointRecorder.setCurrent(new TiltRecorder(this));

                intent.putExtra("RecordConfigFlag", 0);
                intent.setClass(this, SettingLandFormConfigActivity.class);
                break;
            case 8:
                PointRecorder.setCurrent(null);
                intent.setClass(this, RecordStaticDataActivity.class);
                break;
            // Reached by -1 (tower point) and any unknown id: it records with a landform recorder
            // and opens no settings screen.
            default:
                PointRecorder.setCurrent(new LandformRecorder(this));
                intent = null;
                break;
        }

        // 设置电力线模式是否有效
        ElectricConfig.getInstance().setEnabled(-1 == menuId);

        // The electric line flag set just above is true only for id -1, so any other choice turns
        // it off. The settings screen opens last, once the new recorder is in place.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Saves the map scale and start coordinate through MapConvertStore, then drops the electric
     * tool listener that onCreate may have registered.
     */
    @Override
    protected void onDestroy() {

        MapConvertStore.getInstance().setScale(MapProjector.getInstance().getScale());
        MapConvertStore.getInstance().setStartCoord(MapProjector.getInstance().getStartCoord());
        MapConvertStore.getInstance().save();

        ElectricToolManager.getInstance().removeListener(this);

        super.onDestroy();
    }

    private void initBaiduMap() {

        // Without a bmapView in the layout, baiduMap stays null and the panel draws with no Baidu
        // map.
        baiduMapView = (MapView) findViewById(R.id.bmapView);
        if (baiduMapView != null) {

            baiduMapView.setVisibility(View.VISIBLE);
            baiduMap = baiduMapView.getMap();
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
        
        // Hides the Baidu scale and zoom controls, since the screen has its own zoom buttons.
        setMapControlsVisible(false); // hide default baidu map controls
    }

    /**
     * Shows the Google map container and requests the map; the map arrives in onMapReady. If the
     * layout lacks the container, nothing happens.
     */
    private void initGoogleMap() {

        googleMapLayout = findViewById(R.id.layout_google_map);
        if (googleMapLayout != null) {

            googleMapLayout.setVisibility(View.VISIBLE);

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Only acts while the Baidu map is enabled and its view exists; otherwise it is a no-op.
     */
    private void setMapControlsVisible(boolean visible) {

        if (this.isBaiduMapEnabled() && baiduMapView != null) {

            baiduMapView.showScaleControl(visible);
            baiduMapView.showZoomControls(visible);
        }
    }

    /**
     * Sets the title and button visibility for a mode in two steps: a fixed baseline, then changes
     * per mode. Every call therefore starts from the same state, whatever the previous mode
     * showed.
     */
    private void updateWorkMode(WorkMode workMode){

        WorkMode titleMode = workMode;
        // The mode read here is the one onActivityResult stored in StakeTaskManager just before
        // switching to WORK_MODE_STAKEOUT_PEG_POINT.
        if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == workMode){

            titleMode = StakeTaskManager.getInstance().getWorkMode(); //桩点放样时按原模式显示标题
        }

        // A mode with no case leaves the title text unchanged.
        switch (titleMode){

            case WORK_MODE_SURVEY:
                setViewText(R.id.title, getString(R.string.title_point_measurement));
                break;
            case WORK_MODE_STAKEOUT_POINT:
                setViewText(R.id.title, getString(R.string.title_point_stakeout));
                break;
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                setViewText(R.id.title, getString(R.string.title_line_stakeout));
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                setViewText(R.id.title, getString(R.string.GeologyLine_Stakeout));
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                setViewText(R.id.title, getString(R.string.ExistingLine_Stakeout));
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                setViewText(R.id.title, getString(R.string.title_road_stakeout));
                break;
            case WORK_MODE_STAKEOUT_RAILWAY:
                setViewText(R.id.title, getString(R.string.title_railway_stakeout));
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                setViewText(R.id.title, getString(R.string.Curve_Stakeout));
                break;
            case WORK_MODE_TRIANGLE:
                setViewText(R.id.title, getString(R.string.title_elevation_control));
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
                setViewText(R.id.title, getString(R.string.string_function_electric_survey));
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                setViewText(R.id.title, getString(R.string.string_function_electric_tower));
                break;
            default:
                break;
        }

        // reset button visibility
        setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.GONE);
        setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.GONE);
        setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
        setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
        setViewVisibility(R.id.imageButton_Peg, View.GONE);
        setViewVisibility(R.id.electric_button_layout, View.GONE);
        setViewVisibility(R.id.imageButton_StakeLeft, View.GONE);
        setViewVisibility(R.id.imageButton_StakeRight, View.GONE);
        setViewVisibility(R.id.ShowMeasurebutton_left_ScreenMeasure, View.VISIBLE);
        setViewVisibility(R.id.ShowMeasurebutton_left_ScreenChoose, View.VISIBLE);
        setViewVisibility(R.id.ImageButtonScreenRecordPoint,View.VISIBLE);

        // Changes on top of the baseline; a mode with no case keeps the baseline as it is.
        switch (workMode){

            case WORK_MODE_SURVEY:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                break;
            case WORK_MODE_STAKEOUT_POINT:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                break;
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                setViewVisibility(R.id.imageButton_StakeLeft, View.VISIBLE);
                setViewVisibility(R.id.imageButton_StakeRight, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_left_ScreenMeasure, View.GONE);
                setViewVisibility(R.id.ShowMeasurebutton_left_ScreenChoose, View.GONE);
                setViewVisibility(R.id.ImageButtonScreenRecordPoint,View.GONE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                // Node stepping and the peg button appear only when the line stakeout works with
                // nodes.
                if (StakeoutManager.getInstance().isUseNodes() == true){
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp,View.VISIBLE);
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown,View.VISIBLE);
                    setViewVisibility(R.id.imageButton_Peg, View.VISIBLE);
                }

                break;
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            // Peg-point and electric line stakeout hide the library button. Stepping buttons
            // appear only while a stake task is active.
            case WORK_MODE_STAKEOUT_PEG_POINT:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.GONE);
                if (StakeTaskManager.getInstance().isActive()) {
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                }
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
            case WORK_MODE_STAKEOUT_CURVE:
                setViewVisibility(R.id.ShowMeasurebutton_left_ScreenMeasure, View.GONE);
                setViewVisibility(R.id.ShowMeasurebutton_left_ScreenChoose, View.GONE);
                setViewVisibility(R.id.ImageButtonScreenRecordPoint,View.GONE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                setViewVisibility(R.id.imageButton_Peg, View.VISIBLE);
                break;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                // Stepping buttons show for point and skew-bridge road stakeout, and for transect
                // stakeout when nodes are picked by hand instead of automatically.
                if (eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutManager.getInstance2().GetStakeMode()
                        || eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager.getInstance2().GetStakeMode()) {
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                }
                if (eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT == RoadStakeoutManager.getInstance2().GetStakeMode()
                        && !RoadStakeoutManager.getInstance2().isAutoSelectStakeNode()) {
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                    setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                }

                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                // The peg button shows for every road stake type except construction.
                if(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION != RoadStakeoutManager.getInstance2().GetStakeMode()){
                    setViewVisibility(R.id.imageButton_Peg, View.VISIBLE);
                }
                break;
            case WORK_MODE_TRIANGLE:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                setViewVisibility(R.id.electric_button_layout, View.VISIBLE);
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);
                setViewVisibility(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);
                // Resets the electric line stakeout index to -1 each time this mode is applied,
                // which includes every onResume.
                ElectricLineStakeout.getInstance().setCurrentIndex(-1);
                break;
        }
    }

    /**
     * Shows the start/pause bar only for continuum recording. The stop button names what a tap
     * will do: Start when paused, Pause when running. Any other store or record mode hides the
     * bar; a null recorder leaves it as it is.
     */
    private void updateContinueButtons(){

        //Button start, pause, stop
        if (PointRecorder.getCurrent() != null) {
            PointRecordMode recordmode = PointRecorder.getCurrent().getRecordMode();
            StoreRecordMode storemode = PointRecorder.getCurrent().getStoreMode();

            LinearLayout layout = (LinearLayout) findViewById(R.id.contiune_show_layout);

            if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM == recordmode) {
                layout.setVisibility(View.VISIBLE);
                if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storemode) {
                    setViewTextRes(R.id.button_stop, R.string.button_start);
                } else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storemode) {
                    setViewTextRes(R.id.button_stop, R.string.button_pause);
                } else {
                    layout.setVisibility(View.INVISIBLE);
                }
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the whole status area from DeviceManager on each device update event: satellite
     * counts, precision, solution state, battery, result rows, connection, data link and
     * differential signal.
     */
    private void refreshStatusDisplay(){
        DeviceManager gpsManager = DeviceManager.getInstance();

        GnssSateInfoList info = gpsManager.getSateInfoList();

        int lockNum = 0;
        int inviewNum = 0;

        if (info != null){
            // The locked count is GPS plus GLONASS and BeiDou, each added only when positive. For
            // example, 8 GPS, 5 GLONASS and -1 BeiDou show 13. Without satellite info both counts
            // show 0.
            lockNum = info.getGpsInLock();
            if(info.getGlonassInLock() > 0){
                lockNum += info.getGlonassInLock();
            }
            if(info.getBdInLock()>0){
                lockNum += info.getBdInLock();
            }

            inviewNum = info.getSatInView();
        }

        //satellite info.
        setViewText(R.id.textView_LockNum, "" + lockNum);
        setViewText(R.id.textView_TrackNum, "" + inviewNum);

        //HRMS, VRMS
        String strH;
        // Precision below 0.0001 is treated as missing and shows NA. Otherwise it is rounded with
        // GeoMath.round and printed with three decimals.
        if (gpsManager.getHrms() < 0.0001) {
            strH = "H: NA";
        } else {
            strH = String.format(Locale.CHINESE,"H:%1$.3f",GeoMath.round(gpsManager.getHrms()));
        }

        String strV;
        if (gpsManager.getVrms() < 0.0001) {
            strV = "V: NA";
        } else {
            strV = String.format(Locale.CHINESE,"V:%1$.3f",GeoMath.round(gpsManager.getVrms()));
        }

        setViewText(R.id.textView_H, strH);
        setViewText(R.id.textView_V, strV);

        // With a nonzero coordinate parameter setting and a tilt level mode, the differential age
        // is appended to the state, for example "[2]". That leaves textView_Diff_Age free for the
        // pose text from the PoseEvent handler. Otherwise age and state go to separate views.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0 && ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {

                setViewText(R.id.textView_State, gpsManager.getSolutionStateText() + "[" + String.valueOf(gpsManager.getAgeOfDiff()) + "]");
        } else {

            setViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) + String.valueOf(gpsManager.getAgeOfDiff()));
            setViewText(R.id.textView_State, gpsManager.getSolutionStateText());
        }

        //battery bar
        updateBatteryBar();

        //intermediate result
        updateResultMessages();

        //communication button
        updateConnectButton();

        //data link button
        highlightDataLinkButton();

        //diff singal
        this.updateDiffSignal(gpsManager.getAgeOfDiff(), gpsManager.getSolutionType());
    }

    /**
     * Updates the differential signal icon only for fixed solutions; any other solution type
     * leaves the icon as it was.
     */
    private void updateDiffSignal(int age, GnssSolutionStatus solutionStatus){
        if(solutionStatus == GnssSolutionStatus.ST_FIXEDPOS_FIX
                ||solutionStatus == GnssSolutionStatus.ST_RTK_FIX
                ||solutionStatus==GnssSolutionStatus.ST_FRTK_FIX ){

            int diffsingal = 0;

            ImageButton imageButtonAgeDiff = (ImageButton) findViewById(R.id.image_age_of_diff);
            // Level = (int)((10 - age) / 2.0 + 0.5). Age 0 or 1 gives 5, age 3 gives 4, age 4
            // gives 3, age 9 gives 1, and age 10 or more gives 0 or less, which hides the icon.
            diffsingal = (int)((10-age)/2.0+0.5);
            if(diffsingal <= 0){
                imageButtonAgeDiff.setVisibility(View.INVISIBLE);
            }else {
                imageButtonAgeDiff.setVisibility(View.VISIBLE);
            }
            if(diffsingal == 1){
                imageButtonAgeDiff.setBackgroundResource(R.drawable.diff_singal_1);
            }else if(diffsingal == 2){
                imageButtonAgeDiff.setBackgroundResource(R.drawable.diff_singal_2);
            }else if(diffsingal == 3){
                imageButtonAgeDiff.setBackgroundResource(R.drawable.diff_singal_3);
            }else if(diffsingal == 4){
                imageButtonAgeDiff.setBackgroundResource(R.drawable.diff_singal_4);
            }else if(diffsingal >= 5){
                imageButtonAgeDiff.setBackgroundResource(R.drawable.diff_singal_5);
            }
        }

    }

    // highlight the data link button when the fixed-life correction is too old
    private  void highlightDataLinkButton(){

        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_DataLink);

        // Applies only to a rover whose base id and base protocol equal the two literal values
        // tested here. With fixed life on and an age of 30 or more, the pressed fixed-life image
        // is set. The normal link image comes from updateWorkModeButton in onResume.
        if((ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Rover)
                && DeviceManager.getInstance().getNBaseId() == 4715
                && "3000".equals(ReceiverState.getInstance().satelliteInfo.baseProtocol)){
            if(ReceiverState.getInstance().settings.link.fixedLife){
                if(DeviceManager.getInstance().getAgeOfDiff()>=30){
                    imageButton.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
                }
            }
        }
    }

    /**
     * Fills result rows from recordItems through DisplayBarFormatter, then writes ?:? into the
     * rest up to row 8. For example, 3 items fill rows 1-3 and rows 4-8 get ?:?. Items past the
     * eighth reach setResultMessage, which ignores their index.
     */
    private void updateResultMessages() {
        for (int i = 0; i < recordItems.size(); i++) {
            setResultMessage(i + 1, String.format(Locale.CHINESE, "%s", DisplayBarFormatter.getInstance().getDisplayText(recordItems.get(i))));
        }

        for (int i = recordItems.size(); i < 8; ++i) {
            setResultMessage(i + 1, "?:?");
        }
    }

    /**
     * Index is 1-based; values outside 1..8 change nothing.
     */
    private void setResultMessage(int index, String text) {
        switch (index) {
            case 1:
                setViewText(R.id.textView_MessageShow_Result1, text);
                break;
            case 2:
                setViewText(R.id.textView_MessageShow_Result2, text);
                break;
            case 3:
                setViewText(R.id.textView_MessageShow_Result3, text);
                break;
            case 4:
                setViewText(R.id.textView_MessageShow_Result4, text);
                break;
            case 5:
                setViewText(R.id.textView_MessageShow_Result5, text);
                break;
            case 6:
                setViewText(R.id.textView_MessageShow_Result6, text);
                break;
            case 7:
                setViewText(R.id.textView_MessageShow_Result7, text);
                break;
            case 8:
                setViewText(R.id.textView_MessageShow_Result8, text);
                break;
        }
    }

    /**
     * Status item ids for the current work mode. It starts empty and is replaced in
     * updateResultVisibility, which has to run before updateResultMessages for the rows to fit the
     * mode.
     */
    ArrayList<Integer> recordItems = new ArrayList<Integer>();

    /**
     * Shows result rows in pairs: 1-2 items show two rows, 3-4 four, 5-6 six, 7-8 all eight. More
     * than 8 items match no case and leave visibility unchanged. A shown row with no item gets ?:?
     * from updateResultMessages.
     */
    private void updateResultVisibility(){

        recordItems = StatusBarConfig.getInstance().getWorkModeHandler(WorkModeManager.getInstance().getWorkMode()).getItems();

        switch (recordItems.size()){
            case 0:
                setViewVisibility(R.id.textView_MessageShow_Result1, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result2, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result3, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result4, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result5, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result6, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result7, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result8, View.GONE);
                break;
            case 1:
            case 2:
                setViewVisibility(R.id.textView_MessageShow_Result1, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result2, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result3, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result4, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result5, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result6, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result7, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result8, View.GONE);
                break;
            case 3:
            case 4:
                setViewVisibility(R.id.textView_MessageShow_Result1, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result2, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result3, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result4, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result5, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result6, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result7, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result8, View.GONE);
                break;
            case 5:
            case 6:
                setViewVisibility(R.id.textView_MessageShow_Result1, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result2, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result3, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result4, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result5, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result6, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result7, View.GONE);
                setViewVisibility(R.id.textView_MessageShow_Result8, View.GONE);
                break;
            case 7:
            case 8:
                setViewVisibility(R.id.textView_MessageShow_Result1, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result2, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result3, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result4, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result5, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result6, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result7, View.VISIBLE);
                setViewVisibility(R.id.textView_MessageShow_Result8, View.VISIBLE);
                break;
        }
    }

    /**
     * One if-else chain on the view id, so only the first matching branch runs for a click.
     */
    @Override
    public void onClick(View v) {

        if (R.id.ShowMeasurebutton_left_imageBtn4 == v.getId()) {

            drawPanel.locateCurrentPosition();

        } else if (R.id.ShowMeasurebutton_Right_imageBtn2 == v.getId()) {

            WorkModeManager.getInstance().openLibrary(this);

        } else if (R.id.ShowMeasurebutton_Right_imageBtn1 == v.getId()) {

            WorkModeManager.getInstance().openSettings(this);

        } else if (R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp == v.getId()) {

            // The stakeout step calls report whether anything changed, and the panel is redrawn
            // only when they return true.
            if (WorkModeManager.getInstance().startMeasuring()) {

                drawPanel.invalidate();
            }

        } else if (R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown == v.getId()) {

            if (WorkModeManager.getInstance().stopMeasuring()){

                drawPanel.invalidate();
            }

        } else if (R.id.imageButton_StakeLeft == v.getId()) {

            if (WorkModeManager.getInstance().movePrevPeg()) {

                drawPanel.invalidate();
            }

        } else if (R.id.imageButton_StakeRight == v.getId()) {

            if (WorkModeManager.getInstance().moveNextPeg()) {

                drawPanel.invalidate();
            }

        } else if (R.id.imageButton_Peg == v.getId()) {

            // enter the point peg mode.
            WorkModeManager.getInstance().startAddPeg(this);

        } else if (R.id.button_stop == v.getId() && PointRecorder.getCurrent() != null) {

            // Stop pauses a running continuous record; in any other store mode it clears the
            // recorder. With no recorder this id matches no later branch, so the click does
            // nothing.
            if (PointRecorder.getCurrent().getStoreMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
                PointRecorder.getCurrent().onPause();
            } else {
                PointRecorder.getCurrent().clear();
            }
            updateContinueButtons();

        } else if (R.id.button_close == v.getId() && PointRecorder.getCurrent() != null) {

            // Ends the current recording through onUpdate, the same call the finish dialog makes.
            PointRecorder.getCurrent().onUpdate();
            updateContinueButtons();

        } else if (R.id.title_btn == v.getId()) {

            if (titleMenu != null) {
                titleMenu.showBelow(v);
            }

        } else if (R.id.btn_back == v.getId()){
            // finish is overridden below and can keep the screen open while recording or in peg
            // mode.
            finish();
        } else if (R.id.ShowMeasurebutton_left_Global == v.getId()) {

            drawPanel.showFullExtent();

        } else if (R.id.ShowMeasurebutton_left_ScreenMeasure == v.getId()) {

            // Toggles area measurement: during a measurement a tap clears it; otherwise old data
            // is cleared and a new measurement starts.
            if(AreaCalculator.getInstance().isMeasuring()){
                AreaCalculator.getInstance().clear();
                drawPanel.invalidate();
            }
            else{

                AreaCalculator.getInstance().clear();
                AreaCalculator.getInstance().start();

                drawPanel.invalidate();
            }

        } else if (R.id.ShowMeasurebutton_left_ScreenChoose == v.getId()) {

            // Selection toggles only when at least one layer item is loaded, and the button image
            // then follows the panel's state.
            if (LayerManager.getInstance().getLayerItemCount() > 0) {
                drawPanel.setUseSelect(!drawPanel.getUseSelect(), this);
                ImageButton btn = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_ScreenChoose);
                if (drawPanel.getUseSelect()) {
                    btn.setBackgroundResource(R.drawable.image_btn_screenquery_press);
                } else {
                    btn.setBackgroundResource(R.drawable.image_btn_screenquery_not_press);
                }
            }

        } else if (R.id.ShowMeasurebutton_RightRecord == v.getId()) {

            startRecordOrOpen();

        } else if (R.id.imageButton_DataLink == v.getId()) {

            Intent intent = new Intent();
            // The data link action depends on the receiver type. Types passing isRtkGeoOrS321 open
            // link settings unless the receiver is static. The M5 type gets the diff dialog. A
            // plain GPS on a COM connection opens the Bluetooth link screen. Any other type gets a
            // not-supported toast.
            if (GpsConfig.getInstance().getRtkType().isRtkGeoOrS321()){

                if (ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Static) {
                    showToast(R.string.toast_static_not_allowed_to_set_datalink);
                }else{
                    intent.setClass(this, DataLink_Set_Activity.class);
                    startActivity(intent);
                }

            } else if (GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_M5_GEO){

                // Builds one Settings from the receiver's current link and assigns that same
                // object to both link and dataLink of the stored config before the dialog reads
                // it.
                Settings setting = new Settings(ReceiverState.getInstance().settings.link);
                GpsConfigManager.getInstance().getGpsConfig().link = GpsConfigManager.getInstance().getGpsConfig().dataLink = setting;
                showDeviceInfoDialog();

            } else if (GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_GPS &&
                    DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.COM){

                intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                startActivity(intent);

            }else{
                showToast(R.string.toast_device_not_support);
            }

        } else if (R.id.imageButton_WorkMode == v.getId()) {

            // Opens the static, base or rover settings screen, depending on the receiver's current
            // work mode.
            if (GpsConfig.getInstance().getRtkType().isRtkGeoOrS321() || GpsConfig.getInstance().getRtkType().isSouthType()){

                Intent intent = new Intent();

                if (ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Static) {
                    intent = new Intent(MainSurveyActivity.this, StaticSetActivity.class);
                } else if (ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Base) {
                    intent = new Intent(MainSurveyActivity.this, BaseSetActivity.class);
                } else if (ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Rover) {
                    intent = new Intent(MainSurveyActivity.this, RoverSetActivity.class);
                }

                startActivity(intent);
            }else{

                showToast(R.string.toast_device_not_support, Gravity.CENTER);
            }

        } else if (R.id.imageButton_Sat == v.getId()) {

            Intent intentSateInfoIntent = new Intent();
            intentSateInfoIntent.setClass(this, GpsStateActivity.class);
            startActivity(intentSateInfoIntent);

        } else if (R.id.linearLayout_Connected == v.getId() || R.id.imageButton_Connected == v.getId()) {

            Intent intent = new Intent();
            intent.setClass(this, DeviceConnectActivity.class);
            startActivity(intent);

        } else if (R.id.Electric_button_dispersion == v.getId()) {

            // Tool type 0 also shows the note view. The showNote, showPoint and showResult
            // callbacks then update or hide it.
            ElectricToolManager.getInstance().setToolType(0);
            setViewVisibility(R.id.activity_main_survey_text_electric_button_note,View.VISIBLE);
        } else if (R.id.Electric_button_offset_distance == v.getId()) {

            ElectricToolManager.getInstance().setToolType(1);
        } else if (R.id.Electric_button_offset_angle_distance == v.getId()) {

            ElectricToolManager.getInstance().setToolType(2);
        } else if (R.id.Electric_button_search_path_length == v.getId()) {

            ElectricToolManager.getInstance().setToolType(3);
        } else if (R.id.Electric_button_inflexion == v.getId()){

            Intent intent = new Intent();
            intent.setClass(this, ElectricToolCalculateAngleBisectorActivity.class);
            startActivity(intent);
        } else if (R.id.Electric_button_line_offset_save == v.getId()){

            ElectricToolManager.getInstance().setToolType(5);
        } else if (R.id.activity_main_survey_text_electric_button_note == v.getId()){

            // Tapping the note cancels the active electric tool and hides the note.
            ElectricToolManager.getInstance().reset();
            setViewVisibility(R.id.activity_main_survey_text_electric_button_note,View.GONE);
        } else if (R.id.ImageButtonShowMap == v.getId()) {

            ImageButton btnMap = (ImageButton) findViewById(R.id.ImageButtonShowMap);
            // Flips the saved map flag between 1 and 0, swaps the button image, saves the config,
            // and rebuilds the map so the change shows immediately.
            if (SystemConfig.getInstance().getUseBaiduMap() == 1) {

                SystemConfig.getInstance().setUseBaiduMap(0);

                btnMap.setBackgroundResource(R.drawable.image_btn_show_map);
            } else {

                SystemConfig.getInstance().setUseBaiduMap(1);

                btnMap.setBackgroundResource(R.drawable.image_btn_open_map);
            }

            SystemConfig.getInstance().saveConfig();
            initMapView();

        } else if (R.id.ImageButtonScreenRecordPoint == v.getId()) {//屏幕采点

            ImageButton btn = (ImageButton)findViewById(R.id.ImageButtonScreenRecordPoint);
            // Toggles screen point recording on the panel; the button image follows the new state.
            drawPanel.setUseScreenRecord(!drawPanel.getUseScreenRecord(), this);
            if(drawPanel.getUseScreenRecord()){
                btn.setBackgroundResource(R.drawable.image_btn_screen_record_open);
            }else{
                btn.setBackgroundResource(R.drawable.image_btn_screen_record_point);
            }
        }

    }

    /**
     * Sizes the dialog to the full display width of StringResources.currentActivity, binds its
     * listeners, loads the current selection, and shows it centered. A tap outside cancels it.
     */
    private void showDeviceInfoDialog(){

        DiffSetDialog gpsInfoDialog = new DiffSetDialog(MainSurveyActivity.this);


        Point pt = new Point();
        Display d = StringResources.currentActivity.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = gpsInfoDialog.getWindow().getAttributes();
        d.getSize(pt);
        params.width = pt.x;
        gpsInfoDialog.getWindow().setAttributes(params);

        gpsInfoDialog.bindTitleClickListeners();
        gpsInfoDialog.bindCheckListeners();
        gpsInfoDialog.updateSelection();
        gpsInfoDialog.bindButtonListeners();
        gpsInfoDialog.setCanceledOnTouchOutside(true);
        gpsInfoDialog.getWindow().setGravity(Gravity.CENTER);
        gpsInfoDialog.show();
    }

    /**
     * Returns false and shows a toast unless the connection manager reports SUCCESS.
     */
    private boolean checkCommunicationConnected(){
        boolean ret = true;

        if(ResultCode.SUCCESS != DeviceConnectManager.getInstance().getConnectState()){
            showToast(R.string.toast_communication_not_connected);
            ret = false;
        }

        return ret;
    }

    @Override
    public void onPause() {
        // Stops orientation updates while the screen is hidden, before the page-end analytics
        // call.
        sensorManager.unregisterListener(sensorListener);
        super.onPause();

        MobclickAgent.onPageEnd("MainSurveyActivity");
    }

    @Override
    public void onResume() {

        // The map, sensor and all mode-dependent views are rebuilt on each resume, so changes made
        // to the shared singletons while another screen was open show up here.
        initMapView();

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Updates arrive at the UI rate and reach drawPanel through SensorListener.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);

        super.onResume();

        MobclickAgent.onPageStart("MainSurveyActivity");

        // The order matters: updateResultVisibility reloads recordItems, which
        // updateResultMessages then prints.
        updateWorkMode(WorkModeManager.getInstance().getWorkMode());
        updateResultVisibility();
        updateResultMessages();

        updateWorkModeButton();
        updateConnectButton();
    }

    /**
     * Handles every finish, including the back button. An active recording first asks for
     * confirmation. Peg mode is left and the screen refreshed instead of closing. Only when
     * neither applies is area measurement cleared and the activity closed.
     */
    @Override
    public void finish() {

        if (PointRecorder.getCurrent() != null &&
                PointRecorder.getCurrent().getStoreMode() != StoreRecordMode.STORERECORD_MODE_NULL) {
            // The dialog calls finish again after ending the recording, so these checks run a
            // second time.
            showRecordingDialog(true);
            return;
        }

        // A true result means peg mode was left; the restored mode is then redrawn and the screen
        // stays open.
        if (WorkModeManager.getInstance().exitPegMode()) {

            updateWorkMode(WorkModeManager.getInstance().getWorkMode());
            updateResultVisibility();
            updateResultMessages();
            drawPanel.invalidate();
            return;
        }

        //exit the draw measure information.
        AreaCalculator.getInstance().clear();

        super.finish();
    }

    /**
     * OK ends the current recording through onUpdate, refreshes the continuous buttons and, when
     * finishAfter is set, retries finish. Cancel keeps both the recording and the screen.
     */
    private void showRecordingDialog(final boolean finishAfter){
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.dialog_message_recording_auto_point)
                .setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PointRecorder.getCurrent().onUpdate();
                        updateContinueButtons();

                        if (finishAfter) {
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Handles the zoom and panel toggle buttons. On press, a toggle flips its flag and shows the
     * selected image. On release, zoom is applied, or the toggle shows its normal image and sets
     * the panel's visibility. Returns false so the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The ids re-enabled on press and release; the list is rebuilt on each call.
        List<Integer> buttonId = new ArrayList<Integer>();
        buttonId.add(R.id.imageButton_Leftshow);
        buttonId.add(R.id.imageButton_Rightshow);
        buttonId.add(R.id.ShowMeasurebutton_left_imageBtn1);
        buttonId.add(R.id.ShowMeasurebutton_left_imageBtn2);
        buttonId.add(R.id.ShowMeasurebutton_left_imageBtn4);
        buttonId.add(R.id.ShowMeasurebutton_Right_imageBtn2);
        buttonId.add(R.id.ShowMeasurebutton_Right_imageBtn1);
        buttonId.add(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp);
        buttonId.add(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            for (int i = 0; i < buttonId.size(); i++) {

                // On press, every listed button except the touched one is enabled.
                if (buttonId.get(i) != v.getId()) {

                    View view = findViewById(buttonId.get(i));
                    if (view != null) {

                        view.setEnabled(true);
                    }
                }
            }

            Bitmap Selectedcard;
            if (R.id.imageButton_Leftshow == v.getId()) {

                leftPanelVisible = !leftPanelVisible;
                if (leftPanelVisible) {

                    Selectedcard = StringResources.loadBitmap(this, R.drawable.up_selected);
                } else {
                    Selectedcard = StringResources.loadBitmap(this, R.drawable.down_selected);
                }

                ImageButton ShowMeasurebutton_left_display_btn = (ImageButton) v;
                ShowMeasurebutton_left_display_btn.setImageDrawable(new BitmapDrawable(Selectedcard));

            } else if (R.id.imageButton_Rightshow == v.getId()) {

                rightPanelVisible = !rightPanelVisible;
                if (rightPanelVisible) {

                    Selectedcard = StringResources.loadBitmap(this, R.drawable.up_selected);
                } else {
                    Selectedcard = StringResources.loadBitmap(this, R.drawable.down_selected);
                }

                ImageButton ShowMeasurebutton_right_display_btn = (ImageButton) v;
                ShowMeasurebutton_right_display_btn.setImageDrawable(new BitmapDrawable(Selectedcard));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // On release, all listed buttons are enabled, including the touched one.
            for (int i = 0; i < buttonId.size(); i++) {

                View view = findViewById(buttonId.get(i));
                if (view != null) {
                    view.setEnabled(true);
                }
            }

            if (R.id.ShowMeasurebutton_left_imageBtn1 == v.getId()) {
                drawPanel.zoomIn();
            } else if (R.id.ShowMeasurebutton_left_imageBtn2 == v.getId()) {
                drawPanel.zoomOut();
            } else if (R.id.imageButton_Leftshow == v.getId()) {

                Bitmap Selectedcard;
                // The flag was already flipped on press: button_down1 means the panel is shown,
                // button_up1 that it is hidden.
                if (leftPanelVisible) {

                    Selectedcard = StringResources.loadBitmap(this, R.drawable.button_down1);
                } else {
                    Selectedcard = StringResources.loadBitmap(this, R.drawable.button_up1);
                }

                ImageButton ShowMeasurebutton_left_display_btn = (ImageButton) v;
                ShowMeasurebutton_left_display_btn.setImageDrawable(new BitmapDrawable(Selectedcard));

                // 浮动显示
                View containerLeft = findViewById(R.id.ShowMeasurebutton_left);
                if (containerLeft != null) {
                    containerLeft.setVisibility(leftPanelVisible ? View.VISIBLE : View.GONE);
                }

            } else if (R.id.imageButton_Rightshow == v.getId()) {

                Bitmap Selectedcard;
                if (rightPanelVisible) {

                    Selectedcard = StringResources.loadBitmap(this, R.drawable.button_down1);
                } else {
                    Selectedcard = StringResources.loadBitmap(this, R.drawable.button_up1);
                }

                ImageButton ShowMeasurebutton_right_display_btn = (ImageButton) v;
                ShowMeasurebutton_right_display_btn.setImageDrawable(new BitmapDrawable(Selectedcard));

                // 浮动显示
                View containerRight = findViewById(R.id.ShowMeasurebutton_Right);
                if (containerRight != null) {
                    containerRight.setVisibility(rightPanelVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
        return false;
    }

    /**
     * Without a SUCCESS connection state, the data link, work mode and satellite buttons are
     * disabled, so their settings screens cannot open.
     */
    private void updateConnectButton(){

        ImageButton imagebutton = (ImageButton) findViewById(R.id.imageButton_Connected);

        if(ResultCode.SUCCESS != DeviceConnectManager.getInstance().getConnectState()){

            imagebutton.setBackgroundResource(R.drawable.image_btn_not_connected_press);
            setViewEnabled(R.id.imageButton_DataLink, false);
            setViewEnabled(R.id.imageButton_WorkMode,false);
            setViewEnabled(R.id.imageButton_Sat,false);
        }
        else{

            imagebutton.setBackgroundResource(R.drawable.image_btn_connected_press);
            setViewEnabled(R.id.imageButton_DataLink, true);
            setViewEnabled(R.id.imageButton_WorkMode,true);
            setViewEnabled(R.id.imageButton_Sat,true);
        }
    }

    /**
     * Sets the work mode icon for static, base or rover (any other mode keeps the old image) and
     * the link type icon. The channel text is cleared first and refilled only for UHF.
     */
    private void updateWorkModeButton(){

        ImageButton imagebutton = (ImageButton) findViewById(R.id.imageButton_WorkMode);

        if(ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Static){
            imagebutton.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
        }
        else if(ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Base){
            imagebutton.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
        }
        else if(ReceiverState.getInstance().settings.workMode == ReceiverWorkMode.Rover){
            imagebutton.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
        }

        ImageButton button = (ImageButton) findViewById(R.id.imageButton_DataLink);

        //data link
        setViewText(R.id.textView_Channel, "");
        switch (ReceiverState.getInstance().settings.link.linkType){

            case None:

                button.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
                break;

            case DUAL:

                button.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
                break;

            case UHF:

                setViewText(R.id.textView_Channel, String.valueOf(ReceiverState.getInstance().settings.link.uhf.channel));
                button.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
                break;

            case L_Band:

                button.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
                break;

            case Network:

                button.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
                break;

            case ExtendSerialPort:

                button.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
                break;

            case ExtendSource:

                button.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
                break;
        }
    }

    /**
     * Turns the receiver's battery text into 0..100 progress. Two values split by | are averaged
     * with integer division, and a zero value copies the other: 40|61 shows 50, 0|80 shows 80.
     * "70|" splits to one value, because split drops trailing empty strings, and shows 70. Without
     * |, a % sign is stripped: 85% shows 85. Three or more parts, null or empty text leave the bar
     * unchanged.
     */
    private void updateBatteryBar() {

        if (ReceiverState.getInstance().satelliteInfo.batteryInfo != null
                && !ReceiverState.getInstance().satelliteInfo.batteryInfo.isEmpty()) {

            if (ReceiverState.getInstance().satelliteInfo.batteryInfo.contains("|")) {

                String[] strynumperam = ReceiverState.getInstance().satelliteInfo.batteryInfo.split("\\|");
                if (strynumperam != null){

                    if (strynumperam.length == 1) {

                        int batteryValue = GeoMath.toInt(strynumperam[0]);
                        batteryBar.setProgress(batteryValue);

                    } else if (strynumperam.length == 2) {

                        int batteryValue1 = GeoMath.toInt(strynumperam[0]);
                        int batteryValue2 = GeoMath.toInt(strynumperam[1]);

                        if (batteryValue1 == 0 && batteryValue2 != 0) {

                            batteryValue1 = batteryValue2;

                        } else if (batteryValue2 == 0 && batteryValue1 != 0) {

                            batteryValue2 = batteryValue1;
                        }

                        double value = (batteryValue2 + batteryValue1) / 2;
                        batteryBar.setProgress((int) value);
                    }
                }

            } else {

                int value = GeoMath.toInt(ReceiverState.getInstance().satelliteInfo.batteryInfo.replace("%", ""));
                batteryBar.setProgress(value);
            }
        }
    }

    /**
     * Handles device update events on the main thread. A new position is recorded in the active
     * work mode before the status refresh, so the continuous buttons and the panel reflect it.
     */
    public void onEventMainThread(DeviceEvents.EmptyEvent event) {

        if (event == null) {

            return;
        }

        if (DeviceManager.getInstance().hasNewPosition()) {
            //工作模式下，记录对应坐标
            xyhCoord coordXyh = DeviceManager.getInstance().getCurrentCoord();
            WorkModeManager.getInstance().recordCoordinate(coordXyh.getDx(), coordXyh.getDy(), coordXyh.getDh());
            this.updateContinueButtons();
        }

        refreshStatusDisplay();

        drawPanel.onPositionUpdated();
    }

    /**
     * Pose updates are shown only when the coordinate parameter setting is nonzero.
     * textView_Diff_Age then shows still or moving plus the incline angle truncated toward zero,
     * for example 12.8 as 12.
     */
    public void onEventMainThread(DeviceEvents.PoseEvent event){

        if(event == null){

            return;
        }

        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0){

            return;
        }
        else{
            if(event.getPose().getBIsStationary()){

                setViewText(R.id.textView_Diff_Age,"("+getString(R.string.string_still) + ","+ String.valueOf((int)event.getPose().getDInclineAngle())+")");
            }
            else{
                setViewText(R.id.textView_Diff_Age,"("+getString(R.string.string_sports) + ","+ String.valueOf((int)event.getPose().getDInclineAngle())+")");
            }
        }
    }

    /**
     * Checks in order: a recorder exists, the device is connected, nothing is being recorded, the
     * incline manager is active when setting 2 meets incline level mode, and house-corner
     * recording is not used while the setting is nonzero. The first failure returns false, so at
     * most one toast appears.
     */
    private boolean canStartRecording(){

        if (PointRecorder.getCurrent() == null) {

            return false;
        }

        if (!checkCommunicationConnected()) {

            // 提示不能记录点
            return false;
        }

        if (PointRecorder.getCurrent().getStoreMode() != StoreRecordMode.STORERECORD_MODE_NULL) {

            // 正在记录点
            return false;
        }

        if(SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2 && ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline && !InclineManager.getInstance().isActive()) {
            showToast(R.string.toast_magnetic_not_calibrated, Gravity.CENTER);

            return false;
        }

        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() !=0 && PointRecorder.getCurrent().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {//屋角点倾斜不能用

            showToast(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER);

            return false;
        }

        return true;
    }

    /**
     * Handles hardware keys. Two fixed codes start recording or open a screen. Codes configured in
     * SystemConfig start a recording type, pick the farthest or nearest stakeout point, step
     * through stakeout, or open the survey library. Branches are tested in order, so a code set
     * for two actions runs only the first. Handled branches return true; the others go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // These two fixed codes work in any mode, and their key is still passed on to super
        // afterwards.
        final  int SINGULAR = 142;
        final  int FUNCTION = 220;

        if( keyCode == FUNCTION || keyCode == SINGULAR){

            startRecordOrOpen();

        } else if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {

            if (canStartRecording()) {

                startRecordByKey(0);
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {

            // Control, continuum, house-corner and tilt keys work only in survey mode; the
            // landform and quick keys work in any mode.
            if (canStartRecording() && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY){

                startRecordByKey(1);
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeQuickPoint() == keyCode) {

            if (canStartRecording()) {

                startRecordByKey(2);
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {

            if (canStartRecording() && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {

                startRecordByKey(3);
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeHouseCornerPoint() == keyCode) {

            if (canStartRecording() && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {

                // canStartRecording checked only the recorder already active. This check refuses a
                // switch to house-corner recording while the setting is nonzero.
                if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0) {//屋角点倾斜不能用
                    showToast(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER);
                } else {
                    startRecordByKey(4);
                    return true;
                }
            }

        } else if (SystemConfig.getInstance().getKeyCodeTiltPoint() == keyCode) {

            if (canStartRecording() && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {

                startRecordByKey(7);
                return true;
            }

        } else {

            // The farthest and nearest keys apply only in point stakeout and need a current node;
            // without one, a toast shows and false is returned.
            if (SystemConfig.getInstance().getKeyCodeFarthestPoint() == keyCode
                    && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {//最远点

                if (StakeoutManager2.getInstance().hasCurrentNode()) {

                    StakeoutManager2.getInstance().selectNearestToDeviceLast();
                    return true;
                }

                showToast(R.string.toast_stakeout_point_message);
                return false;
            }

            if (SystemConfig.getInstance().getKeyCodeLatestPoint() == keyCode
                    && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {

                if (StakeoutManager2.getInstance().hasCurrentNode()) {

                    StakeoutManager2.getInstance().selectNearestToDevice();
                    return true;
                }

                showToast(R.string.toast_stakeout_point_message);
                return false;
            }

            // The last and next keys reuse the stakeout up and down actions from onClick and still
            // fall through to super.
            if (SystemConfig.getInstance().getKeyCodeLastPoint() == keyCode) {

                if (WorkModeManager.getInstance().startMeasuring()) {

                    drawPanel.invalidate();
                }

            } else if (SystemConfig.getInstance().getKeyCodeNextPoint() == keyCode) {

                if (WorkModeManager.getInstance().stopMeasuring()) {

                    drawPanel.invalidate();
                }

            } else if(SystemConfig.getInstance().getKeyCodeSurveyLibrary() == keyCode){
                //启动调查库

                Intent intent = new Intent(this, ProjectDataViewActivity.class);
                startActivity(intent);

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Electric tool callback: opens the offset point screen with the label's name and its x, y and
     * h, then hides the note.
     */
    @Override
    public void showPoint(CoordinateLabel item) {

        Intent intent = new Intent(this, ElectricOffsetPointActivity.class);
        intent.putExtra("name", item.text);
        intent.putExtra("Coordx", item.position.getDx());
        intent.putExtra("Coordy", item.position.getDy());
        intent.putExtra("Coordh", item.position.getDh());
        startActivity(intent);

        setViewVisibility(R.id.activity_main_survey_text_electric_button_note,View.GONE);
    }

    /**
     * Shows a tool result in a dialog with one OK button, then hides the note.
     */
    @Override
    public void showResult(String msg) {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(msg)
                .setPositiveButton(R.string.button_ok, null)
                .show();

        setViewVisibility(R.id.activity_main_survey_text_electric_button_note,View.GONE);
    }

    /**
     * Shows the tool's hint text in the note view.
     */
    @Override
    public void showNote(String msg) {

        setViewVisibility(R.id.activity_main_survey_text_electric_button_note,View.VISIBLE);
        setViewText(R.id.activity_main_survey_text_electric_button_note,msg);
    }


    /**
     * Peg mode is left first because onActivityResult stores WorkModeManager's mode in
     * StakeTaskManager before it re-enters peg mode. This way the mode before peg mode is the one
     * saved, not peg mode itself.
     */
    @Override
    public void onElementsHit(){ //从地图上的符号进入电力要素库
        if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager.getInstance().getWorkMode()){

            WorkModeManager.getInstance().exitPegMode();
        }

        Intent intent = new Intent();
        intent.setClass(this, SelectLayersElementActivity.class);

        startActivityForResult(intent, 5);
    }

    @Override
    public void onPointSelected(CoordinateLabel item) {

        // Peg mode is left first for the same reason as in onElementsHit. The selected
        // point is then sent to the screen-record screen under request code 6.
        if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager.getInstance().getWorkMode()){

            WorkModeManager.getInstance().exitPegMode();
        }

        // Sends the point's name, code, x, y and h. The reply, read in onActivityResult under
        // request 6, comes back as point_name, point_N, point_E and point_Z.
        Intent intent = new Intent();
        intent.putExtra("mStrName", item.text);
        intent.putExtra("mStrCode", item.remark);
        intent.putExtra("mPointX", item.position.getDx());
        intent.putExtra("mPointY", item.position.getDy());
        intent.putExtra("mPointH", item.position.getDh());
        intent.setClass(this, ScreenRecordPointActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Acts on fixed pairs of request and result codes. A result without data, or a pair not
     * listed, is ignored. Requests 2, 5 and 6 save the current mode in StakeTaskManager and switch
     * to peg-point mode, which onResume, running after this, then displays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null){

            return;
        }

        // Request 1 adds a node with mileage to line stakeout; request 3 passes the same fields to
        // StakeNodeMaker.
        if (requestCode == 1 && resultCode == 11) {

            String point_name = data.getStringExtra("point_name");
            double point_mileage = data.getDoubleExtra("point_mileage", 0.0);
            double point_N = data.getDoubleExtra("point_N", 0.0);
            double point_E = data.getDoubleExtra("point_E", 0.0);
            double point_Z = data.getDoubleExtra("point_Z", 0.0);

            StakeoutManager.getInstance().addStakeNode(point_name, point_mileage, point_N, point_E, point_Z);

        } else if (requestCode == 2 && resultCode == 12) { //放样

            String point_name = data.getStringExtra("point_name");
            double point_N = data.getDoubleExtra("point_N", 0.0);
            double point_E = data.getDoubleExtra("point_E", 0.0);
            double point_Z = data.getDoubleExtra("point_Z", 0.0);

            // The mode is saved before switching; in the reverse order, peg mode itself would be
            // saved as the mode to return to.
            StakeTaskManager.getInstance().setWorkMode(WorkModeManager.getInstance().getWorkMode());

            WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
            StakeTaskManager.getInstance().addStakeNode(point_name, point_N, point_E, point_Z);

            // Request 2 also clears any road stake target.
            RoadStakeoutManager.getInstance2().clearStake();

        } else if (requestCode == 3 && resultCode == 11) {

            String point_name = data.getStringExtra("point_name");
            double point_mileage = data.getDoubleExtra("point_mileage", 0.0);
            double point_N = data.getDoubleExtra("point_N", 0.0);
            double point_E = data.getDoubleExtra("point_E", 0.0);
            double point_Z = data.getDoubleExtra("point_Z", 0.0);

            StakeNodeMaker.getInstance().addNode(point_name, point_mileage, point_N, point_E, point_Z);

        } else if (requestCode == 4 && resultCode == 12) {// 曲线

            // Stakes the curve at the returned mileage, which defaults to 0.0 when the extra is
            // missing.
            double mileage = data.getDoubleExtra("PointMileage", 0.0);

            StakeOutManager.getInstance().stakeAtMileage(mileage);

        } else if (requestCode == 5 && resultCode == 12) { //图层要素选择返回

            StakeTaskManager.getInstance().setWorkMode(WorkModeManager.getInstance().getWorkMode());
            WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);

        } else if (requestCode == 6 && resultCode == 12) {//屏幕采点返回

            String point_name = data.getStringExtra("point_name");
            double point_N = data.getDoubleExtra("point_N", 0.0);
            double point_E = data.getDoubleExtra("point_E", 0.0);
            double point_Z = data.getDoubleExtra("point_Z", 0.0);

            StakeTaskManager.getInstance().setWorkMode(WorkModeManager.getInstance().getWorkMode());
            WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
            StakeTaskManager.getInstance().addStakeNode(point_name, point_N, point_E, point_Z);

        }
    }

    /**
     * With no recorder (menu ids -2 and 8 leave none), railway mode opens base-point measuring if
     * a cached point exists, survey mode opens static data recording, and other modes do nothing.
     * With a recorder, recording starts only if canStartRecording passes.
     */
    private void startRecordOrOpen(){

        if (PointRecorder.getCurrent() == null) {

            if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY){

                if (PointDataManager.getInstance().getCachedPoints().size() < 1) {
                    showToast("不存在基准点,\t请先采集基准点!");
                    return ;
                }


                Intent intent = new Intent();
                intent.setClass(this, SettingMeasureBasePointActivity.class);
                startActivity(intent);


            } else if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY){

                Intent intent = new Intent();
                intent.setClass(this, RecordStaticDataActivity.class);
                startActivity(intent);
            }

            return;
        }

        if (!canStartRecording()) {

            return;
        }

        PointRecorder.getCurrent().onStart();
    }

    /**
     * Installs the recorder for a menu action id, selects the matching menu entry and starts
     * recording. An id with no case keeps the current recorder. Callers have already passed
     * canStartRecording, so a recorder exists when onStart is called.
     */
    private void startRecordByKey(int item){

        switch (item) {

            case 0:
                PointRecorder.setCurrent(new LandformRecorder(this));
                break;
            case 1:
                PointRecorder.setCurrent(new ControlPointRecorder(this));
                break;
            case 2:
                PointRecorder.setCurrent(new QuickRecorder(this));
                break;
            case 3:
                PointRecorder.setCurrent(new ContinuumRecordMode(this));
                break;
            case 4:
                PointRecorder.setCurrent(new HouseCornerRecordMode(this));
                break;
            case 7:
                PointRecorder.setCurrent(new TiltRecorder(this));
                break;
            default:
                break;

        }
        // Keeps the title menu in step with a recorder chosen by key instead of by menu.
        titleMenu.selectByValue(item);

        PointRecorder.getCurrent().onStart();
    }
}
