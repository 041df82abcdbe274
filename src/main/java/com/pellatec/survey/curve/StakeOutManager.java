/*
 * Drives road stake-out on top of the curve design it inherits. It keeps the node being navigated
 * to, the latest stake result and the last measured position, and draws all of these on the map
 * canvas. selectNode, nextNode, prevNode and stakeAtMileage all end up in selectNode, which sets
 * point stake mode for the node's mileage and offset. It then recenters the map and, if a position
 * has already been measured, recomputes the result. calculateStake stores that position for later
 * recalculation. draw reads the shared node, result and position each frame and plays prompt
 * sounds, using warningSent so each prompt plays once per approach.
 */
package com.pellatec.survey.curve;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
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
import com.pellatec.survey.StakeoutController;

import java.util.Locale;

/**
 * @ClassName StakeOutManager
 * @description:<p>
 *     道路放样管理类。
 */

public class StakeOutManager extends CurveDesigner{
    /**
     * Lazily created on first call and then shared by every caller.
     */
    public static StakeOutManager getInstance(){
        if( instance == null ){
            instance = new StakeOutManager();
        }
        return instance;
    };
    private static StakeOutManager instance = null;
    /**
     * @description：<p>
     *     计算放样结果。基于当前的RoadNodeItem, 计算当前点的放样结果。如果有结果则返回不为空，并保存到result变量中。
     */
    public tagStakeResult calculateStake(double startNorth, double startEast,double startHeight) {
        // With no design elements there is nothing to stake against, so null is returned and the
        // stored position and result stay unchanged.
        if( this.GetElementCount() <= 0){
            return null;
        }
        // Saved so that centerOnNode can recompute after a node change and draw can place the
        // target relative to this position.
        this.startNorth = startNorth;
        this.startEast = startEast;
        this.startHeight = startHeight;
        // The same result object is refilled on each successful call; it is recreated only after a
        // failure set it to null.
        if( this.result == null ){
            this.result = new tagStakeResult();
        };
        // On failure result becomes null, so getResult and draw then show no target until a later
        // call succeeds.
        if( eStakeErrorType.SUCCEED != StakeCalculate(startNorth, startEast, startHeight, this.result) ){
            // 计算失败，清空结果。
            this.result = null;
        }else{
            // Positive means the design is above the measured point. For example, a design height
            // of 12.50 and a measured 12.30 give 0.20.
            this.result.setDetalH( this.result.getDesignHgt() - startHeight );
        }
        return this.result;
    };
    public tagStakeResult getResult(){
        return this.result;
    };
    public tagStakeNode getCurrentNode(){
        return this.currentNode;
    }
    public boolean hasCurrentNode(){
        return getCurrentNode() != null;
    }
    /**
     * @description：<p>
     *     选定导航的节点。并以它居中。
     */
    public void selectNode( int index ){
        // currentNode serves as the output buffer that GetRoadNodeItem fills, so it is allocated
        // when absent.
        if(this.currentNode == null) {
            this.currentNode = new tagStakeNode();
        }
        // An invalid index clears both the selection and the node, so hasCurrentNode becomes
        // false.
        if( !GetRoadNodeItem(index, this.currentNode) ){
            this.selectedIndex = -1;
            this.currentNode = null;
            return;
        }
        double mileage = this.currentNode.getMileage();
        double offset = 0;
        // For a node named exactly "JD", mileage and offset come from staking its own coordinates.
        // For every other node the stored mileage is used with a zero offset. If the JD
        // calculation fails, the stored mileage and a zero offset are kept.
        if( this.currentNode.getName().compareTo("JD") == 0 ){
            // 如果是JD, 则要计算相应的里程。
            tagStakeResult rst = new tagStakeResult();
            if( eStakeErrorType.SUCCEED == this.StakeCalculate( this.currentNode.getNorth(), this.currentNode.getEast(), this.currentNode.getHeight(), rst ) ){
                mileage = rst.getMileage();
                offset = rst.getOffset();
            }
        };
        this.selectedIndex = index;
        this.SetStakeMode( eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 0.0, offset );

        centerOnNode();
    }
    /**
     * @description：<p>
     *     按指定的里程放样点。新的里程点按里程顺序插入节点列表。
     */
    public boolean stakeAtMileage( double mileage ){
        boolean bSucceed = false;
        tagStakeNode node = new tagStakeNode();
        // The node at the requested mileage is filled in; the two extra arguments are passed as 0
        // and 90.
        if( this.GetNodeformMileage(mileage, 0, 90, node) ){
            // 验证一下是否有重复点。
            int valueIndex = -1;
            // Scans nodes in list order, which is mileage order. For example, with nodes at 0, 100
            // and 200, a new mileage of 150 sets valueIndex to 0, then 1, and stops at 200, so the
            // node is inserted at index 2.
            for( int i=0; i<this.GetRoadNodeCount(); i++){
                tagStakeNode stnNode = new tagStakeNode();
                this.GetRoadNodeItem( i, stnNode );
                // A node that matches to within 0.0001 in mileage, north and east counts as the
                // same point; it is selected rather than added again.
                if( Math.abs(stnNode.getMileage() - node.getMileage()) < 0.0001 &&
                    Math.abs(stnNode.getNorth()-node.getNorth()) < 0.0001 &&
                        Math.abs(stnNode.getEast()-node.getEast()) < 0.0001
                ){
                    // 点已经存在了。
                    bSucceed = true;
                    selectNode( i );
                    return bSucceed;
                }
                // The duplicate test runs before this break, so a node with an equal mileage is
                // still checked. Nodes after the first non-smaller mileage are not checked.
                if( stnNode.getMileage() < node.getMileage() ){
                    valueIndex = i;
                }else{
                    break;
                }
            }
            // valueIndex stays -1 when no node has a smaller mileage, so the new node goes to the
            // front.
            this.AddRoadNodeItem( node, valueIndex + 1 );
            selectNode( valueIndex + 1 );
            bSucceed = true;
        }
        return bSucceed;
    };
    /**
     * Clears the selection, node and result, but keeps the last measured position and warningSent.
     */
    public void reset(){
        this.selectedIndex = -1;
        this.result = null;
        this.currentNode = null;
    }
    /** Designs the curve from its parameters and starts staking it out afresh. */
    public boolean startStakeout(CurveDesignParams params){
        // Reset first so no node or result from an earlier stake-out outlives the new design.
        reset();
        return calculateCurve(params);
    }
    /**
     * 将地图居中到当前节点，并按上次的位置重新计算放样结果。
     */
    private void centerOnNode() {
        // Resetting here lets the approach sound play again for the newly selected node.
        this.warningSent = false;   // 不管怎么样，进入新的结点，都要告警
        if ( this.currentNode != null ) {
            xyhCoord coord = new xyhCoord();
            coord.setDx( this.currentNode.getNorth() );
            coord.setDy( this.currentNode.getEast() );
            MapProjector.getInstance().centerOn( coord, true );
            // 出图后，计算结果，并显示计算结果
            if ( Math.abs( this.startNorth ) + Math.abs( this.startEast ) > 0.0001 ) {
                this.calculateStake( this.startNorth, startEast, this.startHeight );
            }
        }
    }

