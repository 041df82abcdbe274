/*
 * Keeps one shared stakeout session on top of the native point list it inherits: points are
 * inserted in ascending mileage order, one of them is chosen as the current target, and measured
 * positions are turned into a stake result for that target. The navigation methods (next,
 * previous, setCurrentIndex and the nearest and farthest pickers) move currentIndex and then call
 * refreshCurrent; the pickers do so only when a point was found. refreshCurrent copies the target
 * node, centres the map on it and recomputes the result from the last position given to calculate.
 * draw reads currentNode, currentIndex and result to paint the points and guidance circles, and
 * uses the approaching flag to play the enter and leave sounds once per crossing.
 */
package com.pellatec.survey.stakeout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.overlay.MapProjector;
import com.pellatec.roadlib.CStakePointManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.survey.StakeoutController;

/**
 * 放样管理类，封装了C库的放样点方法
 */
public class StakeoutManager2 extends CStakePointManage {

    /**
     * Lazily created by getInstance; every caller shares this one session and its point list.
     */
    private static StakeoutManager2 instance = null;
    /**
     * Stays -1 until a navigation call sets it; addNode shifts it after an insert so it keeps
     * naming the same node.
     */
    private int currentIndex = -1;   //当前放样点在列表中的下标
    /**
     * Filled by refreshCurrent into a fresh object read from the list; null whenever currentIndex
     * is out of range.
     */
    private tagStakeNode currentNode = null;  //当前放样点
    /**
     * Reused across calculate calls and set back to null when the target changes or a calculation
     * fails; draw paints offsets and guidance only while it is non-null.
     */
    tagStakeResult result = null;
    /**
     * Last position passed to calculate, kept so refreshCurrent can recompute against a newly
     * chosen target; reset leaves these three values in place.
     */
    private double calcNorth = 0;
    private double calcEast = 0;
    private double calcHeight = 0;

    /**
     * True while the last draw found the position inside three prompt ranges of the target, so the
     * enter and leave sounds play once per crossing instead of on every frame.
     */
    private boolean approaching = false;

    public static StakeoutManager2 getInstance() {
        if (instance == null) {
            instance = new StakeoutManager2();
        }
        return instance;
    }

    /**
     * Clears the target and the result and calls ClearFile; the remembered position in calcNorth,
     * calcEast and calcHeight is kept.
     */
    public void reset() {
        currentIndex = -1;
        currentNode = null;
        result = null;
        ClearFile();
    }

    /**
     * Returns null without storing the position when the list is empty. Otherwise it remembers N,
     * E and Z, fills the shared result object through StakeCalculate for currentIndex and returns
     * it, or returns null if the native call does not report SUCCEED.
     */
    public tagStakeResult calculate(double N, double E, double Z) {
        if (GetStakeNodeCount() <= 0)
            return null;
        calcNorth = N;
        calcEast = E;
        calcHeight = Z;
        if (result == null) {
            result = new tagStakeResult();
        }
        if (eStakeErrorType.SUCCEED != StakeCalculate(currentIndex, N, E, Z, result)) {
            result = null;  //计算失败
        }
        return result;
    }

    public tagStakeNode getCurrentNode() {
        return currentNode;
    }

    public boolean hasCurrentNode() {
        return getCurrentNode() != null;
    }

    public tagStakeResult getResult() {
        return result;
    }

    /**
     * Inserts the node so that mileage stays ascending and returns its index. For example, with
     * mileages 0, 10 and 20, adding 15 leaves j at 1, stops at 20 and inserts at index 2.
     */
    public int addNode(tagStakeNode node) {
        int i;
        int j = -1;
        for (i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode n = new tagStakeNode();
            GetStakeNodeItem(i, n);

            // Points within 1e-4 in mileage, north and east count as the same point; the existing
            // index is returned and nothing is inserted or shifted.
            if (Math.abs(n.getMileage() - node.getMileage()) < 1e-4
                    && Math.abs(n.getNorth() - node.getNorth()) < 1e-4
                    && Math.abs(n.getEast() - node.getEast()) < 1e-4) {  //重复,即判定为相同点位
                return i;
            }
            // j ends as the last index with a smaller mileage. The loop stops at the first node
            // whose mileage is not smaller, so only nodes up to and including that one are checked
            // for duplicates.
            if (n.getMileage() < node.getMileage()) //小里程，保存序号
            {
                j = i;
                continue;
            }
            break;
        }

        AddStakeNodeItem(node, j + 1);
        // Shifts the current index when the insert lands at or before it, so it still names the
        // same node; for example, current 2 with an insert at 2 becomes 3.
        if (currentIndex >= j + 1) {
            currentIndex++;
        }
        return j + 1;
    }


