/*
 * Draws the survey canvas as an Android view laid over an optional Baidu or Google background map,
 * and keeps that map's centre and zoom in step with the shared MapProjector. Gestures from
 * TouchGestureHandler arrive through touchListener, which pans or zooms the projector, feeds the
 * area, electric-tool, hit-test and screen-point capture, and then asks for a redraw. MapProjector
 * calls back through refreshable, which marks layers dirty and runs updateMapStatus to align the
 * background map and derive the metres-per-pixel base scale. onDraw then paints the scale bar,
 * layers, survey points, the overlay of whichever stakeout or electric work mode WorkModeManager
 * reports, and status banners.
 */
package com.pellatec.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.export.format.CoordinateLabel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.dxf.LayerManager;
import com.pellatec.overlay.AreaCalculator;
import com.pellatec.overlay.MapProjector;
import com.pellatec.overlay.NorthArrowScaleBar;
import com.pellatec.overlay.Refreshable;
import com.pellatec.overlay.TouchGestureHandler;
import com.pellatec.overlay.TouchListener;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.survey.electric.ElectricToolManager;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.GeologyLineStakeout;
import com.pellatec.survey.stakeout.StakeNodeMaker;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.pellatec.survey.triangle.TriangleStakeManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.MapConvertStore;
import com.pellatec.surpad.config.SurveyRange;
import com.pellatec.surpad.config.SystemConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Calendar;
import java.util.Locale;

/**
 * 绘图视图
 * 支持百度地图和Google地图的对齐和调整
 */
public class DrawPanelView extends View {
    /**
     * Snapshot of the Baidu map status taken by alignBaiduMap on each alignment attempt; it is
     * assigned only there, so it stays null until a Baidu map has been aligned.
     */
    public MapStatus mapStatus;

    /**
     * At most one background map is held: setBaiduMap clears googleMap and setGoogleMap clears
     * baiduMap, and updateMapStatus nulls both when the projector centre has no usable
     * latitude/longitude.
     */
    private BaiduMap baiduMap = null;
    private GoogleMap googleMap = null;
    /**
     * Draws the scale bar on every frame and the north arrow together with the layers.
     */
    private NorthArrowScaleBar northArrowScaleBar = new NorthArrowScaleBar();
    /**
     * Interprets touch input; initListeners installs it as this view's OnTouchListener.
     */
    private TouchGestureHandler touchGestureHandler = new TouchGestureHandler();


    /**
     * Map zoom level that corresponds to baseScale. setBaiduMap caps it at 21 or the map's
     * maximum, and setGoogleMap takes the Google maximum; resolveZoom counts levels down from this
     * value.
     */
    private float baseZoom = 19.0f;
    /**
     * Metres per screen pixel at baseZoom, measured from the background map projection in the
     * align methods and re-read from MapProjector in updateMapStatus; zero until a map has been
     * aligned.
     */
    private double baseScale = 0;

    /**
     * Device heading in radians from setSensorAzimuth, passed to every overlay draw call in
     * onDraw; -1 until the first sensor value arrives.
     */
    private double azimuth = -1;

    //是否开启多选功能
    private boolean useSelect = false;

    //是否启用屏幕点记录功能
    private boolean useScreenRecord = false;

    /**
     * One listener shared by the multi-select and screen-record modes, so it is cleared only when
     * both modes are off.
     */
    private PointSelectionListener selectionListener = null;

