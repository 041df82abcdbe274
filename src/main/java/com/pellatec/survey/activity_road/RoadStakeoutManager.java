/*
 * Guides road stakeout on top of the road design base class. It keeps the current target node and
 * the last stake result, works out offsets and design heights from a measured position, steps
 * between road nodes, draws the road, the target and a construction cross-section on a Canvas, and
 * saves its settings to an XML file in the project config directory. calculateStake stores the
 * measured position, can switch the target to the nearest node in transect mode, has the base
 * class fill the stake result, then adds the design height and height difference. drawOverlay and
 * drawConstructionSection only read that stored result, so they show nothing new until
 * calculateStake runs again. setStakeoutMode, nextStake and prevStake change the target and then
 * call refreshStake, which saves the config, recentres the shared MapProjector and recomputes from
 * the last measured position.
 */
package com.pellatec.survey.activity_road;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.XmlWriter;
import com.pellatec.survey.StakeoutController;
import com.pellatec.survey.road.RoadConstructParams;
import com.pellatec.survey.road.StakeoutPegLibrary;
import com.pellatec.survey.road.StakeoutPegRecord;
import com.pellatec.survey.stakeout.NorthEastPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The capitalised Get/Set calls used throughout are inherited from RoadDesignManager, which holds
 * the alignment, the node list and the stake mode.
 */
public class RoadStakeoutManager extends RoadDesignManager {
    /**
     * Built on the first getInstance2 call and then returned by every later call, so all callers
     * share one target, one result and one set of settings.
     */
    private static RoadStakeoutManager s_instance=null;
    /**
     * Index into StakeoutPegLibrary of the last skew-bridge record selected. It stays -1 until
     * selectSkewBridge succeeds, and nextStake and prevStake step it by one.
     */
    private int m_iCurrentBridgeIndex=-1;
    /**
     * Private projector for the cross-section view. drawConstructionSection creates it on first
     * use, and setStakeoutMode sets it back to null so the next draw re-centres on the new
     * section.
     */
    MapProjector mapView =null;
    //道路参数
    private RoadConstructParams roadParams=new RoadConstructParams();
    //桩号放样设置
    private double pegOffset = 0;            //桩号放样偏距
    /**
     * Default 50. loadConfig restores this value before reading the file.
     */
    private double pegCalInterval = 50.0;    //桩号计算间隔
    /**
     * Length of the line drawn across the road at the target mileage in transect and skew-bridge
     * modes. It is passed to GetSkewBridgeNodeList.
     */
    private double transectNormalLength = 25.0;     //导线法法线长度
    /**
     * Target mileage. Choosing a node overwrites it, nextStake and prevStake search from it, and
     * getTargetName formats it.
     */
    private double stakeoutMileage=0;                 // 沿线法放样里程
    /**
     * When true in transect mode, calculateStake replaces the target with the road node nearest
     * the measured position on every call.
     */
    private boolean autoSelectStakeNode = true;     //自动选择放样结点

    /**
     * drawOverlay draws a gray line parallel to the road at this offset only when its magnitude is
     * above 0.01.
     */
    private double assistLineOffset=0;            //辅助线偏距
    /**
     * Subtracted from the centre-line design height in every mode except construction.
     */
    private double roadThicknessHeight = 0; //路槽厚

    //当前放样点
    private tagStakeNode stakeNode = null;
    /**
     * Result of the last successful calculation. The object is reused between calls and set to
     * null when a calculation fails or the target changes.
     */
    private tagStakeResult stakeResult = null;

    //当前目标坐标
    private double targetNorth = 0;
    /**
     * Last measured position given to calculateStake. refreshStake reuses it after a target change
     * and treats a position with both coordinates near zero as no measurement yet.
     */
    private double targetEast = 0;
    private double targetHeight = 0;

    /**
     * Records whether the entering-range sound has played. Every target change resets it, so the
     * sound plays once per approach.
     */
    private boolean alarmRaised=false;

