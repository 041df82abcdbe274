/*
 * Builds one road element (straight line, circular arc or transition curve) on the inherited
 * stake-curve manager from a CurveDesignParams, then reports its start mileage and length back
 * into the params. calculateCurve first sets the start mileage to the entered value. It then runs
 * the inherited calculation chosen by curveType and subType. When the entered mileage refers to
 * another point, it shifts the start mileage and recalculates the elements. Intersection-point
 * modes also record the intersection as a stake node named JD, which exportNodesToFile can write
 * out as text.
 */
package com.pellatec.survey.curve;

import com.pellatec.base.FileUtil;
import com.pellatec.base.GeoMath;
import com.pellatec.roadlib.CStakeCurveManage;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagStakeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

// 路线设计计算
public class CurveDesigner extends CStakeCurveManage {

    // 生成道路数据
    public boolean calculateCurve(CurveDesignParams params)
    {
        // 初始化
        SetOffset(0);
        SetStartMileage(params.mileage);
        // Stays -1 for any curveType or subType not handled below, so the method then returns
        // false; every handled calculation reports success as 0.
        int rv = -1;
        switch (params.curveType)
        {
            case 1://直线
                rv = CalcLineBy2Points(params.startPoint.position.getDx(), params.startPoint.position.getDy(),
                        params.endPoint.position.getDx(), params.endPoint.position.getDy());
                if (rv == 0 && params.mileageType == 1)
                {// 终点
                    // The mileage was entered for the end point: e.g. 1500 with a 300 m line gives
                    // start 1200, and DesignCalculate then recomputes the elements from that
                    // start.
                    double mileage = params.mileage - getTotalLength();
                    SetStartMileage(mileage);
                    DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                }
                break;
            case 2://圆曲线
                if (params.subType == 0){
                    //两个切线交点
                    if (params.refMode == 1)
                    {// 已知点模式，计算参考方位角
                        // Replaces the typed value with the azimuth from the known point towards
                        // the intersection point, and the caller sees this computed value in
                        // params afterwards.
                        params.refAzimuth = GeoMath.calcAzimuth(
                                params.refPoint.position.getDx(), params.refPoint.position.getDy(),
                                params.endPoint.position.getDx(), params.endPoint.position.getDy());
                    }
                    rv = CalcByIntersectPt(0, params.endPoint.position.getDx(), params.endPoint.position.getDy(),
                            params.mileage, params.offsetAngle, params.refAzimuth, params.radius, params.offsetAngleType == 1);

                    // 交点里程
                    double joint_mileage = params.mileage;
                    if (rv == 0 && params.mileageType == 0)
                    {
                        // Mirrors the start about the entered value and then moves the start onto
                        // it. If the entered value is 1000 and the calculation left the start at
                        // 950, the JD gets 1050 and the start becomes 1000.
                        joint_mileage = params.mileage * 2 - GetStartMileage();
                        SetStartMileage(params.mileage);
                        DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                    }
                    if (rv == 0) {
                        //添加交点
                        tagStakeNode node = new tagStakeNode();
                        node.setName("JD");
                        node.setNorth(params.endPoint.position.getDx());
                        node.setEast(params.endPoint.position.getDy());
                        node.setHeight(params.endPoint.position.getDh());
                        node.setMileage(joint_mileage);
                        // Only intersection-point modes add a node; the straight line and the
                        // two-point and three-point arcs add none.
                        AddRoadNodeItem(node, 0);
                    }
                }else if (params.subType == 1){
                    //两个点和半径
                    rv = CalcBy2Point(3,params.startPoint.position.getDx(), params.startPoint.position.getDy(),
                            params.endPoint.position.getDx(), params.endPoint.position.getDy(),
                            params.radius, 0,params.reverseDirection == 1);
                } else if (params.subType == 2){
                    //三个点
                    rv = CalcBy3Point(params.startPoint.position.getDx(), params.startPoint.position.getDy(),
                            params.refPoint.position.getDx(), params.refPoint.position.getDy(),
                            params.endPoint.position.getDx(), params.endPoint.position.getDy());
                }
                break;
            case 3://缓和曲线
                if (params.refMode == 1)
                {// 已知点模式，计算参考方位角
                    params.refAzimuth = GeoMath.calcAzimuth(
                            params.refPoint.position.getDx(), params.refPoint.position.getDy(),
                            params.endPoint.position.getDx(), params.endPoint.position.getDy());
                }
                rv = CalcTransitionCurve(params.endPoint.position.getDx(), params.endPoint.position.getDy(), params.mileage,
                        params.refAzimuth, params.radius, params.offsetAngle, params.curveLength, params.offsetAngleType == 1);
                // 交点里程
                double joint_mileage = params.mileage;
                if (rv == 0 && params.mileageType == 0)
                {
                    joint_mileage = params.mileage * 2 - GetStartMileage();
                    SetStartMileage(params.mileage);
                    DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                }
                if (rv == 0) {
                    //添加交点
                    tagStakeNode node = new tagStakeNode();
                    node.setName("JD");
                    node.setNorth(params.endPoint.position.getDx());
                    node.setEast(params.endPoint.position.getDy());
                    node.setHeight(params.endPoint.position.getDh());
                    node.setMileage(joint_mileage);
                    AddRoadNodeItem(node, 0);
                }
                break;
        }

        if (rv == 0)
        {
            // Results are copied back only on success, so a failed call leaves startMileage and
            // totalLength untouched.
            params.startMileage = GetStartMileage();
            params.totalLength = getTotalLength();
            return true;
        }
        else
        {
            return false;
        }
    }

    public double getTotalLength()
    {
        double totalLength = 0;
        // With zero or one element the length is reported as 0.
        if (1 < GetElementCount())
        {
            tagElementItem item = new tagElementItem();
            GetElementItem(GetElementCount() - 1, item);//获取最后一个
            // Length runs from the start mileage to the end of the last element: e.g. last element
            // at 1200, length 300, start 1000 gives 500.
            totalLength = item.getMileage() + item.getLength() - GetStartMileage();
        }
        return totalLength;
    }

    public boolean exportNodesToFile(String path) {
        File file = new File(path);
        // An existing file makes the export return false without writing anything.
        if (file.exists()){
            return false;
        }
        try (FileOutputStream stream = new FileOutputStream(path)) {
            // One node object is reused, and GetRoadNodeItem refills it for each index.
            tagStakeNode node = new tagStakeNode();
            for(int i=0;i<GetRoadNodeCount();i++){
                GetRoadNodeItem(i,node);
                // One comma-separated line per node: name, north, east, height and mileage at four
                // decimals, with a trailing comma and CRLF. getBytes encodes it in the platform
                // default charset.
                String content = String.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,\r\n",
                        node.getName(),node.getNorth(),node.getEast(),node.getHeight(),node.getMileage());
                stream.write(content.getBytes());
            }
            stream.close();
            FileUtil.refreshFile(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // Open or write failures are only printed, and the method returns false.
            return false;
        }
        return true;
    }
}