    public DrawPanelView(Context context) {
        super(context);
        initListeners();
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * Enabling select replaces the shared listener even if screen recording registered a different
     * one. Disabling keeps the listener while screen recording still needs it, clears LayerManager
     * hit marks and redraws so highlighted elements disappear.
     */
    public void setUseSelect(boolean select, PointSelectionListener listener) {
        useSelect = select;

        if (select) {

            selectionListener = listener;

        } else {
            if (!useScreenRecord) {
                selectionListener = null;
            }

            LayerManager.getInstance().clearHits();

            invalidate();
        }
    }

    /**
     * Counterpart of setUseSelect for screen-point recording: on disable the listener is dropped
     * only when multi-select is also off, and no hits are cleared because the recording path never
     * hit-tests.
     */
    public void setUseScreenRecord(boolean enable, PointSelectionListener listener) {
        useScreenRecord = enable;

        if (enable) {
            selectionListener = listener;
        } else {
            if (!useSelect) {
                selectionListener = null;
            }
            invalidate();
        }
    }

    public boolean getUseSelect() {
        return useSelect;
    }

    public boolean getUseScreenRecord() {
        return useScreenRecord;
    }

    /**
     * Converts degrees to radians, e.g. 90 becomes about 1.5708, the unit the overlay draw calls
     * receive as azimuth.
     */
    public void setSensorAzimuth(float x) {
        azimuth = x * Math.PI / 180.0;
    }

    /**
     * Called from both constructors so every instance is registered for projector refreshes and
     * receives touch events before it is first shown.
     */
    private void initListeners() {
        // 将自己注册为MapProjector的重绘回调
        MapProjector.getInstance().addRefreshable(refreshable);

        // 设置触摸手势监听
        touchGestureHandler.setListener(touchListener);
        // The handler interprets raw motion events and forwards the resulting press, move, release
        // and drag calls to touchListener.
        setOnTouchListener(touchGestureHandler);
    }

    /**
     * 设置百度地图
     */
    public void setBaiduMap(BaiduMap map) {
        // Setting a Baidu map drops any Google map. initCoordinates runs first so the projector
        // has a centre before the first alignment; passing null leaves no background map and skips
        // the refresh.
        baiduMap = map;
        googleMap = null;
        initCoordinates();
        if (baiduMap != null) {
            // Zoom levels above 21 are never used as the base, even when the Baidu map allows
            // more.
            baseZoom = Math.min(21.0f, baiduMap.getMaxZoomLevel());
            refreshable.refresh();
        }
    }

    /**
     * 设置Google地图
     */
    public void setGoogleMap(GoogleMap map) {
        googleMap = map;
        baiduMap = null;
        initCoordinates();
        if (googleMap != null) {
            // Unlike the Baidu path, the Google maximum zoom is used without a cap.
            baseZoom = googleMap.getMaxZoomLevel();
            refreshable.refresh();
        }
    }

    /**
     * 初始化坐标系统
     * 当前中心无效时，依次使用保存的坐标、设备坐标或默认坐标
     */
    private void initCoordinates() {
        xyhCoord center = MapProjector.getInstance().getCenter();

        // A centre with both |x| and |y| under 0.01 is treated as unset. The fallback order is the
        // stored start coordinate, then the connected receiver's position, then a fixed
        // latitude/longitude converted through blhToXyh. The stored scale is restored only on this
        // fallback path; a valid existing centre leaves both centre and scale untouched.
        if (Math.abs(center.getDx()) < 0.01
                && Math.abs(center.getDy()) < 0.01) {
            center = MapConvertStore.getInstance().getStartCoord();

            if (Math.abs(center.getDx()) < 0.01
                    && Math.abs(center.getDy()) < 0.01) {
                if (DeviceManager.getInstance().isConnected()) {
                    center = DeviceManager.getInstance().getCoord();
                } else {
                    center = CoordConverter.getInstance().blhToXyh(
                            23.1, 113.27, 0);
                }
            }
            MapProjector.getInstance().setCenter(center);
            MapProjector.getInstance().setScale(MapConvertStore.getInstance().getScale());
        }
    }

    /**
     * Callback MapProjector invokes when the view changes. Layers are marked dirty and the
     * background map synced before invalidate, so the queued onDraw sees the projector scale after
     * any snapping done by resolveZoom.
     */
    Refreshable refreshable = new Refreshable() {

        @Override
        public void refresh() {
            LayerManager.getInstance().markDirty();
            updateMapStatus();
            invalidate();
        }
    };

    /**
     * Receives gesture callbacks from touchGestureHandler; press and reset are ignored.
     */
    TouchListener touchListener = new TouchListener() {

        @Override
        public void onPress(float x, float y) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onRelease(float x, float y) {
            // The projector and the road stakeout manager receive the same offset so the two stay
            // in step.
            MapProjector.getInstance().pan(x, y);//释放有一个Move操作
            RoadStakeoutManager.getInstance2().pan(x, y);
        }

        @Override
        public void onMove(float x, float y) {
            // With the electric tool active, a point near an electric line takes priority over
            // ordinary survey points; dataSource 1 marks the line source and 0 the point store. A
            // null from both searches is still passed to addPoint. Without the tool, the screen
            // position goes to the area calculator.
            if (ElectricToolManager.getInstance().isActive()) {
                CoordinateLabel selectedPoint = null;
                int dataSource = 0;

                selectedPoint = ElectricLineStakeout.getInstance().findNearbyPoint(new PointF(x, y));

                if (selectedPoint != null) {
                    dataSource = 1;
                } else {
                    selectedPoint = PointDataManager.getInstance().findPointNear(new PointF(x, y));
                    dataSource = 0;
                }
                ElectricToolManager.getInstance().addPoint(selectedPoint, dataSource);
            } else {
                AreaCalculator.getInstance().addPoint(x, y);
            }

            if (useSelect) {
                // The same point is passed as both corners, so the hit test covers a zero-size box
                // at the touch position; the listener is told only when something is hit.
                if (LayerManager.getInstance().hitTest(new PointF(x, y), new PointF(x, y))) {
                    selectionListener.onElementsHit();
                }
            }

            if (useScreenRecord) {
                CoordinateLabel info = new CoordinateLabel();
                // The screen position is mapped back to project coordinates through MapProjector.
                info.position = MapProjector.getInstance().toCoord(x, y);

                Calendar cal = Calendar.getInstance();
                // Title and remark come from the current clock: at 14:05:09 the title is
                // SP_140509, and the remark is a four-digit year followed by two-digit month and
                // day; Calendar.MONTH counts from zero, hence the +1.
                String title = String.format(Locale.CHINESE, "SP_%02d%02d%02d",
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                String remark = String.format(Locale.CHINESE, "ScreenPoint_%04d%02d%02d",
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                info.text = title;
                info.remark = remark;

                selectionListener.onPointSelected(info);
            }

            // Redraws on every touch so area, electric and hit changes from this touch appear.
            invalidate();
        }

        @Override
        public boolean onDrag(float x, float y, float scale) {
            // Without a background map the projector zooms continuously about the gesture point.
            // With a map, zoom moves in whole steps: a factor under 0.7 calls zoomIn, over 1.5
            // calls zoomOut, and anything between returns false to report the drag as not handled.
            if (baiduMap == null && googleMap == null) {
                MapProjector.getInstance().zoomAt(x, y, scale);
            } else {
                if (scale < 0.7) {
                    zoomIn();
                } else if (scale > 1.5) {
                    zoomOut();
                } else {
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Holds the result of the last alignBaiduMap or alignGoogleMap call in updateMapStatus;
     * centerOnDevice resets it to false before recentring.
     */
    boolean mapSynced = false;

    @SuppressLint({"DrawAllocation", "WrongCall"})
    @Override
    public void onDraw(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();
        // Clip bounds go to MapProjector before anything is drawn, so every later layer and
        // overlay projects against the current visible area.
        MapProjector.getInstance().setClipBounds(bounds);

        northArrowScaleBar.drawScaleBar(canvas);

        // Layers and the north arrow are skipped only in the road or railway work mode while the
        // road stake mode is construction; every other combination draws them.
        if ((WorkModeManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_STAKEOUT_ROAD
                && WorkModeManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_STAKEOUT_RAILWAY)
                ||
                (RoadStakeoutManager.getInstance2().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)) {
            LayerManager.getInstance().draw(canvas);
            northArrowScaleBar.drawNorthArrow(canvas);
        }

        // In road or railway mode, a true result from drawConstructionSection means the
        // construction section was drawn and the rest of the frame is skipped. The &&
        // short-circuit calls that method only in those two modes; otherwise points, mode overlays
        // and banners follow.
        if (((WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD
                || WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY))

                &&
                RoadStakeoutManager.getInstance2().drawConstructionSection(canvas)) {
            //skip.
        } else {
            // Survey points are drawn before the mode overlay, so stake targets are painted over
            // them.
            PointDataManager.getInstance().drawPoints(canvas,
                    DeviceManager.getInstance().getCoord(), azimuth);

            // Each mode sets this to whether it has an active target; while false the device
            // crosshair is drawn. Triangle mode and unmatched modes leave it false, so they always
            // show the crosshair.
            boolean isWorking = false;

            switch (WorkModeManager.getInstance().getWorkMode()) {
                case WORK_MODE_STAKEOUT_POINT:
                    StakeoutManager2.getInstance().draw(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = StakeoutManager2.getInstance().hasCurrentNode();
                    break;

                case WORK_MODE_STAKEOUT_LINE:
                    StakeoutManager.getInstance().drawStakeout(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = StakeoutManager.getInstance().hasCurrentLine();
                    break;
                case WORK_MODE_STAKEOUT_CURVE:
                    StakeOutManager.getInstance().draw(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = StakeOutManager.getInstance().hasCurrentNode();
                    break;

                case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                    GeologyLineStakeout.getInstance().drawLines(canvas);
                    StakeNodeMaker.getInstance().draw(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = StakeNodeMaker.getInstance().hasCurrentNode();
                    break;
                case WORK_MODE_STAKEOUT_EXISTINGLINE:
                    ExistingLineStakeout.getInstance().drawLines(canvas, DeviceManager.getInstance().getCoord(), azimuth);
                    isWorking = ExistingLineStakeout.getInstance().hasCurrentItem();
                    break;

                case WORK_MODE_STAKEOUT_ROAD:
                case WORK_MODE_STAKEOUT_RAILWAY:
                    RoadStakeoutManager.getInstance2().drawOverlay(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = RoadStakeoutManager.getInstance2().hasStakeNode();
                    break;

                case WORK_MODE_ELECTRIC_SURVEY:
                case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                    ElectricLineStakeout.getInstance().draw(canvas, DeviceManager.getInstance().getCoord(), azimuth);
                    isWorking = ElectricLineStakeout.getInstance().hasCurrentItem();
                    ElectricToolManager.getInstance().drawPoints(canvas);
                    break;

                case WORK_MODE_ELECTRIC_TOWER:
                    ElectricLineStakeout.getInstance().draw(canvas, DeviceManager.getInstance().getCoord(), azimuth);
                    ElectricStakeout.getInstance().draw(canvas, DeviceManager.getInstance().getCoord(), azimuth);
                    isWorking = ElectricStakeout.getInstance().hasCurrentPolyline();
                    break;

                case WORK_MODE_TRIANGLE:
                    TriangleStakeManager.getInstance().drawTriangles(canvas);
                    break;

                case WORK_MODE_STAKEOUT_PEG_POINT:
                    // Peg-point tasks may run against road or railway data; then the road overlay
                    // is drawn beneath the task overlay. Other task modes draw only the task
                    // overlay.
                    switch (StakeTaskManager.getInstance().getWorkMode()) {
                        case WORK_MODE_STAKEOUT_ROAD:
                        case WORK_MODE_STAKEOUT_RAILWAY:
                            RoadStakeoutManager.getInstance2().drawOverlay(canvas,
                                    DeviceManager.getInstance().getCoord(),
                                    azimuth);
                            break;
                    }
                    // In peg-point mode isWorking follows the task manager's active state alone,
                    // whether or not the road overlay was drawn.
                    StakeTaskManager.getInstance().draw(canvas,
                            DeviceManager.getInstance().getCoord(),
                            azimuth);
                    isWorking = StakeTaskManager.getInstance().isActive();
                    break;
                default:
                    break;
            }
            // Survey range and area drawings are painted in every mode that reaches this branch,
            // after the mode overlay.
            SurveyRange.getInstance().draw(canvas);
            AreaCalculator.getInstance().drawArea(canvas);

            if (!isWorking) {
                GeoMath.drawCrosshair(canvas, DeviceManager.getInstance().getCoord());
            }

            if (ProjectManager.getInstance().getSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
                // Text is sized against a 240-pixel-wide reference: a 1080-pixel canvas gives a
                // ratio of 4.5, so this network message is 45 px high with its baseline at y 45.
                float scaleRatio = (float) (canvas.getWidth() / 240.0);
                Paint paint = new Paint();
                paint.setTextSize((int) (10 * scaleRatio));
                paint.setColor(0xFFFF0000);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.format("%s:%s",
                        StringResources.getString(R.string
                                .correct_transform_param),
                        NetConvertManager.getInstance().getLoginMessage()),
                        canvas.getWidth() / 2,
                        (int) (10 * scaleRatio), paint);
            }
            if (DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.DEMO) {
                // Same width scaling with larger text: on a 1080-pixel canvas the demo banner is
                // 90 px high with its baseline at y 135, below the network message line.
                float scaleRatio = (float) (canvas.getWidth() / 240.0);
                Paint paint = new Paint();
                paint.setTextSize((int) (20 * scaleRatio));
                paint.setColor(0xFFFF0000);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(StringResources.getString(R.string.title_demo_mode),
                        canvas.getWidth() / 2,
                        (int) (30 * scaleRatio), paint);
            }
        }
    }

    /**
     * 居中显示设备位置
     */
    public void centerOnDevice() {
        if (DeviceManager.getInstance().isConnected()) {
            // Nothing happens without a connected receiver. mapSynced is cleared before the
            // projector is recentred, and the true flag is passed on to setCenter.
            mapSynced = false;
            MapProjector.getInstance().setCenter(DeviceManager.getInstance().getCoord(), true);
        }
    }

    /**
     * Alias of centerOnDevice.
     */
    public void locateCurrentPosition() {
        centerOnDevice();
    }

    /**
     * Alias of fitMapToContent.
     */
    public void showFullExtent() {
        fitMapToContent();
    }

    /** redraws the panel for a new receiver position */
    public void onPositionUpdated() {
        // Only invalidates: the projector is not recentred, so the crosshair and overlays move
        // while the view stays where it is.
        invalidate();
    }

    /**
     * 缩放到地图内容范围
     */
    public void fitMapToContent() {
        // Single-element arrays act as out-parameters filled by the GetMapRange and bounds
        // methods.
        double[] minX = new double[1], minY = new double[1];
        double[] maxX = new double[1], maxY = new double[1];
        boolean hasBound = false;

        WorkMode mode = (WorkModeManager.getInstance().getWorkMode());

        // A peg-point task takes the extent of the mode it runs under, so the switch below sees
        // that underlying mode.
        if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == mode)
            mode = StakeTaskManager.getInstance().getWorkMode();

        // Modes whose manager has no current item leave hasBound false and fall through to the
        // fallbacks below.
        switch (mode) {
            case WORK_MODE_STAKEOUT_CURVE:
                hasBound = StakeOutManager.getInstance().GetMapRange(minX, minY, maxX, maxY, false);
                break;
            case WORK_MODE_STAKEOUT_LINE:
                if (StakeoutManager.getInstance().getCurrentLine() != null)
                    hasBound = StakeoutManager.getInstance().GetMapRange(minX, minY, maxX, maxY, false);
                break;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                hasBound = RoadStakeoutManager.getInstance2().GetMapRange(minX, minY, maxX, maxY, false);
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                if (ExistingLineStakeout.getInstance().getCurrentItem() != null)
                    hasBound = ExistingLineStakeout.getInstance().GetMapRange(minX, minY, maxX, maxY, false);
                else
                    hasBound = PointDataManager.getInstance().computeBounds(minX, minY, maxX, maxY);
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                if (StakeNodeMaker.getInstance().getCurrentTarget() != null)
                    hasBound = StakeNodeMaker.getInstance().GetMapRange(minX, minY, maxX, maxY, false);
                break;
            case WORK_MODE_ELECTRIC_TOWER:
            case WORK_MODE_ELECTRIC_SURVEY:
                if (ElectricLineStakeout.getInstance().getCurrentItem() != null)
                    hasBound = ElectricLineStakeout.getInstance().GetMapRange(minX, minY, maxX, maxY, false);
                break;
            default:
                hasBound = PointDataManager.getInstance().computeBounds(minX, minY, maxX, maxY);
                break;
        }
        // Fallback order is the mode extent, then all survey points, then the layer extent; if
        // none yields a range the view is left unchanged.
        if (!hasBound) {
            hasBound = PointDataManager.getInstance().computeBounds(minX, minY, maxX, maxY);
        }
        if (!hasBound) {
            hasBound = LayerManager.getInstance().getExtent(minX, maxX, minY, maxY);
        }
        if (hasBound) {
            MapProjector.getInstance().fitRange(minX[0], maxX[0], minY[0], maxY[0], false);
        }
    }

    /**
     * 放大一级
     */
    public void zoomIn() {
        // Passes factor 0.5 to MapProjector while zoomOut passes 2.0; the two are reciprocals and
        // each is one doubling, matching the band spacing in resolveZoom.
        MapProjector.getInstance().zoomBy(1 / 2.0);
    }

    /**
     * 缩小一级
     */
    public void zoomOut() {
        MapProjector.getInstance().zoomBy(2.0);
    }

    /**
     * 触发重绘
     */
    public void redraw() {
        invalidate();
    }

    /**
     * 更新地图状态，与百度/Google地图同步
     */
    private void updateMapStatus() {
        // Runs on every projector refresh; without a background map there is nothing to sync.
        if (baiduMap == null && googleMap == null)
            return;

        // Scale and centre are read before alignment, because the align methods and resolveZoom
        // may change the projector's resolution and scale.
        double scale = MapProjector.getInstance().getScale();
        xyhCoord coord = MapProjector.getInstance().getCenter();

        // 转换为经纬度
        BLHCoord blh = CoordConverter.getInstance().xyhToBlh(
                coord.getDx(),
                coord.getDy(),
                coord.getDh());
        // 坐标无效，设置为不显示背景地图
        if ((Math.abs(blh.getDLatitude())
                + Math.abs(blh.getDLongitude())) < 0.00000001) {
            // A latitude plus longitude magnitude below 1e-8 counts as no position: the background
            // map setting is switched off and saved, the view turns white and both map references
            // are dropped, so later refreshes return at the first check.
            SystemConfig.getInstance().setUseBaiduMap(0);
            SystemConfig.getInstance().saveConfig();

            setBackgroundColor(Color.WHITE);

            baiduMap = null;
            googleMap = null;
            return;
        }

        // Only one of the two maps is non-null here, so mapSynced ends up holding that map's
        // alignment result.
        if (baiduMap != null) {
            // 移动百度地图位置
            mapSynced = alignBaiduMap(
                    blh.getDLatitude(),
                    blh.getDLongitude()
            );
        }

        if (googleMap != null) {
            mapSynced = alignGoogleMap(
                    blh.getDLatitude(),
                    blh.getDLongitude()
            );
        }
        // baseScale is re-read from the projector, which the align methods have just fed through
        // setResolution.
        baseScale = MapProjector.getInstance().getBaseScale();

        // A scale more than 10% finer than the base, e.g. 0.08 against a baseScale of 0.1 (below
        // 0.09), is beyond the map's base level, so the view turns white and the map is not moved.
        // Otherwise the view becomes transparent to show the map, and the scale is snapped to a
        // zoom level before the map moves.
        if (scale < baseScale * 0.9) {
            setBackgroundColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);

            // resolveZoom also rewrites the projector scale to the snapped value.
            float zoom = resolveZoom(scale);

            if (baiduMap != null) {
                moveBaiduMap(MapProjector.getInstance().getCenter(), zoom);
            }

            if (googleMap != null) {
                moveGoogleMap(MapProjector.getInstance().getCenter(), zoom);
            }
        }
    }

    /**
     * 根据当前比例尺解析缩放级别
     *
     * @param scale 当前比例尺
     * @return 适用的缩放级别
     */
    private float resolveZoom(double scale) {
        float zoom;
        double resolvedScale;

        // Band bounds are 1.25, 2.5, 5 up to 320 times baseScale, each twice the previous; a band
        // n steps up gives zoom baseZoom − n and snaps the scale to 2^n × baseScale. With
        // baseScale 0.1 and baseZoom 19, scale 0.3 lies in (0.25, 0.5], so zoom is 17 and the
        // scale becomes 0.4. Scales at or below 1.25 × baseScale map to baseZoom.
        if (scale <= baseScale * 1.25) {
            zoom = baseZoom - 0.0f;
            resolvedScale = baseScale;
        } else if (scale > baseScale * 1.25 && scale <= baseScale * 2.5) {
            zoom = baseZoom - 1.0f;
            resolvedScale = 2.0 * baseScale;
        } else if (scale > baseScale * 2.5 && scale <= baseScale * 5) {
            zoom = baseZoom - 2.0f;
            resolvedScale = 4.0 * baseScale;
        } else if (scale > baseScale * 5 && scale <= baseScale * 10) {
            zoom = baseZoom - 3.0f;
            resolvedScale = 8.0 * baseScale;
        } else if (scale > baseScale * 10 && scale <= baseScale * 20) {
            zoom = baseZoom - 4.0f;
            resolvedScale = 16.0 * baseScale;
        } else if (scale > baseScale * 20 && scale <= baseScale * 40) {
            zoom = baseZoom - 5.0f;
            resolvedScale = 32.0 * baseScale;
        } else if (scale > baseScale * 40 && scale <= baseScale * 80) {
            zoom = baseZoom - 6.0f;
            resolvedScale = 64.0 * baseScale;
        } else if (scale > baseScale * 80 && scale <= baseScale * 160) {
            zoom = baseZoom - 7.0f;
            resolvedScale = 128.0 * baseScale;
        } else if (scale > baseScale * 160 && scale <= baseScale * 320) {
            zoom = baseZoom - 8.0f;
            resolvedScale = 256.0 * baseScale;
        } else {
            // Anything above 320 × baseScale is clamped to nine levels below baseZoom and 512 ×
            // baseScale, so whenever this method runs the projector scale cannot stay above that
            // value.
            zoom = baseZoom - 9.0f;
            resolvedScale = 512.0 * baseScale;
        }

        // 更新MapProjector中的比例尺为计算出的分辨率
        MapProjector.getInstance().setScale(resolvedScale);

        return zoom;
    }

    /**
     * 根据系统坐标移动百度地图
     *
     * @param coord 系统坐标
     * @param zoom  缩放级别
     */
    private void moveBaiduMap(xyhCoord coord, float zoom) {
        // The projector centre is converted to latitude/longitude, then from GPS coordinates into
        // Baidu's own coordinate system with the SDK converter, which Baidu map targets are given
        // in.
        BLHCoord blh = CoordConverter.getInstance().xyhToBlh(
                coord.getDx(),
                coord.getDy(),
                coord.getDh());
// 使用坐标转换
        LatLng latLng = new LatLng(blh.getDLatitude(), blh.getDLongitude());

        // 创建坐标转换器
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);

        // 执行转换
        latLng = converter.convert();

        // 获取当前地图状态
        baiduMap.getMapStatus();

        MapStatus.Builder builder = new MapStatus.Builder();

        // 更新目标位置
        builder.target(latLng);
        builder.zoom(zoom);

        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(update);
    }

    /**
     * Google counterpart of moveBaiduMap: the projector centre is turned into latitude/longitude,
     * passed through CoordinateTransform.toLatLng, and moveCamera jumps there at the snapped zoom
     * without animation.
     */
    private void moveGoogleMap(xyhCoord coord, float zoom) {
        // 获取系统坐标对应的经纬度
        BLHCoord blh = CoordConverter.getInstance().xyhToBlh(
                coord.getDx(),
                coord.getDy(),
                coord.getDh());

        // 转换为Google地图坐标
        com.google.android.gms.maps.model.LatLng latLng = CoordinateTransform.toLatLng(
                blh.getDLatitude(), blh.getDLongitude());

        // 创建相机位置
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)
                .build();

        // 移动地图
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * 对齐百度地图位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return 是否成功对齐
     */
    private boolean alignBaiduMap(double latitude, double longitude) {
        // 更新百度地图的中心位置，保持当前缩放级别
        float zoom = baiduMap.getMapStatus().zoom;

        // Recentres the Baidu map at its current zoom, converting GPS latitude/longitude to Baidu
        // coordinates first, then measures metres per pixel from the map projection.
        LatLng latLng = new LatLng(latitude, longitude);

        // 使用百度地图的坐标转换
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        latLng = converter.convert();

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(zoom);

        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(update);

        // 在基础缩放级别时直接使用屏幕比例尺，否则按缩放级别换算
        if (zoom == baseZoom) {
            // mapStatus is captured even when the projection is not ready; in that case the method
            // returns false and the projector resolution is left unchanged.
            mapStatus = baiduMap.getMapStatus();
            if (baiduMap.getProjection() == null) {
                return false;
            }
            // Three screen corners are projected: lower-left (0, height), upper-right (width, 0)
            // and upper-left (0, 0). Upper-left to upper-right spans the view width, and
            // upper-left to lower-left spans its height.
            LatLng northEast = baiduMap.getProjection().fromScreenLocation(new Point(0, MapProjector.getInstance().getViewSize().height()));
            LatLng southEast = baiduMap.getProjection().fromScreenLocation(new Point(MapProjector.getInstance().getViewSize().width(), 0));
            LatLng northWest = baiduMap.getProjection().fromScreenLocation(new Point(0, 0));

            // DistanceUtil returns metres, so dividing by pixel counts gives metres per pixel in
            // each direction, and the larger becomes baseScale; e.g. a 1080-pixel width spanning
            // 216 m gives 0.2 m/px.
            double distanceA = DistanceUtil.getDistance(northWest, southEast);
            double distanceB = DistanceUtil.getDistance(northWest, northEast);
            double scaleA = distanceA / MapProjector.getInstance().getViewSize().width();
            double scaleB = distanceB / MapProjector.getInstance().getViewSize().height();

            if (scaleA > scaleB) {
                baseScale = scaleA;
            } else {
                baseScale = scaleB;
            }
        } else {
            mapStatus = baiduMap.getMapStatus();
            if (baiduMap.getProjection() == null) {
                return false;
            }
            // 获取当前屏幕边界的经纬度
            LatLng northEast = baiduMap.getProjection().fromScreenLocation(new Point(0, MapProjector.getInstance().getViewSize().height()));
            LatLng southEast = baiduMap.getProjection().fromScreenLocation(new Point(MapProjector.getInstance().getViewSize().width(), 0));
            LatLng northWest = baiduMap.getProjection().fromScreenLocation(new Point(0, 0));

            // 计算水平和垂直方向的距离
            double distanceA = DistanceUtil.getDistance(northWest, southEast);
            double distanceB = DistanceUtil.getDistance(northWest, northEast);

            // 计算每个像素代表的实际距离
            double scaleA = distanceA / MapProjector.getInstance().getViewSize().width();
            double scaleB = distanceB / MapProjector.getInstance().getViewSize().height();
            if (scaleA > scaleB) {
                // Off baseZoom, the measured value is rescaled to what it would be at baseZoom,
                // each level below halving it: with baseZoom 19, zoom 17 and 0.5 m/px measured,
                // baseScale = 0.5 × 2^(−2) = 0.125.
                baseScale = scaleA * Math.pow(2, zoom - baseZoom);
            } else {
                baseScale = scaleB * Math.pow(2, zoom - baseZoom);
            }
        }
        MapProjector.getInstance().setResolution(baseScale);
        return true;
    }

    /**
     * Same alignment for Google maps. A camera zoom of 10 or less is replaced by resolveZoom on
     * the projector scale, which also snaps that scale. Corner distances use GeoMath.distance on
     * BLHCoord copies of the projected corners, and any exception along the projection path
     * returns false.
     */
    private boolean alignGoogleMap(double latitude, double longitude) {
        // 更新Google地图的中心位置，保持当前缩放级别
        float zoom = googleMap.getCameraPosition().zoom;

        // 缩放级别过小时，根据当前比例尺计算缩放级别
        if (zoom <= 10) {
            zoom = resolveZoom(MapProjector.getInstance().getScale());
        }

        // 转换为Google地图坐标
        com.google.android.gms.maps.model.LatLng latLng =
                CoordinateTransform.toLatLng(latitude, longitude);

        // 创建相机位置
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)
                .build();

        // 移动地图
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

        // 在基础缩放级别时直接使用屏幕比例尺，否则按缩放级别换算
        if (zoom == baseZoom) {
            if (googleMap.getProjection() == null) {
                return false;
            }

            try {
                // 获取当前屏幕边界的经纬度
                com.google.android.gms.maps.model.LatLng northEast =
                        googleMap.getProjection().fromScreenLocation(new Point(0, MapProjector.getInstance().getViewSize().height()));
                com.google.android.gms.maps.model.LatLng southEast =
                        googleMap.getProjection().fromScreenLocation(new Point(MapProjector.getInstance().getViewSize().width(), 0));
                com.google.android.gms.maps.model.LatLng northWest =
                        googleMap.getProjection().fromScreenLocation(new Point(0, 0));

                // Corners are copied into BLHCoord objects because GeoMath.distance takes that
                // type; only latitude and longitude are set.
                BLHCoord northEastBlh = new BLHCoord();
                northEastBlh.setDLatitude(northEast.latitude);
                northEastBlh.setDLongitude(northEast.longitude);

                BLHCoord northWestBlh = new BLHCoord();
                northWestBlh.setDLatitude(northWest.latitude);
                northWestBlh.setDLongitude(northWest.longitude);

                BLHCoord southEastBlh = new BLHCoord();
                southEastBlh.setDLatitude(southEast.latitude);
                southEastBlh.setDLongitude(southEast.longitude);

                // 计算水平和垂直方向的距离
                double distanceA = GeoMath.distance(southEastBlh, northWestBlh, true);
                double distanceB = GeoMath.distance(northEastBlh, northWestBlh, true);

                // 计算每个像素代表的实际距离
                double scaleA = distanceA / MapProjector.getInstance().getViewSize().width();
                double scaleB = distanceB / MapProjector.getInstance().getViewSize().height();

                if (scaleA > scaleB) {
                    baseScale = scaleA;
                } else {
                    baseScale = scaleB;
                }
            } catch (Exception e) {
                // A failure while projecting or measuring leaves the projector resolution
                // unchanged.
                return false;
            }
        } else {
            if (googleMap.getProjection() == null) {
                return false;
            }
            try {
                // 获取当前屏幕边界的经纬度
                com.google.android.gms.maps.model.LatLng northEast =
                        googleMap.getProjection().fromScreenLocation(new Point(0, MapProjector.getInstance().getViewSize().height()));
                com.google.android.gms.maps.model.LatLng southEast =
                        googleMap.getProjection().fromScreenLocation(new Point(MapProjector.getInstance().getViewSize().width(), 0));
                com.google.android.gms.maps.model.LatLng northWest =
                        googleMap.getProjection().fromScreenLocation(new Point(0, 0));

                BLHCoord northEastBlh = new BLHCoord();
                northEastBlh.setDLatitude(northEast.latitude);
                northEastBlh.setDLongitude(northEast.longitude);

                BLHCoord northWestBlh = new BLHCoord();
                northWestBlh.setDLatitude(northWest.latitude);
                northWestBlh.setDLongitude(northWest.longitude);

                BLHCoord southEastBlh = new BLHCoord();
                southEastBlh.setDLatitude(southEast.latitude);
                southEastBlh.setDLongitude(southEast.longitude);

                // 计算水平和垂直方向的距离
                double distanceA = GeoMath.distance(southEastBlh, northWestBlh, true);
                double distanceB = GeoMath.distance(northEastBlh, northWestBlh, true);

                // 计算每个像素代表的实际距离
                double scaleA = distanceA / MapProjector.getInstance().getViewSize().width();
                double scaleB = distanceB / MapProjector.getInstance().getViewSize().height();

                if (scaleA > scaleB) {
                    // Same rescaling to baseZoom as in alignBaiduMap: each level below baseZoom
                    // halves the measured metres per pixel.
                    baseScale = scaleA * Math.pow(2, zoom - baseZoom);
                } else {
                    baseScale = scaleB * Math.pow(2, zoom - baseZoom);
                }
            } catch (Exception e) {
                return false;
            }
        }
        // A base scale of magnitude 0.001 or less, such as the initial 0, is not passed to
        // setResolution and the method reports failure.
        if (Math.abs(baseScale) > 0.001) {
            MapProjector.getInstance().setResolution(baseScale);
        } else {
            return false;
        }
        return true;
    }
}