    public static RoadStakeoutManager getInstance2(){
          if(s_instance==null){
              s_instance=new RoadStakeoutManager();
          }
          return s_instance;
    }
    //构造施工放样方案
    public tagStakeResult calculateStake(double north, double east, double height){
        // The position is stored before any check, so refreshStake can repeat the calculation
        // later even when this call returns null.
        this.targetNorth=north;
        this.targetEast=east;
        this.targetHeight=height;
        //数据检验
        if( this.GetElementCount()<=0) return null;
        // The target mileage follows the nearest node. A zero angle and a zero H are passed to
        // SetStakeMode in this case.
        if(autoSelectStakeNode && this.GetStakeMode()== eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT ){
            //如果是自动选择结点，我们将当前庄号设置为最近结点的里程
            stakeNode =this.findNearestNode(north,east);
            // Returns null only when the road has no nodes at all.
            if(stakeNode==null)  return  null;
            this.SetStakeMode(this.GetStakeMode(),stakeNode.getMileage(),0,0);
            stakeoutMileage =stakeNode.getMileage();
        }
        //---放样计算--------------
        if(stakeResult==null){
            // One object is kept across calls, so a reference taken from getStakeResult sees later
            // updates until a failure replaces the field with null.
            stakeResult= new tagStakeResult();
        }
        // The base class fills stakeResult. Any outcome other than SUCCEED discards the result, so
        // callers and both draw methods see null.
        eStakeErrorType errorType= this.StakeCalculate(north,east,height,stakeResult);
        if(eStakeErrorType.SUCCEED!=errorType){
            stakeResult=null;
        }
        //----设计高计算------------------
        if(stakeResult!=null){
            // These are the measured point's own mileage and offset relative to the alignment.
            double mileage=stakeResult.getMileage();
            double offset=stakeResult.getOffset();
            // When a target node exists, the height is taken on the centre line at the node's
            // mileage, not at the measured point's own station.
            if(stakeNode!=null){
                //do as transect stakeout
                mileage=stakeNode.getMileage();
                offset=0;
            }

            double designHeight=0;
            // computeSlopeHeight returns the design height and fills the two-element out array;
            // out[0] is stored as slope distance and out[1] as slope bottom.
            if(this.GetStakeMode()== eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                double[] out=new double[2];
                designHeight = computeSlopeHeight(mileage, height, offset,out);
                stakeResult.setSlopeDistance( out[0]);
                stakeResult.setSlopeBottom(out[1]);
            }
            else{
                //标准道路坡的设计高度，根据路面中线的高程
                designHeight = this.getVtcSectionDesignHeight(mileage);
                // Example: a centre-line design height of 105.30 with a thickness of 0.30 gives a
                // design height of 105.00.
                designHeight=designHeight-roadThicknessHeight;
            }
            stakeResult.setDesignHgt(designHeight);
            // The difference is design minus measured, so it is positive when the design lies
            // above the point. Example: design 105.00 and measured 104.60 give 0.40.
            double detalH=designHeight-height;
            stakeResult.setDetalH( detalH);
        }
        return stakeResult;
    }
    //获得放样点
    public tagStakeResult getStakeResult(){
        // Returns null before the first successful calculation and after any failed one or any
        // target change.
        return stakeResult;
    }
    //获得放样结点
    public tagStakeNode getStakeNode(){
        return stakeNode;
    }
    public boolean hasStakeNode(){
        return getStakeNode()!=null;
    }
    public tagStakeNode getCurrentStakeNode(){
        return getStakeNode();
    }
    //平曲线: 线元法至少有起点和一个线元, 交点法至少有起点和终点 (线元在计算后才有)
    public RoadStakeoutManager getFlatCurve(){
        int count = getDesignType() == eRoadDesignType.DESIGN_TYPE_INTERSECT ? GetIntersectCount() : GetElementCount();
        // Returns this manager rather than a separate curve object, so callers test for null to
        // learn whether the alignment is usable.
        return count < 2 ? null : this;
    }
    public RoadStakeoutManager getCurrentRoad(){
        return getFlatCurve();
    }
    //放样目标名称: 目标里程
    public String getTargetName(){
        // Formats stakeoutMileage after converting it to the display unit, using the mileage type
        // from the system config.
        return SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.toDisplayUnit(stakeoutMileage));
    }
    public String getStakeName(){
        // Unlike getTargetName, this reads the base class's target mileage, which SetStakeMode
        // sets even in way and construction modes, where stakeoutMileage is left unchanged.
        return SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.toDisplayUnit(GetTargetMileage()));
    }
    //-----properties----------------------------------------------------
    //纵横断面偏距
    public double getPegOffset(){
        return pegOffset;
    }
    /**
     * There is no range check, and the value reaches the file only on the next saveConfig.
     */
    public void setPegOffset(double offset){
        pegOffset =offset;
    }
    //桩号计算间隔
    public double getPegCalInterval() {
        return pegCalInterval;
    }
    /**
     * The value is stored as given; nothing here rejects zero or a negative interval.
     */
    public void setPegCalInterval(double pegCalInterval) {
        this.pegCalInterval = pegCalInterval;
    }
    //自动选择fangyang结点
    public boolean isAutoSelectStakeNode(){
        return autoSelectStakeNode;
    }
    public void setAutoSelectStakeNode(boolean autoSelectStakeNode){
        this.autoSelectStakeNode=autoSelectStakeNode;
    }
    //获得导线法法线距离
    public double getTransectNormalLength() {
        return transectNormalLength;
    }
    //设置导线法法线距离
    public void setTransectNormalLength(double transectNormalLength){
        this.transectNormalLength = transectNormalLength;
    }
    //获得导线法目标里程
    public double getStakeoutMileage() {
        return stakeoutMileage;
    }
    //设置导线法目标里程
    public void setStakeoutMileage(double TransectMileage) {
        this.stakeoutMileage = TransectMileage;
    }
    //获得辅助线偏距
    public double getAssistLineOffset() {
        return assistLineOffset;
    }
    //设置辅助线偏距
    public void setAssistLineOffset(double assistLineOffset) {
        this.assistLineOffset = assistLineOffset;
    }
    //获得路槽厚
    public double getRoadThicknessHeight() {
        return roadThicknessHeight;
    }
    //设置路槽厚
    public void setRoadThicknessHeight(double roadThicknessHeight){
        this.roadThicknessHeight = roadThicknessHeight;
    }


    //获得路基参数
    public RoadConstructParams getRoadParams() {
        return roadParams;
    }
    //设置路基参数
    public void setRoadParams(RoadConstructParams param){
        // The reference is kept, not copied, so later edits by the caller take effect here.
        // computeOffsetHeight dereferences it, so it must not be null.
        this.roadParams=param;
    }
    //------------------------------------------------------------------------
    public void resetStake(){
        // Also resets the base-class state through reset(), whereas clearStake only drops the
        // target node and result.
        reset();
        stakeResult=null;
        stakeNode=null;
    }
    public void clearStake(){
        stakeResult=null;
        stakeNode=null;
    }
    public boolean selectSkewBridge(int index){

         // An index out of range, including -1 from stepping before the first record or one past
         // the last, returns false and changes nothing, so stepping stops at either end.
         if(index<0 || index>= StakeoutPegLibrary.getInstance().size())
         {
         } else {
             StakeoutPegRecord rec = StakeoutPegLibrary.getInstance().get(index);
             // The record's azimuth becomes the offset angle and its scale becomes the H argument.
             setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE,rec.mileage,rec.azimuth,rec.scale);
             m_iCurrentBridgeIndex = index;
             return true;
         }
        return false;
    }

    /**
     * Switches the stake mode and target. Way and construction modes zoom the shared map to the
     * whole road and drop the target node; every other mode finds or inserts a node at the mileage
     * and refreshes. The method always ends with no stored result and no section projector.
     */
    public void setStakeoutMode(eRoadStakeMode mode, double mileage, double offsetAngle,double H) {
        this.SetStakeMode(mode, mileage,offsetAngle,H);
        this.alarmRaised=false;
        // H is zeroed after SetStakeMode has already received it, so the change only makes
        // findOrInsertNode look for a node on the centre line.
        if (mode == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE){
          H=0;
        }
        switch (mode){
            case ROAD_STAKE_TYPE_WAY:
            case ROAD_STAKE_TYPE_CONSTRUCTION:
                //set view
                double[] minN=new double[1];
                double[] minE=new double[1];
                double[] maxN=new double[1];
                double[] maxE=new double[1];
                // GetMapRange fills the one-element arrays as output parameters and returns false
                // when there is nothing to fit.
                if (this.GetMapRange(minN, minE, maxN, maxE,false) == true){
                    // A zero-height or zero-width range, such as a road running exactly east to
                    // west, is widened by 1 on each side so zoomToRange gets a nonzero extent.
                    if( Math.abs(maxN[0]-minN[0])<0.00000001){
                        minN[0]-=1;
                        maxN[0]+=1;
                    }
                    if( Math.abs(maxE[0]-minE[0])<0.00000001){
                        minE[0]-=1;
                        maxE[0]+=1;
                    }
                    MapProjector.getInstance().zoomToRange(minN[0], maxN[0], minE[0], maxE[0], 0.8,false);
                }
                // These modes have no fixed target node, so calculateStake uses the measured
                // point's own mileage and offset.
                stakeNode=null;
                break;
            default:
                this.stakeoutMileage =mileage;
                this.stakeNode=findOrInsertNode(mileage,H);
                refreshStake();
                break;
        }
        this.stakeResult=null;
        this.mapView=null;
    }
    //-------------------------------------------------------------------
    //寻找最近线路结点
    private tagStakeNode findNearestNode(double north, double east) {

        // One node object serves as the read buffer for every item and is refilled with the
        // winning index at the end.
        tagStakeNode res = new tagStakeNode();

        double dist, distMin;
        int iMinIdx = -1;
        // Starting at 1e9 lets the first node win. The comparison is strict, so on a tie the
        // earlier index is kept.
        distMin = 1e9;
        int count = this.GetRoadNodeCount();
        for (int i = 0; i < count; i++) {
            //先从元件中获得此道路的节点
            this.GetRoadNodeItem(i, res);
            dist =  GeoMath.distance(res.getNorth(), res.getEast(), north, east);
            if (distMin > dist) {
                distMin = dist;
                iMinIdx = i;
            }
        }

        // When the node count is zero no index was chosen and null is returned.
        if (iMinIdx >= 0) {
            this.GetRoadNodeItem(iMinIdx, res);
        } else {
            res = null;
        }
        return res;
    }
    //查找或插入里程点
    private tagStakeNode findOrInsertNode(double mileage, double offset) {
        // Returns an existing node when one lies within 0.01 in both mileage and offset. Otherwise
        // it builds a node at that mileage and offset and inserts it into the base node list in
        // mileage order.
        tagStakeNode res = new tagStakeNode();
        int iInsertIndex = -1;
        int nCount = 0;

        //---1.找到插入位置-----------------------
        if (this.isUseBrokenChainAfterMileage()) {
            // With after-mileage numbering in use, the scan runs backward and inserts after the
            // last node lying more than 0.01 below the target. Example: nodes at 0, 50 and 100
            // with a target of 75 stop at i=1 and insert at 2.
            nCount = this.GetRoadNodeCount() - 1;
            for (int i = nCount; i >= 0; i--) {
                //先从元件中获得此道路的节点
                this.GetRoadNodeItem(i, res);
                if (Math.abs(mileage - res.getMileage()) < 0.01 && Math.abs(offset - res.getOffset()) < 0.01) {
                    //the point already exists
                    return res;
                }
                if (mileage - 0.01 > res.getMileage()) {
                    iInsertIndex = i + 1;       //  插入到此处
                    break;
                }
            }
        } else {
            // The forward scan compares against real mileage, converting nodes flagged as
            // after-mileage through getAfterMileage, and inserts before the first node more than
            // 0.01 beyond the target. Example: nodes at 0, 50 and 100 with a target of 75 give
            // index 2; a target past every node leaves -1.
            for (int i = 0; i < this.GetRoadNodeCount(); i++) {
                //先从元件中获得此道路的节点
                this.GetRoadNodeItem(i, res);
                double realMileage = res.getMileage();
                if (res.getAfterMileage()) //------计算此位置的实际里程-------
                {
                    realMileage = this.getAfterMileage(res.getMileage());
                }
                if (Math.abs(mileage - realMileage) < 0.01 && Math.abs(offset - res.getOffset()) < 0.01) {
                    //the point already exists
                    return res;
                }
                if (mileage + 0.01 < realMileage) {
                    iInsertIndex = i;       //  插入到此处
                    break;
                }
            }
        }
        //-----2.获得桩点，并插入相应的位置------------------------
        boolean mileageInside=this.GetNodeformMileage(mileage, offset, 90, res);
        // The type is set to NODE_TYPE_NONE whatever GetNodeformMileage filled in.
        res.setType(tagStakeNode.eStakeNodeType.NODE_TYPE_NONE);
        if (mileageInside) {
            // The node carries its list index so nextStake and prevStake can step from it.
            res.setIndex(iInsertIndex);
            this.AddRoadNodeItem(res, iInsertIndex);
        } else {
            res = null;
        }
        return res;
    }



    //更新放样点
    private void refreshStake(){
        // Runs after every target change. It clears the alarm and writes the settings file each
        // time.
        this.alarmRaised=false;
        this.saveConfig();
        if(stakeNode!=null) {
            //手动选择结点,把中心定位到桩点位置
            xyhCoord oc = new xyhCoord();
            oc.setDx( stakeNode.getNorth());
            oc.setDy(stakeNode.getEast());
            MapProjector.getInstance().centerOn(oc,true);
            // The recalculation runs only once a measured position exists. A true position of
            // exactly 0,0 counts as none.
            if(Math.abs(this.targetNorth)+Math.abs(this.targetEast)>0.0001){
               this.calculateStake(this.targetNorth,this.targetEast,this.targetHeight);
            }
        }
    }
    //下一个放样点
    public void nextStake() {
        // Skew-bridge mode steps through the peg library, and way mode does nothing. All other
        // modes move to the next road node.
        if(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE==this.GetStakeMode()){
              selectSkewBridge(m_iCurrentBridgeIndex+1);
        }else if (!(eRoadStakeMode.ROAD_STAKE_TYPE_WAY == this.GetStakeMode() )) {
            // With no node, or a node whose index is negative, the next node is found by mileage
            // starting from stakeoutMileage.
            if (stakeNode ==null || stakeNode.getIndex()<0) {
                //当前非手动选择状态，则寻找到下一个桩点
                stakeNode = new tagStakeNode();
                int index1 = 0;
                // The backward scan finds the last node more than 0.01 below the target, then
                // moves to the one after it. Example: nodes at 0, 50 and 100 with a target of 75
                // stop at i=1 and pick 100. If nothing matches, the last node read (index 0)
                // stays.
                if (this.isUseBrokenChainAfterMileage() == true) {
                    for (int i = this.GetRoadNodeCount() - 1; i >= 0; i--) {
                        //先从元件中获得此道路的节点
                        this.GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            if (i < this.GetRoadNodeCount() - 1) {
                                index1 = i + 1;
                                this.GetRoadNodeItem(index1, stakeNode);
                            }

                            break;
                        }
                    }
                } else {
                    // The forward scan picks the first node more than 0.01 beyond the target.
                    // Example: a target of 75 picks 100. If no node is beyond it, the last node
                    // read is kept.
                    for (int i = 0; i < this.GetRoadNodeCount(); i++) {
                        //先从元件中获得此道路的节点
                        this.GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage()) {
                            break;
                        }
                    }
                }
            } else {
                // When already on the last index the node stays unchanged.
                if (stakeNode.getIndex() < this.GetRoadNodeCount() - 1) {
                    this.GetRoadNodeItem(stakeNode.getIndex() + 1, stakeNode);
                }
            }

            //刷新放样点
            stakeResult = null;
            // The base class's after-mileage flag follows the chosen node. SetStakeMode then gets
            // angle 90 and the node's offset as H.
            this.setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            this.SetStakeMode(this.GetStakeMode(), stakeNode.getMileage(), 90,stakeNode.getOffset());
            stakeoutMileage =stakeNode.getMileage();
            refreshStake();
        }
    }
    //上一个放样点
    public void prevStake() {
        // This mirrors nextStake. Skew-bridge mode steps back in the peg library and way mode does
        // nothing.
        if( eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == this.GetStakeMode() ){
            selectSkewBridge( m_iCurrentBridgeIndex-1);
        }else if (!( eRoadStakeMode.ROAD_STAKE_TYPE_WAY == this.GetStakeMode() )) {
            // The condition is <= 0, so a node at index 0 also goes through the mileage search.
            if (stakeNode ==null|| stakeNode.getIndex() <= 0) {
                //当前非手动选择状态，则寻找到上一个桩点
                stakeNode = new tagStakeNode();
                int index1 = 0;
                // The backward scan keeps the last node more than 0.01 below the target. Example:
                // nodes at 0, 50 and 100 with a target of 75 pick 50.
                if (this.isUseBrokenChainAfterMileage()) {
                    for (int i = this.GetRoadNodeCount() - 1; i >= 0; i--) {
                        //先从元件中获得此道路的节点
                        this.GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            // 选中
                            break;
                        }
                    }
                } else {
                    // The forward scan finds the first node beyond the target and steps back one.
                    // Example: a target of 75 finds 100 at i=2 and picks 50. When the first node
                    // is already beyond, it stays on that node.
                    for (int i = 0; i < this.GetRoadNodeCount(); i++) {
                        //先从元件中获得此道路的节点
                        this.GetRoadNodeItem(i, stakeNode);
                        //选中
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage()) {
                            if (i > 0) {
                                index1 = i - 1;
                                this.GetRoadNodeItem(index1, stakeNode);
                            }
                            break;
                        }
                    }
                }
            } else {
                // At index 0 the node stays unchanged.
                if (stakeNode.getIndex() > 0) {
                    this.GetRoadNodeItem(stakeNode.getIndex() - 1, stakeNode);
                }
            }
            //刷新放样点
            this.stakeResult=null;
            // As in nextStake, the flag follows the node, the mode keeps angle 90, and
            // stakeoutMileage moves to the node before refreshing.
            this.setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            this.SetStakeMode(this.GetStakeMode(), stakeNode.getMileage(), 90,stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();
            this.refreshStake();
        }
    }

    //根据高差计算左右边坡点
    public ArrayList<tagStakeNode> computeOffsetHeight(double mileage, double  offset) {
        // Each side's distance from the centre is road width plus shoulder plus |offset / slope|.
        // Example: width 7.5, left shoulder 0.75, offset 2.0 and left slope 1.5 give 9.583, placed
        // at -9.583 because the left side is negative.
        ArrayList<tagStakeNode> list=new ArrayList<tagStakeNode>();
        // With no road width the list comes back empty.
        if (roadParams.roadWidth < 1e-4) {
            return list;
        }
        // A side whose slope is near zero is skipped, which also keeps the division away from
        // zero.
        if (Math.abs(roadParams.leftSlope) > 1e-4) {
            // 左侧
            tagStakeNode t=new tagStakeNode();
            //先从元件中获得此道路的节点
            GetNodeformMileage(mileage,-(roadParams.roadWidth + roadParams.leftShoulderWidth + Math.abs(offset / roadParams.leftSlope)), 90,  t);
            t.setName (SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.roundMileage(mileage))+ "_Left");
            list.add(t);
        }

        if (Math.abs(roadParams.rightSlope) > 1e-4) {
            // 右侧
            tagStakeNode t=new tagStakeNode();
            double offSet = roadParams.roadWidth + roadParams.rightShoulderWidth;
            //先从元件中获得此道路的节点
            this.GetNodeformMileage(mileage, Math.abs(offset / roadParams.rightSlope) + offSet, 90,  t);
            t.setName(SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.roundMileage(mileage))+ "_Right");
            list.add(t);
        }
        return list;
    }

    //平移当前测句剖面图
    public void pan(float dx,float dy){
       // Panning moves only the section projector. Before the first section draw, or after a mode
       // change, it is null and nothing happens.
       if(mapView!=null){
         mapView.pan(dx,dy);
       }
    }
    /**
     * Draws the cross-section in height and offset coordinates: the projector's north slot holds
     * height and its east slot holds offset. It returns false outside construction mode, without a
     * result, or when buildProfilePoints fails.
     */
    public boolean drawConstructionSection(Canvas canvas){
        boolean drawn=false;

        if(this.GetStakeMode()!= eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) return  false;
        // An offset of 1e9 or more is treated as no result.
        if(stakeResult==null || stakeResult.getOffset()>=1e9) return  false;

        // The projector is built once per section, using the clip bounds of this first draw, and
        // is centred on the design height at offset 0.
        if(mapView==null){
            mapView =new MapProjector();
            mapView.setViewport(canvas.getClipBounds());
            xyhCoord center = mapView.getCenter();
            center.setDx(getVtcSectionDesignHeight(stakeResult.getMileage()));
            center.setDy(0);
            mapView.setCenter(center);
        }
        MapProjector proj=MapProjector.getInstance();
        // The scale is copied from the shared map projector on every draw, so zooming the map
        // zooms the section too.
        mapView.setScale( proj.getScale());
        ArrayList<NorthEastPair> sectionPoints=new ArrayList<NorthEastPair>();
        ArrayList<NorthEastPair>leftSlopePoints=new ArrayList<NorthEastPair>();
        ArrayList<NorthEastPair>rightSlopePoints=new ArrayList<NorthEastPair>();
        boolean res=buildProfilePoints(stakeResult.getMileage(),leftSlopePoints,sectionPoints,rightSlopePoints);
        if(res==false){
              return  false;
        }

        // Sizes are relative to a 240-pixel-wide canvas. Example: a 480 px canvas gives a factor
        // of 2 and 16 px text.
        float scale =(float)(canvas.getWidth()/240.0);
        Paint pen = new Paint();
        pen.setColor(Color.RED);
        pen.setAntiAlias(true);
        pen.setStyle(Paint.Style.STROKE);
        pen.setTextSize(8 * scale );
        if(sectionPoints.size()>=2){
            pen.setColor(Color.RED);
            double[] p=new double[sectionPoints.size()*2];
            for(int i=0,k=0;i<sectionPoints.size();i++){
                NorthEastPair a=sectionPoints.get(i);
                p[k++]=a.north;
                p[k++]=a.east;
            }
            // toScreen maps the flat array of coordinate pairs to flat screen pairs, and
            // consecutive pairs are joined by lines.
            float[] pn=mapView.toScreen(p);
            for(int i=2;i<pn.length;i+=2){
                canvas.drawLine(pn[i-2],pn[i-1],pn[i],pn[i+1],pen);
            }
            //draw text
            pen.setColor(Color.BLUE);
            for(int i=0;i<sectionPoints.size();i++){
                NorthEastPair a=sectionPoints.get(i);
                // Points at offset zero get no circle or label.
                if(Math.abs(a.east)<0.0001){
                   continue;
                }
                canvas.drawCircle(pn[i*2+0],pn[i*2+1],2,pen);
                canvas.drawText(String.format(Locale.CHINESE,"%.2f",a.east),pn[i*2+0]+scale,pn[i*2+1],pen);
            }

        }

        if(leftSlopePoints.size()>=2){
            pen.setColor(Color.RED);
            double[] p=new double[leftSlopePoints.size()*2];
            for(int i=0,k=0;i<leftSlopePoints.size();i++){
                NorthEastPair a=leftSlopePoints.get(i);
                p[k++]=a.north;
                p[k++]=a.east;
            }
            float[] pn=mapView.toScreen(p);
            for(int i=2;i<pn.length;i+=2){
                canvas.drawLine(pn[i-2],pn[i-1],pn[i],pn[i+1],pen);
            }
            //draw text
            pen.setColor(Color.BLUE);
            for(int i=0;i<leftSlopePoints.size();i++){
                NorthEastPair a=leftSlopePoints.get(i);
                if(Math.abs(a.east)<0.0001){
                    continue;
                }
                canvas.drawCircle(pn[i*2+0],pn[i*2+1],2,pen);
                canvas.drawText(String.format(Locale.CHINESE,"%.2f",a.east),pn[i*2+0]+scale,pn[i*2+1],pen);
            }
        }
        if(rightSlopePoints.size()>=2){
            pen.setColor(Color.RED);
            double[] p=new double[rightSlopePoints.size()*2];
            for(int i=0,k=0;i<rightSlopePoints.size();i++){
                NorthEastPair a=rightSlopePoints.get(i);
                p[k++]=a.north;
                p[k++]=a.east;
            }
            float[] pn=mapView.toScreen(p);
            for(int i=2;i<pn.length;i+=2){
                canvas.drawLine(pn[i-2],pn[i-1],pn[i],pn[i+1],pen);
            }
            //draw text
            pen.setColor(Color.BLUE);
            for(int i=0;i<rightSlopePoints.size();i++){
                NorthEastPair a=rightSlopePoints.get(i);
                if(Math.abs(a.east)<0.0001){
                    continue;
                }
                canvas.drawCircle(pn[i*2+0],pn[i*2+1],2,pen);
                canvas.drawText(String.format(Locale.CHINESE,"%.2f",a.east),pn[i*2+0]+scale,pn[i*2+1],pen);
            }
        }

        double[] bl=new double[2];
        pen.setColor(Color.BLACK);
        // draw section text
        ArrayList<tagNodeText> vpText= this.getTextNodes( stakeResult.getMileage());
        // Text nodes at the result mileage are drawn in black, shifted left by 4 × scale.
        for(int i=0;i<vpText.size();i++){
            tagNodeText pText=vpText.get(i);
            bl[0] = pText.getNorth();
            bl[1] = pText.getEast();
            float[] pp= mapView.toScreen(bl);
            canvas.drawText(pText.getName(),pp[0]-4*scale,pp[1]+scale,pen);
        }

        // Marks the centre-line design height at offset 0 and labels it with the rounded mileage.
        bl[0] = this.getVtcSectionDesignHeight(stakeResult.getMileage());
        bl[1] = 0;
        float[] pp=mapView.toScreen(bl);
        pen.setColor(Color.RED);
        canvas.drawCircle(pp[0],pp[1],2,pen);
        canvas.drawText(SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.roundMileage(stakeResult.getMileage())), pp[0]-6*scale, pp[1]-3*scale, pen);

        //draw Result
        Point p0= mapView.toScreenPoint(stakeResult.getDesignHgt() - stakeResult.getDetalH(), stakeResult.getOffset() );
        // p0, just above, sits at design minus the difference, which equals the measured height.
        // p1 is the design height at the same offset, so the magenta line shows the vertical gap.
        Point p1= mapView.toScreenPoint(stakeResult.getDesignHgt(), stakeResult.getOffset() );
        pen.setColor(Color.rgb(255,0,255));
        canvas.drawLine(p0.x,p0.y,p1.x,p1.y,pen);
        pen.setColor(Color.RED);
        canvas.drawCircle(p0.x,p0.y,2,pen);
        // The inner circle has a fixed 2 px radius and the outer one scales with the canvas.
        canvas.drawCircle(p0.x,p0.y,5*scale,pen);

        drawn=true;

        return drawn;
    }

    //画道路符号
    public void drawOverlay(Canvas canvas,xyhCoord ptMyPosition,double heading) {
        if( GetElementCount()>=0){
            MapProjector canvasProject = MapProjector.getInstance();
            // The same 240-pixel reference as the section view sets text and offset sizes.
            float scale =(float)(canvas.getWidth()/240.0);
            Paint pen = new Paint();
            pen.setColor(Color.RED);
            pen.setAntiAlias(true);
            pen.setStyle(Paint.Style.STROKE);
            pen.setTextSize(8 * scale );
            //画路线
            double[] bounds = canvasProject.getMapBounds(canvas.getClipBounds());
            tagRect rect = new tagRect();
            rect.setDMinN(bounds[0]);
            rect.setDMinE(bounds[1]);
            rect.setDMaxN(bounds[2]);
            rect.setDMaxE(bounds[3]);
            //获取路线节点
            VectorNodeNE vectorNodeNE = new VectorNodeNE();

            // The same VectorNodeNE object is passed first to the assist-line query and then to
            // the road query.
            if(Math.abs(assistLineOffset)>0.01) {
                //画辅助线
                this.GetAssistRoadNodeList(rect,assistLineOffset,canvasProject.pixelToMapLength(5.0F),vectorNodeNE);
                if (vectorNodeNE.size() > 0) {
                    pen.setColor(Color.GRAY);
                    double[] p = new double[(int)(vectorNodeNE.size() * 2)];
                    for (int i = 0, k = 0; i < vectorNodeNE.size(); i++) {
                        tagNodeNE pNode = vectorNodeNE.get(i);
                        p[k++] = pNode.getNorth();
                        p[k++] = pNode.getEast();
                    }
                    float[] pn = canvasProject.toScreen(p);
                    for (int i = 2; i < pn.length; i += 2) {
                        canvas.drawLine(pn[i - 2], pn[i - 1], pn[i], pn[i + 1], pen);
                    }
                }
            }
            //画路线
            this.GetNodeList( rect, canvasProject.pixelToMapLength(5.0F), vectorNodeNE);
            if(vectorNodeNE.size()>0){
                pen.setColor(Color.RED);
                double[] p = new double[(int)(vectorNodeNE.size() * 2)];
                for(int i=0,k=0; i< vectorNodeNE.size(); i++){
                    tagNodeNE pNode = vectorNodeNE.get(i);
                    p[k++]=pNode.getNorth();
                    p[k++]=pNode.getEast();
                }
                float[] pn= canvasProject.toScreen(p);
                for(int i=2;i<pn.length;i+=2){
                    canvas.drawLine(pn[i-2],pn[i-1],pn[i],pn[i+1],pen);
                }
            }
            //画路线节点
            pen.setColor(Color.RED);
            double[] bl=new double[2];
            VectorNodeText vectorNodeText = new VectorNodeText();
            // The node whose name matches the current target node is skipped here because it is
            // drawn separately below. The first node also shows the start mileage.
            this.GetNodeTextList(vectorNodeText,true,false,false);
            for(int i=0;i<vectorNodeText.size();i++){
                tagNodeText pText=vectorNodeText.get(i);
                if(stakeNode!=null && stakeNode.getName().compareTo(pText.getName())==0){
                   //doing nothing
                }else
                {
                    bl[0]=pText.getNorth();
                    bl[1]=pText.getEast();
                    float[] pn= canvasProject.toScreen(bl);
                    canvas.drawCircle(pn[0],pn[1],2,pen);
                    //draw text
                    MileageType mt=SystemConfig.getInstance().getMileageType();
                    String src=String.format(Locale.CHINESE,"%s",pText.getName());
                    //绘制起始桩号
                    if(i==0){
                        src+=String.format(Locale.CHINESE,"(%s)",mt.formatMileage(GeoMath.roundMileage( this.GetStartMileage()))) ;
                    }
                    canvas.drawText(src,pn[0]+2*scale,pn[1]+2*scale,pen);
                }
            }

            //画横断面/斜桥放样线
            if( GetStakeMode()== eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode()== eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE){
                // In transect and skew-bridge modes, a line across the road at the target mileage
                // is drawn, but only when exactly two points come back (four screen values).
                pen.setColor(Color.BLACK);
                this.GetSkewBridgeNodeList( GetTargetMileage(),  transectNormalLength, GetOffsetAngle(), vectorNodeNE);
                double[] bls=new double[ (int)(2*vectorNodeNE.size()) ];
                for(int i=0;i< vectorNodeNE.size();i++){
                    tagNodeNE pText=vectorNodeNE.get(i);
                    bls[i*2]= pText.getNorth();
                    bls[i*2+1]=pText.getEast();
                }
                float[] pn= canvasProject.toScreen(bls);
                // Any other point count draws nothing.
                if(pn!=null && pn.length==4){
                    canvas.drawLine(pn[0],pn[1],pn[2],pn[3],pen);
                }
            }
            else if( GetStakeMode()== eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION && stakeResult!=null){
                if(stakeResult.getOffset()>=1e9){
                    //No stake result, so do nothing
                } else
                {
                }
            }
            //画当前桩点
            if(stakeNode!=null){
                // Draws the target node as a black circle with a red label.
                Point p = canvasProject.toScreenPoint(stakeNode.getNorth(), stakeNode.getEast());
                pen.setColor(Color.BLACK);
                pen.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(p.x,p.y,3,pen);
                pen.setColor(Color.rgb(255,0,0));
                pen.setTextSize( 10* scale );
                String sType=  stakeNode.getName();
                // A name starting with an uppercase letter A to Z is shown as the formatted
                // mileage followed by the name in parentheses; any other name is shown alone.
                if( !sType.isEmpty() && (sType.charAt(0)>='A' && sType.charAt(0)<='Z') )
                {
                    String szMileage = SystemConfig.getInstance().getMileageType().formatMileage(stakeNode.getMileage());
                    sType=String.format(Locale.CHINESE,"%s(%s)",szMileage,stakeNode.getName());
                }
                canvas.drawText(sType ,p.x+2*scale,p.y+2*scale, pen);
            }
            //画目标点
            if(stakeResult!=null){
                //draw target point
                Point pt= canvasProject.toScreenPoint(targetNorth + stakeResult.getDetalN(), targetEast + stakeResult.getDetalE());
                // pt, computed just above, is the measured position plus the result's north and
                // east differences, so those differences point from the measured point to the
                // design point.
                pen.setColor(Color.rgb(255,0,0));
                Bitmap icon = BitmapFactory.decodeResource(StringResources.context.getResources(), R.drawable.red_48);
                // halfScale is truncated to an integer. Example: a scale of 2.6 gives 1, and the
                // icon is shifted by multiples of it.
                int halfScale=(int)(scale/2);
                canvas.drawBitmap( icon, pt.x-halfScale*5, pt.y- icon.getHeight()+halfScale*7, pen );
                pen.setColor(Color.rgb(255,0,255));
                // The magenta line runs from the measured position to the target.
                Point ptCurrent= canvasProject.toScreenPoint(targetNorth,targetEast);
                canvas.drawLine(ptCurrent.x,ptCurrent.y,pt.x,pt.y,pen);
                //画当前坐标点
                GeoMath.drawMyPosition(canvas, ptMyPosition, heading);
                // promptRange drives the rings, the parallel lines and the sound thresholds below.
                double promptRange=StakeoutRoadConfig.getInstance().getPromptRange();

                // The block triggers inside three prompt ranges. Example: a range of 0.5 triggers
                // below a distance of 1.5; point modes draw rings at 0.5, 1.0 and 1.5, and line
                // modes draw parallel lines.
                if( 3*promptRange -stakeResult.getDistance()>0.0001) {
                    if (!(GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)) {
                        //draw circle
                        float r_prompt = canvasProject.mapLengthToPixel(promptRange);
                        pen.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(pt.x, pt.y, r_prompt, pen);
                        canvas.drawCircle(pt.x, pt.y, 2 * r_prompt, pen);
                        canvas.drawCircle(pt.x, pt.y, 3 * r_prompt, pen);
                    } else {
                        //draw stakeout line
                        drawBridgeSkew(canvas);
                    }
                    // Sound 6 plays once on entry. Sound 10 plays on every draw while within 0.02.
                    if (this.alarmRaised == false) {
                        StakeoutController.getInstance().playSoundIfEnabled(6);
                        this.alarmRaised = true;
                    }
                    if( stakeResult.getDistance()<=0.02 ){
                         StakeoutController.getInstance().playSoundIfEnabled(10);
                    }
                } else if (this.alarmRaised ) {
                    // Sound 7 plays once when the point leaves the range after an entry.
                    StakeoutController.getInstance().playSoundIfEnabled(7);
                    this.alarmRaised = false;
                }
                //draw Mileage
                canvas.drawText(String.format(Locale.CHINESE,"(%.3f)", stakeResult.getMileage()), pt.x,pt.y+halfScale*16,pen);
            }
        }
    }
    //桥轴斜线法放样线
    private void drawBridgeSkew(Canvas canvas){

        // A prompt range below 0.01 draws nothing.
        double promptRange=StakeoutRoadConfig.getInstance().getPromptRange();
        if( promptRange<0.01 ) return;

        Paint paint=new Paint();
        paint.setColor(Color.rgb(0,158,219));
        paint.setAntiAlias(true);

        VectorNodeNE vec=new VectorNodeNE();
        // Without the two end points of the cross line, nothing is drawn.
        boolean b=this.GetSkewBridgeNodeList(GetTargetMileage(),transectNormalLength,GetOffsetAngle(), vec);
        if(b==false) return;
        tagNodeNE pt1=vec.get(0);
        tagNodeNE pt2=vec.get(1);

        // atan2 of the east and north differences gives the line's azimuth from north. Adding and
        // subtracting 90 degrees gives its two perpendicular directions.
        double  angle=Math.atan2(pt2.getEast()-pt1.getEast(), pt2.getNorth()-pt1.getNorth());
        double leftAngle=angle-Math.PI*0.5;
        double rightAngle=angle+Math.PI*0.5;

        Point p1, p2,p3,p4;

        // Each side gets three lines parallel to the cross line at 1, 2 and 3 prompt ranges.
        // Example: a range of 0.5 gives 0.5, 1.0 and 1.5.
        for(int i=0;i<3;i++) {
            double n1, e1,n2,e2;
            n1 = pt1.getNorth()+ (i+1)*promptRange*Math.cos(leftAngle);
            e1 = pt1.getEast() + (i+1)*promptRange*Math.sin(leftAngle);
            n2 = pt2.getNorth()+ (i+1)*promptRange*Math.cos(leftAngle);
            e2 = pt2.getEast() + (i+1)*promptRange*Math.sin(leftAngle);
            p1 = MapProjector.getInstance().toScreenPoint(n1, e1);
            p2 = MapProjector.getInstance().toScreenPoint(n2, e2);
            canvas.drawLine(p1.x,p1.y,p2.x,p2.y,paint);

            n1 = pt1.getNorth()+ (i+1)*promptRange*Math.cos(rightAngle);
            e1 = pt1.getEast() + (i+1)*promptRange*Math.sin(rightAngle);
            n2 = pt2.getNorth()+ (i+1)*promptRange*Math.cos(rightAngle);
            e2 = pt2.getEast() + (i+1)*promptRange*Math.sin(rightAngle);
            p3 = MapProjector.getInstance().toScreenPoint(n1, e1);
            p4 = MapProjector.getInstance().toScreenPoint(n2, e2);
            canvas.drawLine(p3.x,p3.y,p4.x,p4.y,paint);
        }
    }

   //读取设置
    public boolean loadConfig() {
        // Defaults are restored before reading, so a missing tag keeps its default. pegOffset,
        // autoSelectStakeNode and roadParams are not reset here and keep their current values.
        pegCalInterval=50;
        transectNormalLength=25;
        stakeoutMileage=0;
        assistLineOffset =0;
        roadThicknessHeight=0;
        // The mileage bound is off, with 0 to 100, until the file is read. A missing file returns
        // false with these defaults.
        this.SetMileageBound(false, 0, 100);

        // saveConfig writes to this same path.
        String path=ProjectManager.getInstance().getConfigDir()+"/Stakeout_Roadway.cfg";
        File file= new File(path);
        if( !file.exists()){
            return false;
        }

        XmlPullParser  parser= android.util.Xml.newPullParser();

        InputStream is=null;
        try {
            is=new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(is==null){
            return  false;
        }

       // tagName holds the latest start tag, and each text event is matched against it.
       String tagName="";
       String val="";

        // The three bound tags are collected and applied together at the end.
        double minMileage=0,maxMileage=0;
        boolean limited=false;
        //Open ok
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://文档开始事件,可以进行数据初始化处理
                        break;
                    case XmlPullParser.START_TAG://开始元素事件
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.END_TAG://结束元素事件

                        break;
                    case XmlPullParser.TEXT:
                        // Text that is exactly a newline keeps the previous val, so the last value
                        // is re-applied to the same tag.
                        if (!parser.getText().equals("\n")) {
                            val = parser.getText();
                        }
                        if(tagName.equals(   "PegCalculateMode")) {
                            // The stored integer is turned back into the enum. saveConfig writes
                            // it with swigValue.
                            this.SetMakeType( eMakeType.swigToEnum( GeoMath.parseInt(val) ) );
                        } else if(tagName.equals(     "PegCalInterval") ){
                            pegCalInterval= GeoMath.parseDouble(val);
                        }else if(tagName.equals(     "PegOffset") )        {
                            pegOffset= GeoMath.parseDouble(val);
                        }else if(tagName.equals(     "TransectNormalLength") ) {
                            transectNormalLength= GeoMath.parseDouble(val);
                        }else if(tagName.equals(    "AutoSelectedStakeoutNode")) {
                            // Only the value 1 enables auto-select; any other number disables it.
                            autoSelectStakeNode=GeoMath.parseInt(val)==1;
                        }else if(tagName.equals(    "StakeoutMileage")   )   {
                            stakeoutMileage= GeoMath.parseDouble(val);
                        }else if(tagName.equals(        "AssistLineOffset") ) {
                            assistLineOffset= GeoMath.parseDouble(val);
                        }else if(tagName.equals(        "RoadThicknessHeight") ){
                           roadThicknessHeight= GeoMath.parseDouble(val);
                        }else if(tagName.equals(        "UseMileageBound") ){
                            limited=GeoMath.parseInt(val)==1;
                        }else if(tagName.equals(        "UseMinMileage") ){
                            minMileage= GeoMath.parseDouble(val);
                        }else if(tagName.equals(        "UseMaxMileage") ){
                            maxMileage= GeoMath.parseDouble(val);
                        }else if(tagName.equals(        "RoadConstructRoadWidth") )
                             roadParams.roadWidth= GeoMath.parseDouble(val);
                        else if(tagName.equals(        "RoadConstructLeftShoulderWidth"))
                            roadParams.leftShoulderWidth= GeoMath.parseDouble(val);
                        else if(tagName.equals(        "RoadConstructRightShoulderWidth") )
                            roadParams.rightShoulderWidth= GeoMath.parseDouble(val);
                        else if(tagName.equals(        "RoadConstructLeftSlope") )
                            roadParams.leftSlope= GeoMath.parseDouble(val);
                        else if(tagName.equals( "RoadConstructRightSlope" ) )
                            roadParams.rightSlope= GeoMath.parseDouble(val);
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse error, the values read so far are kept and the method still applies the
            // bound and returns true.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bound is set once here because it needs the flag and both limits.
        this.SetMileageBound(limited,minMileage,maxMileage);

        return true;
    }
    //保存设置
    public boolean saveConfig() {

        // The file is deleted and recreated, then every setting is rewritten as text tags under
        // HEAD/Stakeout_RoadwayConfig/StakeoutSetting.
        String path=ProjectManager.getInstance().getConfigDir()+"/Stakeout_Roadway.cfg";
        File file= new File(path);
        if( file.exists()){
            file.delete();
        }
        // Creates the config directory if it is missing, so the file can be created.
        file.getParentFile().mkdirs();

        //建立配置文件
        try {
            file.createNewFile();
        } catch (IOException e) {
            // If the file cannot be created, nothing is written. The method returns true on every
            // path, so callers cannot use the return value to tell whether the file was written.
            return  true;
        }

        //写配置参数
        XmlSerializer serializer = android.util.Xml.newSerializer();
        // XmlWriter wraps the serializer, and the serializer itself finishes and flushes the
        // document at the end.
        XmlWriter  xml=new XmlWriter(serializer);
        FileWriter writer;
        try {
            writer = new FileWriter(file);
            serializer.setOutput(writer);

            xml.writeStartDocument("UTF-8");
            xml.startTag("HEAD");
            xml.startTag("Stakeout_RoadwayConfig");

            // loadConfig has no branch for this tag.
            xml.writeTextTag("Ver","1.0.1.1");

            xml.startTag("StakeoutSetting");
            // The make type is stored as its integer value.
            xml.writeTextTag("PegCalculateMode", String.valueOf(this.GetMakeType().swigValue()));
            xml.writeTextTag("PegCalInterval", String.valueOf(this.pegCalInterval));
            xml.writeTextTag("PegOffset", String.valueOf(this.pegOffset));
            xml.writeTextTag("AutoSelectedStakeoutNode", this.autoSelectStakeNode ? "1":"0");
            xml.writeTextTag("TransectNormalLength", String.valueOf(this.transectNormalLength));
            xml.writeTextTag("StakeoutMileage", String.valueOf(this.stakeoutMileage));
            xml.writeTextTag("AssistLineOffset", String.valueOf(this.assistLineOffset));
            xml.writeTextTag("RoadThicknessHeight", String.valueOf(this.roadThicknessHeight));

            double[] minMileage=new double[1];
            double[] maxMileage=new double[1];
            // GetMileageBound fills the two arrays and returns whether the bound is enabled.
            boolean bLimitMileage= this.GetMileageBound(minMileage,maxMileage);
            xml.writeTextTag("UseMileageBound", bLimitMileage?"1":"0");
            xml.writeTextTag("UseMinMileage", String.valueOf(minMileage[0]));
            xml.writeTextTag("UseMaxMileage", String.valueOf(maxMileage[0]));
            xml.writeTextTag("RoadConstructRoadWidth", String.valueOf(roadParams.roadWidth));
            xml.writeTextTag("RoadConstructLeftShoulderWidth",String.valueOf(roadParams.leftShoulderWidth));
            xml.writeTextTag("RoadConstructRightShoulderWidth", String.valueOf(roadParams.rightShoulderWidth));
            xml.writeTextTag("RoadConstructLeftSlope",String.valueOf(roadParams.leftSlope));
            xml.writeTextTag("RoadConstructRightSlope",String.valueOf(roadParams.rightSlope));
            xml.endTag("StakeoutSetting");
            xml.endTag("Stakeout_RoadwayConfig");
            xml.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            writer.close();

            // Called only after the writer has closed.
            StringResources.notifyFileSaved(file.getPath());

        } catch (IOException e) {

        }

        // Reached both after a write error and after success.
        return true;
    }
}