    /**
     * Takes the index as given; a value outside the list leaves currentNode null after
     * refreshCurrent.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        refreshCurrent();
    }

    /**
     * With an empty list the index becomes 0, which refreshCurrent treats as out of range and so
     * clears currentNode.
     */
    public void next() {
        currentIndex++;
        if (currentIndex >= GetStakeNodeCount()) {
            //点击下一点点击到最后一个，放样序号归零循环
            currentIndex = 0;
        }
        refreshCurrent();
    }

    public void previous() {
        // With an empty list this yields -1, so currentNode becomes null.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = GetStakeNodeCount() - 1;//点到开头时，循环到最后一个点
        }
        refreshCurrent();
    }

    /**
     * Same as next; stepBack and calculateStake below are likewise plain aliases.
     */
    public void stepForward() {
        next();
    }

    public void stepBack() {
        previous();
    }

    public tagStakeResult calculateStake(double N, double E, double Z) {
        return calculate(N, E, Z);
    }

    /**
     * Resets approaching and the result first, so draw treats a new target as not yet entered and
     * never shows the old target's offsets.
     */
    private void refreshCurrent() {
        approaching = false;
        result = null;   //计算结果清空
        if (currentIndex >= 0 && currentIndex < GetStakeNodeCount()) {
            currentNode = new tagStakeNode();
            GetStakeNodeItem(currentIndex, currentNode);

            xyhCoord coord = new xyhCoord();
            coord.setDx(currentNode.getNorth());
            coord.setDy(currentNode.getEast());
            coord.setDh(currentNode.getHeight());
            MapProjector.getInstance().centerOn(coord, true);

            // A remembered position of exactly (0, 0) is treated as no position, so nothing is
            // recomputed before the first calculate call; after calculate(3000, 500, 10),
            // switching targets recomputes at once.
            if ((Math.abs(calcNorth) + Math.abs(calcEast)) > 1e-4) {
                //重新计算
                calculate(calcNorth, calcEast, calcHeight);
            }
        } else {
            currentNode = null;
        }
    }

    /**
     * Marks the current point as staked, then jumps to the point whose plan distance to the
     * receiver is smallest; with an empty list nothing changes.
     */
    public void selectNearestToDevice() {  // 跳到离设备中心最近的点
        SetAlreadyStakeMask(currentIndex, true);
        int index = findNearestFirst(
                DeviceManager.getInstance().getCurrentPosition().getDx(),
                DeviceManager.getInstance().getCurrentPosition().getDy());
        if (index >= 0) {
            currentIndex = index;
            refreshCurrent();
        }
    }

    /**
     * Linear scan seeded by the first node. Because ties use <=, the later of two equally near
     * nodes wins. It returns -1 only when the list is empty.
     */
    private int findNearestFirst(double N, double E) {
        int i;
        int resultIndex = -1;
        tagStakeNode node;
        double distance = 0;
        for (i = 0; i < GetStakeNodeCount(); i++) {
            node = new tagStakeNode();
            GetStakeNodeItem(i, node);
            double d = GeoMath.computeDistance(
                    node.getNorth(), node.getEast(),
                    N, E);
            if (i == 0 || Math.abs(d) <= Math.abs(distance)) {
                distance = d;
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Marks the current point as staked and jumps to the index findNearestLast returns.
     */
    public void selectNearestToDeviceLast() { //跳到离设备中心最远的点
        SetAlreadyStakeMask(currentIndex, true);
        int index = findNearestLast(
                DeviceManager.getInstance().getCurrentPosition().getDx(),
                DeviceManager.getInstance().getCurrentPosition().getDy());
        if (index >= 0) {
            currentIndex = index;
            refreshCurrent();
        }
    }

    /**
     * Starts from distance 0 and keeps any node at least as far as the best so far, so it returns
     * the farthest node and the later index on ties; for example, distances 5, 9 and 9 give index
     * 2.
     */
    private int findNearestLast(double N, double E) {
        int i;
        int resultIndex = -1;
        tagStakeNode node;
        double distance = 0;
        for (i = 0; i < GetStakeNodeCount(); i++) {
            node = new tagStakeNode();
            GetStakeNodeItem(i, node);
            double d = GeoMath.computeDistance(
                    node.getNorth(), node.getEast(),
                    N, E);
            if (Math.abs(distance) <= Math.abs(d)) {
                distance = d;
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Paints nothing unless a target is selected. factor scales sizes to a 240-pixel-wide
     * reference: a 480-pixel canvas gives factor 2, so the dot radius is 2 and the text size is
     * 20.
     */
    public void draw(Canvas canvas, xyhCoord xyhCoord, double dElev) {
        if (currentNode != null) {
            float factor = (float) (canvas.getWidth() / 240.0);

            MapProjector projector = MapProjector.getInstance();
            Rect rect = canvas.getClipBounds();
            // The projector takes the canvas clip rect as its view, and bounds holds the matching
            // map extent used to skip points outside it.
            projector.setViewBounds(rect);
            double[] bounds = projector.getBoundsCoords(rect);

            // 画其余放样点
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(10 * factor);

            tagStakeNode stakeNode = new tagStakeNode();
            for (int i = 0; i < GetStakeNodeCount(); i++) {
                // The current point is skipped here and drawn last, on top.
                if (i == currentIndex)
                    continue;
                // A failed read ends the whole draw, including the current point and the guidance
                // below.
                if (!GetStakeNodeItem(i, stakeNode))
                    return;
                if (projector.isInBounds(stakeNode.getNorth(), stakeNode.getEast(), bounds)) {
                    Point pt = projector.toScreen(stakeNode.getNorth(), stakeNode.getEast());
                    canvas.drawCircle(pt.x, pt.y, factor, paint);//绘制点位圆圈

                    // showInfo 1 labels the dot with the point name and 2 with its code; any other
                    // value draws only the dot.
                    int showInfo = StakeoutPointConfig.getInstance().getShowInfo();
                    switch (showInfo) {
                        case 1:
                            canvas.drawText(stakeNode.getName(), pt.x + 2,
                                    pt.y, paint);
                            break;
                        case 2:
                            canvas.drawText(stakeNode.getCode(), pt.x + 2,
                                    pt.y, paint);
                            break;
                        default:
                            break;
                    }
                }
            }

            //画当前放样点
            Point pt = projector.toScreen(currentNode.getNorth(), currentNode.getEast());

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(pt.x, pt.y, factor, paint);

            paint.setColor(Color.rgb(255, 0, 0));
            Context context = StringResources.context;
            Bitmap PivotImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.red_48);
            // The offsets grow with factor in whole halves: factor 2 places the image 5 px left of
            // the point and its bottom edge 7 px below it.
            canvas.drawBitmap(PivotImage, pt.x - (int) (factor / 2) * 5,
                    (pt.y - PivotImage.getHeight()) + (int) (factor / 2) * 7, paint);

            canvas.drawText(currentNode.getName(), pt.x + 2 * factor, pt.y + 2 * factor, paint);
            if (result != null) {
                paint.setColor(Color.rgb(255, 0, 255));
                // The line runs from the node coordinates minus the result's north and east deltas
                // to the target's screen point.
                Point ptOffset = projector.toScreenRaw(currentNode.getNorth() - result.getDetalN(),
                        currentNode.getEast() - result.getDetalE());
                canvas.drawLine(ptOffset.x, ptOffset.y, pt.x, pt.y, paint);

                //画GPS
                GeoMath.drawCoordinates(canvas, xyhCoord, dElev);

                double promptRange = StakeoutPointConfig.getInstance().getPromptRange();//引导距离
                // Guidance starts once the distance is below three prompt ranges by more than
                // 1e-4. With a range of 1, a distance of 2.5 draws circles of 1, 2 and 3 ranges
                // around the target.
                if (3 * promptRange - result.getDistance() > 1e-4) {  //进入引导区域
                    float promptSize = projector.toPixels(promptRange);
                    paint.setStyle(Paint.Style.STROKE);
                    //绘制三个大小不一样的引导圆
                    canvas.drawCircle(pt.x, pt.y, promptSize, paint);
                    canvas.drawCircle(pt.x, pt.y, 2 * promptSize, paint);
                    canvas.drawCircle(pt.x, pt.y, 3 * promptSize, paint);
                    if (!approaching) {
                        StakeoutController.getInstance().playSoundIfEnabled(6);
                        approaching = true;
                    }
                    // Sound 10 is played on every draw while within 0.02 of the target, not just
                    // once.
                    if (result.getDistance() <= 0.02) {
                        StakeoutController.getInstance().playSoundIfEnabled(10);
                    }
                } else {  //离开放样区域
                    if (approaching) {
                        StakeoutController.getInstance().playSoundIfEnabled(7);
                        approaching = false;
                    }
                }
            }
            boolean bShowTrack = StakeoutPointConfig.getInstance().isShowTrack();
            if (bShowTrack) {
            }
        }
    }
}