    /**
     * From selectedIndex -1 this selects node 0. At the last node it does nothing.
     */
    public void nextNode() {
        if ( this.selectedIndex < this.GetRoadNodeCount() - 1 ) {
            this.selectedIndex += 1;
            selectNode( this.selectedIndex );
        }
    }

    /**
     * Does nothing at node 0 or when nothing is selected.
     */
    public void prevNode() {
        if ( this.selectedIndex > 0 ) {
            this.selectedIndex -= 1;
            selectNode( this.selectedIndex );
        }
    }

    /**
     * @description：<p>
     *     导航界面的绘制;
     */
    public void draw( Canvas canvas, xyhCoord current, double heading ){
        if( this.GetElementCount() < 0 ){
            return;
        };
        MapProjector projector = MapProjector.getInstance();
        // Sizes are scaled against a 240-pixel-wide reference. For example, a 720-pixel canvas
        // gives 3, so labels are drawn 24 pixels high.
        float scaleFactor = (float) ( canvas.getWidth() / 240.0);
        // 绘制线;
        Paint paint  = new Paint();
        paint.setColor( Color.BLUE );
        paint.setAntiAlias( true );
        paint.setStyle( Paint.Style.STROKE );
        paint.setTextSize( 8.0f * scaleFactor );

        // The array is read as min north, min east, max north, max east, the order in which
        // tagRect is filled below.
        double[] minimalBox = projector.screenToWorldBounds(canvas.getClipBounds());

        tagRect box = new tagRect();
        box.setDMinN( minimalBox[0] );
        box.setDMinE( minimalBox[1] );
        box.setDMaxN( minimalBox[2] );
        box.setDMaxE( minimalBox[3] );
        VectorNodeNE stkNeList = new VectorNodeNE();
        // The 5-pixel tolerance is converted to world distance, so the node list fetched for the
        // view depends on the current zoom.
        GetNodeList( box, projector.pixelsToDistance( 5.0f ), stkNeList );
        if( stkNeList.size() > 0 ){
            paint.setColor( Color.BLACK );
            double[] dxys = new double[ (int)(stkNeList.size()*2) ];
            int index = 0;
            for( int i=0; i<stkNeList.size(); i++ ){
                tagNodeNE neItem = stkNeList.get(i);
                dxys[ index++ ] = neItem.getNorth();
                dxys[ index++ ] = neItem.getEast();
            }
            float[] pts = projector.toScreen( dxys );
            // Draws consecutive points as joined segments: pairs (0,1)-(2,3), then (2,3)-(4,5),
            // and so on. A single point draws nothing.
            for( int i=2; i<pts.length; i += 2){
                canvas.drawLine( pts[i-2], pts[i-1], pts[i+0], pts[i+1], paint );
            }
        };
        paint.setColor( Color.BLUE );
        // draw roadNodeItem
        double[] dxys = new double[2];
        VectorNodeText stkTextList = new VectorNodeText();
        this.GetNodeTextList( stkTextList, true, true, true );
        for( int i=0; i<stkTextList.size(); i++ ){
            tagNodeText item = stkTextList.get(i);
            // Nodes are matched by name, so any label with the same name as the current node is
            // skipped as well.
            if( this.currentNode != null && this.currentNode.getName().compareTo( item.getName() ) == 0 )
            {
                // 如果是当前的点，即导航点，则不显示。
                continue;
            }
            dxys[0] = item.getNorth();
            dxys[1] = item.getEast();
            float[] pts = projector.toScreen( dxys );
            canvas.drawCircle( pts[0], pts[1], 2, paint );
            canvas.drawText( String.format(Locale.CHINESE, "%s", item.getName()), pts[0]+2.0f*scaleFactor, pts[1]+2.0f*scaleFactor, paint );
        }
        // get result
        if( this.currentNode != null ){
            // draw current stakeNode
            Point pt = projector.toScreenPoint( this.currentNode.getNorth(), this.currentNode.getEast() );
            paint.setColor( Color.BLACK );
            paint.setStyle( Paint.Style.STROKE );
            canvas.drawCircle( pt.x, pt.y, 3, paint );
            paint.setColor( Color.rgb(255, 0, 0 ) );
            paint.setTextSize( 10.0f * scaleFactor );
            String text = this.currentNode.getName();
            // A name starting with A-Z gets the formatted mileage in front, with the name in
            // parentheses. Other names are shown as they are.
            if( !text.isEmpty() && 'A'<=text.charAt(0) && text.charAt(0)<='Z' ){
                // 如果是HDFJ，ZY..等关键字。则加上里程显示。
                String strMileage = SystemConfig.getInstance().getMileageType().formatMileage( this.currentNode.getMileage() );
                text = String.format( Locale.CHINESE, "%s(%s)", strMileage, this.currentNode.getName() );
            }
            canvas.drawText( text, pt.x + 3*scaleFactor, pt.y + 2*scaleFactor, paint );
        }
        if( this.result != null ){
            // 有放样的结果，则显示相应的元素。
            Point pt = projector.toScreenPoint( this.startNorth + this.result.getDetalN(), this.startEast + this.result.getDetalE() );
            paint.setColor( Color.rgb(255,0,0));
            Bitmap bmp = BitmapFactory.decodeResource(StringResources.appContext.getResources(), R.drawable.red_48);
            // halfScale truncates, so a scale of 3 gives 1. The bitmap is then drawn 5 pixels left
            // of the target with its bottom edge 7 pixels below it. Any scale below 2 gives 0,
            // which puts its bottom-left corner on the target.
            int halfScale = (int) (scaleFactor/2.0f);
            canvas.drawBitmap(bmp, pt.x - halfScale*5, halfScale*7 + (pt.y - bmp.getHeight()), paint );
            // 绘制偏差
            paint.setColor( Color.rgb(255,0,255));
            Point ptHead = projector.toScreenPoint( this.startNorth, this.startEast );
            // The line joins the measured position to the target.
            canvas.drawLine( ptHead.x, ptHead.y, pt.x, pt.y, paint );
            // 绘制指南针
            GeoMath.drawCompass( canvas, current, heading );
            // 判断放样向导图案是否需要及绘制?
            double stakeNodeRange = StakeoutRoadConfig.getInstance().getPromptRange();
            // The circles appear only within three prompt ranges. For example, a 0.5 m range draws
            // circles of 0.5, 1.0 and 1.5 m once the distance is below 1.5 m.
            if( stakeNodeRange*3 - result.getDistance() > 0.0001 ){
                // 绘制向导图案
                float radius = projector.distanceToPixels( stakeNodeRange );
                paint.setStyle( Paint.Style.STROKE );
                canvas.drawCircle( pt.x, pt.y, radius, paint );
                canvas.drawCircle( pt.x, pt.y, radius*2, paint );
                canvas.drawCircle( pt.x, pt.y, radius*3, paint );
                // 如果向导图案出现，则要播放一次。播放完后，就不再播放了。
                if( !warningSent ){
                    StakeoutController.getInstance().playSoundIfEnabled( 6 );
                    warningSent = true;
                }
                // 距离不超过2cm时告警。
                if( this.result.getDistance() <=0.02 ){
                    StakeoutController.getInstance().playSoundIfEnabled( 10 );
                }
            }else{
                // 超出提示点的范围，结束提示状态。
                if( warningSent ){
                    StakeoutController.getInstance().playSoundIfEnabled( 7 );
                    warningSent = false;
                }
            }
        }
    }
    /**
     * The node being navigated to, the latest stake result (null after a failure) and the node's
     * list index (-1 when none).
     */
    private tagStakeNode currentNode = null;
    private tagStakeResult result = null;
    private int   selectedIndex = -1;

    /**
     * The last measured position given to calculateStake. All zeros means none has been given yet.
     */
    private double startNorth=0.0;
    private double startEast=0.0;
    private double startHeight=0.0;

    private boolean warningSent=false;      // 提示状态下是不应该每个周期都提示声音的。
}
