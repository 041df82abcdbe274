/*
 * Records a survey point against the current road or railway alignment, with optional crossing
 * geometry. The intersection buttons run calculateIntersection, which fills a MeasureSettings
 * record. It uses the last one or two cached points and the current GNSS result, walks to where
 * their line meets the alignment, and derives the crossing angle and an offset mileage. Saving, by
 * button or hardware key, hands that record, the point name and the selected point type to the
 * PointRecorder singleton and stores the antenna settings. completeRecord then finishes the
 * recording and may add a stakeout peg. The railway and road records on PointRecorder are cleared
 * on entry and again in finish, so they only carry data produced on this screen.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import app.export.format.CoordinateLabel;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.event.CoordEvents;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RailwayElement;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.survey.road.StakeoutPegLibrary;
import com.pellatec.survey.road.StakeoutPegRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 常规点位采集界面
 */
public class RecordPointRailwayActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /**
     * Seeded from AntennaConfig in initViews. Its loadTypes list becomes heightCodes, which
     * saveSettings indexes with the height spinner's selected id to pick the TiltMode to store.
     */
    HeightMeasure pointParams = new HeightMeasure();
    protected ArrayList<Integer> heightCodes;
    /**
     * Null until an intersection button runs calculateIntersection, and reset to null when that
     * fails. saveRecord hands whatever is here to PointRecorder, so a plain point is saved with a
     * null railway record.
     */
    private MeasureSettings railwayRecord;
    /**
     * Item ids 80 and 83 to 86 are what saveRecord passes to setPendingMode. completeRecord tests
     * id 0x50, which is 80.
     */
    private GeoDropDownSpinner pointTypeSpinner;
    private GeoDropDownSpinner heightSpinner;

    /**
     * calculateIntersection turns these into railwayRecord.mode as mode > 1 ? 1 : 0. Line mode (1)
     * stores 0, and both offset modes (2 and 3) store 1.
     */
    private int modeTwoPointLine = 1;         // 2点交会定线
    private int modeTwoPointIntersect = 2;    // 2点交会偏距
    private int modeThreePointIntersect = 3;  // 3点交会偏距

    /**
     * -1 until an intersection succeeds. It then holds the mode that produced railwayRecord.
     */
    private int currentMode = -1;

    //退出界面
    boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_railway_point);
        // Drops any railway or road record left on the shared recorder, so this screen never saves
        // attributes it did not produce.
        PointRecorder.getInstance().setRailwayRecord(null);
        PointRecorder.getInstance().setRoadRecord(null);
        initViews();

    }

    /**
     * Wires the buttons, fills the name, antenna height and tilt-mode controls from the recorder
     * and AntennaConfig, builds the point-type list for the stake mode, and shows progress and the
     * last point.
     */
    private void initViews() {
        bindClick(R.id.btn_back, this);
        bindClick(R.id.btn_ok, this);
        bindClick(R.id.btn_element, this);
        bindClick(R.id.btn_two_point_calculate_line, this);
        bindClick(R.id.btn_two_point_intersect, this);
        bindClick(R.id.btn_three_point_intersect, this);
        setText(R.id.editText_name, PointRecorder.getInstance().getName());

        //获取天线高的配置值。
        pointParams.setMode(AntennaConfig.getInstance().getTiltMode());
        pointParams.setHeight(AntennaConfig.getInstance().getAntennaHeight());
        // The height is shown after convertLength. saveSettings later parses the field text as
        // entered.
        String height = String.valueOf(GeoMath.convertLength(pointParams.getHeight()));
        setText(R.id.editText_height, height);
        // typeNames and heightCodes come from the same HeightMeasure, so spinner position n names
        // the code at heightCodes[n].
        heightCodes = pointParams.loadTypes();
        String[] typeNames = pointParams.getTypeNames();
        int selectMode = pointParams.getSelectedIndex();
        heightSpinner = findViewById(R.id.geo_spinner_point_height);
        for (String strType : typeNames) heightSpinner.addItem(strType);
        heightSpinner.setSelectedId(selectMode);

        pointTypeSpinner = findViewById(R.id.spinner_PointType);
        pointTypeSpinner.clear();
        // 根据当前模式找出可用的点位类型
        switch (RoadStakeoutManager.getInstance2().GetStakeMode()) {
            // Only skew-bridge mode offers the 横断面 type (83) and selects it by default. Every
            // other mode starts on 纵断面 (80).
            case ROAD_STAKE_TYPE_SKEW_BRIDGE:
                pointTypeSpinner.addItem("纵断面", 80);
                pointTypeSpinner.addItem("横断面", 83);
                pointTypeSpinner.addItem("相交物", 84);
                pointTypeSpinner.addItem("邻近点", 85);
                pointTypeSpinner.addItem("邻近点系", 86);
                pointTypeSpinner.setSelectedId(83);
                break;

            default:
                pointTypeSpinner.addItem("纵断面", 80);

                pointTypeSpinner.addItem("相交物", 84);
                pointTypeSpinner.addItem("邻近点", 85);
                pointTypeSpinner.addItem("邻近点系", 86);
                pointTypeSpinner.setSelectedId(80);
                break;
        }

        // 勾选后允许输入宽度
        CheckBox chkTolerance = findViewById(R.id.checkBox_Used_Width);
        // The width field is editable only while the box is checked. A successful intersection
        // disables it and hides the box again.
        chkTolerance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecordPointRailwayActivity.this.setEnabled(R.id.editText_Width, isChecked);
            }
        });

        // 状态信息
        String lastRecordInfo = getString(R.string.string_collecting);
        // When no store mode is active, the status shows a counter ahead of the collected text.
        // For example, point 2 of 5 gives "<2/5>" followed by that text.
        if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder.getInstance().getStoreMode()) {
            int index = PointRecorder.getInstance().getPointCount();
            int cout = PointRecorder.getInstance().getRequiredCount();
            lastRecordInfo = "<" + index + "/" + cout + ">" + getString(R.string.string_collected);
        }
        showRecordInfo(lastRecordInfo);

        // 当前数据
        SurveyPoint lastPoint = PointRecorder.getInstance().getLastPoint();
        // Shows the recorder's last point, if it has one, so the fields are filled before the next
        // PointEvent arrives.
        if (null != lastPoint) {
            showPointInfo(lastPoint);
        }

        updateButtons();
    }

    @Override
    public void onClick(View view) {
        // Each intersection button does the same on success. It locks the width field, hides the
        // width box, shows the angle row, switches the point type (83 for line, 84 for the offset
        // modes) and remembers the mode for completeRecord.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                saveRecord();
                break;
            case R.id.btn_two_point_calculate_line:   // 2点交会定线
                if (calculateIntersection(modeTwoPointLine)) {
                    setEnabled(R.id.editText_Width, false);
                    setVisibility(R.id.checkBox_Used_Width, View.GONE);
                    setVisibility(R.id.layout_angle, View.VISIBLE);
                    pointTypeSpinner.setSelectedId(83);
                    currentMode = modeTwoPointLine;
                } else {
                    // A failed calculation still leaves a partly filled railwayRecord. Clearing it
                    // keeps saveRecord from storing it.
                    railwayRecord = null;
                    currentMode = -1;
                }
                break;
            case R.id.btn_two_point_intersect:        // 2点交会偏距
                if (calculateIntersection(modeTwoPointIntersect)) {
                    setEnabled(R.id.editText_Width, false);
                    setVisibility(R.id.checkBox_Used_Width, View.GONE);
                    setVisibility(R.id.layout_angle, View.VISIBLE);
                    pointTypeSpinner.setSelectedId(84);
                    currentMode = modeTwoPointIntersect;
                } else {
                    railwayRecord = null;
                    currentMode = -1;
                }
                break;
            case R.id.btn_three_point_intersect:    // 3点交会偏距
                if (calculateIntersection(modeThreePointIntersect)) {
                    setEnabled(R.id.editText_Width, false);
                    setVisibility(R.id.checkBox_Used_Width, View.GONE);
                    setVisibility(R.id.layout_angle, View.VISIBLE);
                    pointTypeSpinner.setSelectedId(84);
                    currentMode = modeThreePointIntersect;
                } else {
                    railwayRecord = null;
                    currentMode = -1;
                }
                break;
            case R.id.btn_element:
                openElementActivity();
                break;
            default:
                break;

        }

    }

    /**
     * @param mode 交会模式(非常规点位)
     * @return 交会计算是否成功.
     */
    private boolean calculateIntersection(int mode) {
        // Returns true only once railwayRecord holds the intersection mileage, intersection point,
        // line azimuth, cross angle, offset mileage and width. Every false return shows a message
        // first, and onClick then discards the partly filled record.
        boolean result = false;

        // The current result is the moving end of the line in the two-point modes and the offset
        // point in the three-point mode, so without it there is nothing to intersect.
        if (!PointRecorder.getInstance().hasResult()) {
            showMessage("坐标数据无效");
            return false;
        }
        SurveyPoint surveyPoint = PointRecorder.getInstance().getResult();

        // 获取测量的两点
        ArrayList<PointRecord> points = PointDataManager.getInstance().getCachedPoints();
        // The cached points supply the fixed end(s). The two-point modes need at least one cached
        // point, which pairs with the current result. The three-point mode needs at least two,
        // which form the line, while the current result is the offset point.
        int count = points.size();
        if (mode == modeTwoPointLine || mode == modeTwoPointIntersect) {
            if (count == 0) {
                showMessage("请先采集一个点,!");
                return false;
            }
        } else if (mode == modeThreePointIntersect) {
            if (count <= 1) {
                showMessage("请先测两点相交物!");
                return false;
            }
        }

        CoordinateLabel label1, label2, label3;
        label1 = new CoordinateLabel();
        label2 = new CoordinateLabel();
        label3 = new CoordinateLabel();

        // A fresh record on every call, so nothing from an earlier calculation survives into this
        // one.
        railwayRecord = new MeasureSettings();
        railwayRecord.mode = mode > 1 ? 1 : 0;

        // Three-point mode uses the second-to-last cached point as label1, the last as label2, and
        // the current result as label3. The width box is unchecked and the field reset to 0
        // because the width is computed below.
        if (mode == modeThreePointIntersect) {
            setChecked(R.id.checkBox_Used_Width, false);
            setText(R.id.editText_Width, "0");

            PointRecord p1 = points.get(count - 2);//前两点
            PointRecord p2 = points.get(count - 1);//前一点
            railwayRecord.hasFirstPoint = true;
            railwayRecord.firstGpsId = p1.getGpsId();
            railwayRecord.firstPoint.text = p1.getName();
            railwayRecord.firstPoint.remark = p1.getCode();
            railwayRecord.firstPoint.position.setDx(p1.getNorthing());
            railwayRecord.firstPoint.position.setDy(p1.getEasting());
            railwayRecord.firstPoint.position.setDh(p1.getHeight());

            railwayRecord.hasSecondPoint = true;
            railwayRecord.secondGpsId = p2.getGpsId();
            railwayRecord.secondPoint.text = p2.getName();
            railwayRecord.secondPoint.remark = p2.getCode();
            railwayRecord.secondPoint.position.setDx(p2.getNorthing());
            railwayRecord.secondPoint.position.setDy(p2.getEasting());
            railwayRecord.secondPoint.position.setDh(p2.getHeight());

            label1.position.setDx(p1.getNorthing());
            label1.position.setDy(p1.getEasting());
            label1.position.setDh(p1.getHeight());

            label2.position.setDx(p2.getNorthing());
            label2.position.setDy(p2.getEasting());
            label2.position.setDh(p2.getHeight());

            label3.position.setDx(surveyPoint.getXyh().getDx());
            label3.position.setDy(surveyPoint.getXyh().getDy());
            label3.position.setDh(surveyPoint.getXyh().getDh());
        } else if (mode == modeTwoPointIntersect || mode == modeTwoPointLine) {
            PointRecord p2 = points.get(count - 1);
            railwayRecord.hasFirstPoint = true;
            railwayRecord.firstGpsId = p2.getGpsId();
            railwayRecord.firstPoint.text = p2.getName();
            railwayRecord.firstPoint.remark = p2.getCode();
            railwayRecord.firstPoint.position.setDx(p2.getNorthing());
            railwayRecord.firstPoint.position.setDy(p2.getEasting());
            railwayRecord.firstPoint.position.setDh(p2.getHeight());

            label1.position.setDx(p2.getNorthing());
            label1.position.setDy(p2.getEasting());
            label1.position.setDh(p2.getHeight());

            label2.position.setDx(surveyPoint.getXyh().getDx());
            label2.position.setDy(surveyPoint.getXyh().getDy());
            label2.position.setDh(surveyPoint.getXyh().getDh());

            label3.position.setDx(0);
            label3.position.setDy(0);
            label3.position.setDh(0);
        }

        // 执行计算
        tagStakeResult stakePoint = new tagStakeResult();
        // Projects label2 onto the alignment. Only the mileage of the result is used.
        RoadStakeoutManager.getInstance2().StakeCalculate(label2.position.getDx(), label2.position.getDy(),
                label2.position.getDh(), stakePoint);
        // secondMileage holds the mileage of label2 and firstMileage the mileage of label1. Both must map
        // to centreline nodes (offset 0, angle 90) before intersecting.
        railwayRecord.secondMileage = stakePoint.getMileage();

        tagStakeResult stakePoint1 = new tagStakeResult();
        RoadStakeoutManager.getInstance2().StakeCalculate(label1.position.getDx(), label1.position.getDy(),
                label1.position.getDh(), stakePoint1);

        railwayRecord.firstMileage = (stakePoint1.getMileage());
        tagStakeNode stakeNode = new tagStakeNode();
        // Offset 0 and angle 90 give the centreline position at each mileage. The chord between
        // these two nodes stands in for the alignment in the first intersection step.
        if (!RoadStakeoutManager.getInstance2().GetNodeformMileage(railwayRecord.secondMileage, 0.0, 90.0, stakeNode)) {
            showMessage("后一点超出线范围");
            return false;
        }

        tagStakeNode stakeNode1 = new tagStakeNode();
        if (!RoadStakeoutManager.getInstance2().GetNodeformMileage(railwayRecord.firstMileage, 0.0, 90.0, stakeNode1)) {
            showMessage("前一点超出线范围");
            return false;
        }
        boolean intersects = false;
        double[] intersectX = new double[1];
        double[] intersectY = new double[1];
        // Both coordinates must agree within 1e-6 for the nodes to count as one point. In that
        // case the chord has no direction, so the shared node is taken as the intersection
        // directly.
        if (Math.abs(stakeNode.getEast() - stakeNode1.getEast()) < 0.000001) {
            if (Math.abs(stakeNode.getNorth() - stakeNode1.getNorth()) < 0.000001) {
                // 两节点重合, 直接取该点为交点
                intersects = true;
                intersectX[0] = stakeNode1.getNorth();
                intersectY[0] = stakeNode1.getEast();
            }
        }
        // intersects being true means an intersection point is available; false ends with the
        // "does not intersect" message below.
        if (!intersects) {
            // Intersects the centreline chord with the line label2 to label1. The result comes
            // back as north in intersectX[0] and east in intersectY[0].
            intersects = GeoMath.lineIntersection(stakeNode.getNorth(), stakeNode.getEast(), stakeNode1.getNorth(),
                    stakeNode1.getEast(), label2.position.getDx(), label2.position.getDy(), label1.position.getDx(), label1.position.getDy(), intersectX, intersectY);
        }

        if (intersects) {
            double direction = 0;
            // direction is the azimuth atan2(ΔEast, ΔNorth) from the lower-mileage end of the line
            // to the higher, moved into (0, 360]. For example, ΔE = -1 and ΔN = 0 gives -90, which
            // becomes 270, and ΔE = 0 with ΔN = 1 gives 0, which becomes 360.
            if (railwayRecord.firstMileage < railwayRecord.secondMileage) {
                direction = (Math.atan2(label2.position.getDy() - label1.position.getDy(), label2.position.getDx() - label1.position.getDx()) * 180) / Math.PI;
                if (direction < 1e-9) {
                    direction += 360;
                }
            } else {
                direction = (Math.atan2(label1.position.getDy() - label2.position.getDy(), label1.position.getDx() - label2.position.getDx()) * 180) / Math.PI;
                if (direction < 1e-9) {
                    direction += 360;
                }
            }

            tagStakeResult stakeMileage = new tagStakeResult();
            // Projects the chord intersection onto the real alignment. y is its mileage and offset
            // is the distance that getDistance reports from the line.
            RoadStakeoutManager.getInstance2().StakeCalculate(intersectX[0], intersectY[0], 0, stakeMileage);

            double y = stakeMileage.getMileage();
            double offset = stakeMileage.getDistance();

            int i = 0;
            boolean isAdjusted = false; // 调整

            // 沿定线方向迭代逼近线路上的交点, 最多 1000 次
            do {
                // Each pass moves |sin(direction) × offset| along direction and projects again.
                // For example, direction 90 and offset 2 moves 2 east. The pass loop ends once the
                // distance is within 1 mm.
                if (Math.abs(offset) > 0.001) {
                    double dis = Math.abs(Math.sin(direction * Math.PI / 180) * offset);
                    intersectX[0] += dis * (Math.cos(direction * Math.PI / 180));
                    intersectY[0] += dis * (Math.sin(direction * Math.PI / 180));

                    RoadStakeoutManager.getInstance2().StakeCalculate(intersectX[0], intersectY[0], 0, stakeMileage);
                    offset = stakeMileage.getDistance();
                    y = stakeMileage.getMileage();

                    // A projected distance larger than the step just taken means the walk is
                    // moving away from the line. The heading is reversed once, and isAdjusted
                    // blocks any further flips.
                    if (Math.abs(offset) > Math.abs(dis)) {
                        if (!isAdjusted) {
                            direction = direction + 180;
                            if (direction > 360) {
                                direction = direction - 360;
                            }
                            isAdjusted = true;
                        }
                    }
                } else {
                    break;
                }
            } while (++i != 1000);

            // i reaches 1000 only when no pass got within 1 mm, because the break leaves i below
            // 1000.
            if (i == 1000) {
                showMessage("与线路不相交,请重新选择定线两点");
                return false;
            }

            tagStakeNode baseNode = new tagStakeNode();
            // The node at y is stored as the intersection point, not the walked point. The node
            // 0.1 further on only serves the tangent azimuth below, but it must also be in range.
            if (!RoadStakeoutManager.getInstance2().GetNodeformMileage(y, 0.0, 90.0, baseNode)) {
                showMessage("交点里程超出线范围");
                return false;
            }

            tagStakeNode baseNode1 = new tagStakeNode();
            if (!RoadStakeoutManager.getInstance2().GetNodeformMileage(y + 0.1, 0.0, 90.0, baseNode1)) {
                showMessage("(交点里程 + 0.1)超出线范围");
                return false;
            }

            railwayRecord.intersectMileage = y;
            railwayRecord.intersectPoint.position.setDx(baseNode.getNorth());
            railwayRecord.intersectPoint.position.setDy(baseNode.getEast());
            railwayRecord.intersectPoint.position.setDh(baseNode.getHeight());

            // Azimuth of the surveyed line from label1 to label2, in (0, 360], regardless of
            // mileage order.
            double angle = (Math.atan2(label2.position.getDy() - label1.position.getDy(), label2.position.getDx() - label1.position.getDx()) * 180) / Math.PI;
            if (angle < 1e-9) {
                angle += 360;
            }

            // Tangent azimuth of the line at the intersection, atan2(ΔEast, ΔNorth), in (0, 360].
            // It is stored as lineAzimuth.
            double angle1 = (Math.atan2(baseNode1.getEast() - baseNode.getEast(), baseNode1.getNorth() - baseNode.getNorth()) * 180) / Math.PI;
            if (angle1 < 1e-9) {
                angle1 += 360;
            }
            railwayRecord.lineAzimuth = angle1;
            // Folds the two azimuths into a crossing angle. For example, angle1 100 and angle 30
            // differ by 70, and because angle1 is larger the result is 180 - 70 = 110. Angle1 350
            // and angle 10 differ by 340, which folds to 160 and then becomes 20.
            double lineAngle = Math.abs(angle1 - angle);
            if (lineAngle > 180) {
                lineAngle = lineAngle - 180;
            }
            if (angle1 > angle) {
                lineAngle = 180 - lineAngle;
            }

            double length;
            if (mode == modeThreePointIntersect) { // 两点偏距 + 一点偏距
                // Perpendicular distance from label3 to the line label1 to label2, with X = ΔEast
                // and Y = -ΔNorth. For example, label1 (0,0), label2 (0,10) and label3 (3,5) give
                // |0 - 0 + 30| / 10 = 3.
                double X = label2.position.getDy() - label1.position.getDy();
                double Y = label1.position.getDx() - label2.position.getDx();

                length = Math.abs((label1.position.getDy() * (label2.position.getDx() - label1.position.getDx())) -
                        (label1.position.getDx() * (label2.position.getDy() - label1.position.getDy())) +
                        ((label3.position.getDx() * X) + (label3.position.getDy() * Y))) / Math.sqrt(X * X + Y * Y);
                setText(R.id.editText_Width, String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(length)));

            } else if (mode == modeTwoPointIntersect) { // 两点交会偏距
                // In the two-point offset mode the width is whatever the user typed. In line mode
                // it is 0, so offsetMileage equals intersectMileage.
                length = GeoMath.parseDouble(getInputText(R.id.editText_Width));

            } else { // 两点交会定线
                length = 0;
            }

            // In three-point mode this is always false, since the box was unchecked at the start
            // of the calculation.
            railwayRecord.usedWidth = isChecked(R.id.checkBox_Used_Width);

            // Converts the perpendicular width into a distance along the line. For example, width
            // 3 at a 30° crossing gives 3/0.5 = 6, so offsetMileage = intersectMileage + 6 on the plus side.
            railwayRecord.offsetMileage = railwayRecord.intersectMileage + length / Math.abs(Math.sin(lineAngle * Math.PI / 180));

            tagStakeNode offsetNode = new tagStakeNode();
            // If the plus-side mileage is off the line, the minus side is used instead.
            if (!RoadStakeoutManager.getInstance2().GetNodeformMileage(railwayRecord.offsetMileage, 0.0, 90.0, offsetNode)) {
                railwayRecord.offsetMileage = railwayRecord.intersectMileage - length / Math.abs(Math.sin(lineAngle * Math.PI / 180));
            } else {
                // Otherwise the slope from the plus-side node to label3 is compared with the slope
                // of label1 to label2. When a node lies on the correct side, the two are parallel.
                // A difference of 0.01 or more switches to the minus side.
                if ((label3.position.getDy() - offsetNode.getEast()) / (label3.position.getDx() - offsetNode.getNorth()) -
                        (label2.position.getDy() - label1.position.getDy()) / (label2.position.getDx() - label1.position.getDx()) >= 0.01) {
                    railwayRecord.offsetMileage = railwayRecord.intersectMileage - length / Math.abs(Math.sin(lineAngle * Math.PI / 180));
                }
            }
            railwayRecord.offsetWidth = length;

            railwayRecord.crossAngle = lineAngle;
            // 显示
            setText(R.id.editText_angle, AngleFormatter.format(lineAngle, 0, 4));

            result = true;
        } else {
            showMessage("与线路不相交,请重新选择定线两点");
        }

        return result;
    }

    private void saveRecord() {
        // While continuous recording runs, the OK button (labelled stop by updateButtons) only
        // forwards onUpdate, and nothing is saved from this screen.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getStoreMode()) {
            PointRecorder.getInstance().onUpdate();
            return;
        }
        // Without a current result there is nothing to store, so the screen just closes.
        if (!PointRecorder.getInstance().hasResult()) {
            finish();
            return;
        }

        String name = getInputText(R.id.editText_name);
        if (name.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }

        // The name, railway record and point-type id must all be on the recorder before
        // completeRecord calls onFinish.
        PointRecorder.getInstance().setName(name);
        // 更新当前记录点的其它属性
        PointRecorder.getInstance().setRailwayRecord(railwayRecord);

        PointRecorder.getInstance().setPendingMode(pointTypeSpinner.getSelectedId());
        saveSettings();

        completeRecord();
    }

    /**
     * The "ok" extra is "1" only when a road record exists, in which case its six fields go along.
     * Request code 0 is what onActivityResult matches on.
     */
    private void openElementActivity() {
        Intent intent = new Intent(this, RailwayElementActivity.class);
        RailwayElement record = PointRecorder.getInstance().getRoadRecord();
        intent.putExtra("ok", "0");
        if (record != null) {
            intent.putExtra("ok", "1");
            intent.putExtra("WZ", record.place);
            intent.putExtra("CL", record.material);
            intent.putExtra("SM", record.explain);
            intent.putExtra("MS", record.describe);
            intent.putExtra("FZ", record.note);
            intent.putExtra("BridgeCode", record.bridgeCode);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * @return 是否保存成功.
     */
    protected boolean saveSettings() {
        // 更新上次配置参数.
        EditText editText = findViewById(R.id.editText_height);
        // The index falls back to 0 when the spinner is missing. Always returns true.
        double antHeight = GeoMath.parseDouble(editText.getText().toString());
        int heightIndex = heightSpinner == null ? 0 : heightSpinner.getSelectedId();

        TiltMode tiltMode = TiltMode.fromValue(heightCodes.get(heightIndex));

        AntennaConfig.getInstance().setTiltMode(tiltMode);
        AntennaConfig.getInstance().setAntennaHeight(antHeight);
        AntennaConfig.getInstance().save();

        return true;
    }

    private void completeRecord() {
        // The guard lets only the first save finish the record. A second trigger, such as the
        // button and a hardware key together, returns here.
        if (!finishing) {
            finishing = true;
        } else {
            return;
        }
        // onFinish runs before finish(), and finish() clears the railway record, so the record is
        // read back just below.
        PointRecorder.getInstance().onFinish();

        // Only line mode becomes a stakeout peg. The fields are copied as the code assigns them:
        // the intersection as endCoord, the first point as pegCoord, the second point as
        // startCoord, lineAzimuth into offset and crossAngle into azimuth.
        if (currentMode == modeTwoPointLine) {
            MeasureSettings record = PointRecorder.getInstance().getRailwayRecord();
            StakeoutPegRecord pegRecord = new StakeoutPegRecord();
            pegRecord.mileage = (record.intersectMileage);
            pegRecord.endCoord = (record.intersectPoint.position);
            pegRecord.pegCoord = (record.firstPoint.position);    // 始
            pegRecord.startCoord = (record.secondPoint.position);//末
            pegRecord.offset = (record.lineAzimuth);
            pegRecord.azimuth = (record.crossAngle);
            pegRecord.scale = (500);
            pegRecord.tag = (record.exportFormat);
            pegRecord.kind = (1);

            StakeoutPegLibrary.getInstance().add(pegRecord);
            // The new peg is the last entry, so its index is size - 1, and that index is selected
            // in the stakeout manager before deleteAndSave runs.
            int currIndex = StakeoutPegLibrary.getInstance().size() - 1;
            RoadStakeoutManager.getInstance2().selectSkewBridge(currIndex);
            StakeoutPegLibrary.getInstance().deleteAndSave();
        } else {
            // In skew-bridge mode, saving a 纵断面 point (id 80) switches stakeout to
            // ROAD_STAKE_TYPE_WAY with arguments 0, 90, 0.
            if (RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                if (pointTypeSpinner.getSelectedId() == 0x50) {
                    RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0,
                            90, 0);
                }
            }
        }

        finish();
    }

    public void updateButtons() {
        // The label tracks the store mode: OK when none is active and stop otherwise, which
        // matches saveRecord's continuous branch.
        if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder.getInstance().getStoreMode()) {
            setText(R.id.btn_ok, getString(R.string.button_ok));
        } else {
            setText(R.id.btn_ok, getString(R.string.button_stop));
        }
    }

    public void showRecordInfo(String recordInfo) {
        setText(R.id.tv_record_info, recordInfo);
    }

    public void showPointInfo(SurveyPoint point) {
        // 坐标、里程及精度信息
        if (point != null) {
            // Coordinates and RMS values are shown in display units with four decimals. Mileage,
            // offset and vertical difference stay "?" when calculateStake returns null.
            MileageType mileageType = SystemConfig.getInstance().getMileageType(); // 当前里程格式
            setText(R.id.tv_state, "(" + point.getSequence() + "/" + point.getPointIndex() + ")" + point.getPointName());
            setText(R.id.tv_north, String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(point.getXyh().getDx())));
            setText(R.id.tv_east, String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(point.getXyh().getDy())));
            setText(R.id.tv_height, String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(point.getXyh().getDh())));

            String mileage = "?";
            String vertical = "?";
            String offset = "?";

            tagStakeResult result = RoadStakeoutManager.getInstance2().calculateStake(
                    point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());

            if (result != null) {
                // 计算里程/上下高差/水平距离
                vertical = String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(result.getVertical()));
                mileage = mileageType.formatMileage(GeoMath.convertLength(result.getMileage()));
                offset = String.format(Locale.CHINESE, "%.3f", GeoMath.convertLength(result.getOffset()));
            }
            setText(R.id.tv_mileage, mileage);
            setText(R.id.textView_offset_distance, offset);
            setText(R.id.tv_vertical_distance, vertical);

            setText(R.id.tv_hrms, String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(point.getHRms())));
            setText(R.id.tv_vrms, String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(point.getVRms())));

            GnssDataTime collectTime = point.getCollectTime();

            // The tv_local_time field shows the date first, then the time of day, both taken from
            // the point's collect time.
            String timeUtc = String.format(Locale.CHINESE, "%02d:%02d:%02d",
                    collectTime.getHour(), collectTime.getMinute(), collectTime.getSecond());
            String timeLocal = String.format(Locale.CHINESE, "%d-%02d-%02d",
                    collectTime.getYear(), collectTime.getMonth(), collectTime.getDay());
            setText(R.id.tv_local_time, timeLocal + " " + timeUtc);
        }
    }

    public void onEventMainThread(CoordEvents.PointEvent event) {
        if (event == null) {
            return;
        }

        // Index 3 only shows the event name as a toast and refreshes the button label. Every other
        // index updates the point and status fields, and index 2 also refreshes the button.
        if (event.getIndex() == 3) {
            Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
            updateButtons();
        } else {
            showPointInfo(event.getRecord());
            showRecordInfo(event.getName());

            if (event.getIndex() == 2) {
                updateButtons();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The configured landform-point key and two fixed key codes all act like the OK button.
        // Other keys go to the default handling.
        if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode
                || keyCode == 220
                || keyCode == 142
        ) {
            saveRecord();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with returned data is handled. The six extras are joined with slashes for
        // display and become the recorder's road record, which saveRecord leaves in place.
        if (requestCode == 0 && data != null) {
            RailwayElement roadElement = new RailwayElement();
            roadElement.place = (data.getStringExtra("WZ"));
            roadElement.material = (data.getStringExtra("CL"));
            roadElement.explain = (data.getStringExtra("SM"));
            roadElement.describe = (data.getStringExtra("MS"));
            roadElement.note = (data.getStringExtra("FZ"));
            roadElement.bridgeCode = (data.getStringExtra("BridgeCode"));
            setText(R.id.editText_element, String.format("%s/%s/%s/%s/%s/%s", roadElement.place, roadElement.material, roadElement.explain, roadElement.describe, roadElement.note, roadElement.bridgeCode));
            PointRecorder.getInstance().setRoadRecord(roadElement);
        }
    }

    @Override
    public void finish() {
        // Clearing both records here covers every exit path (back, save, or no result), so the
        // next screen starts without them.
        PointRecorder.getInstance().setRailwayRecord(null);
        PointRecorder.getInstance().setRoadRecord(null);
        super.finish();
    }
}
