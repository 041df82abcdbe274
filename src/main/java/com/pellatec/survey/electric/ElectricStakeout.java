/*
 * Guides staking out segments of a polyline file managed by the StakeLineFileManager base class.
 * One segment at a time is current, chosen by index, and each position fix is turned into a stake
 * result against it. In map mode the view is fitted to the current segment and StakeCalculate
 * computes the result. Otherwise a StakeoutManager2 holding the segment's end point computes and
 * draws it. draw renders the segments, the target line and parallel prompt lines, and plays sounds
 * as the position enters or leaves the prompt zone. The last fix is cached, so a segment change
 * recomputes the result at once.
 */
package com.pellatec.survey.electric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.StakeoutController;
import com.pellatec.survey.stakeout.StakeLineFileManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutLineConfig;

import java.util.Locale;

public class ElectricStakeout extends StakeLineFileManager {
    
    private static ElectricStakeout instance = null;//singleton pattern
    private CoordinateLabel stakePoint = null;
    
    /**
     * -1 means no segment is chosen; refreshCurrent accepts only 0 to GetPolylineCount()-1.
     */
    private int currentIndex = -1;
    private boolean mapMode = false;

    //当前线段
    private tagPolylineItem currentPolyline = null;
    //子项
    StakeoutManager2 stakeout = null;
    /**
     * Reused across map-mode calculations, and set to null whenever the segment changes or a
     * calculation fails.
     */
    private tagStakeResult stakeResult = null;
    //缓存
    private double north = 0.0;
    private double east = 0.0;
    private double height = 0.0;
    
    //是否报警
    private boolean alarmed = false;
    
    public static ElectricStakeout getInstance() {
    
        if (instance == null) {
            instance = new ElectricStakeout();
        }
        return instance;
    }
    
    /**
     * Switching mode clears the current index and drops the StakeoutManager2, so setCurrentIndex
     * must be called again before staking. currentPolyline is left as it was.
     */
    public void setMapMode(boolean mode) {
    
        this.mapMode = mode;
        
        currentIndex = -1;
        stakeout = null;
    }
    
    public boolean isMapMode() {
    
        return mapMode;
    }
    
    public int getCurrentIndex() {
    
        return currentIndex;
    }
    
    public void setStakePoint(CoordinateLabel p) {
    
        stakePoint = p;
    }
    
    public CoordinateLabel getStakePoint() {
    
        return stakePoint;
    }
    
    /**
     * Returns null when no segment is current or no polylines exist. Otherwise it stores the fix
     * and returns the result from whichever mode is active.
     */
    public tagStakeResult calculateStake(double n, double e, double h) {
    
        tagStakeResult rtn = null;
        
        //有效线段
        if (currentIndex >= 0 && GetPolylineCount() > 0) {
        
            // Cached so refreshCurrent can recompute for a new segment and draw can place the
            // current position.
            north = n;
            east = e;
            height = h;
            
            if (stakeout != null) {
            
                stakeResult = stakeout.calculate(north, east, height);
                
                rtn = stakeResult;
            }
            else {
            
                if (stakeResult == null) {
                
                    stakeResult = new tagStakeResult();
                }
                
                // In map mode the reused result is filled in place. Any status other than SUCCEED
                // discards it, so callers get null.
                if (eStakeErrorType.SUCCEED != StakeCalculate(currentIndex, n, e, h, stakeResult, true)) {
                
                    stakeResult = null;
                }
                
                rtn = stakeResult;
            }
        }
        
        return rtn;
    }
    
    public tagPolylineItem getCurrentPolyline() {
    
        return currentPolyline;
    }
    
    public boolean hasCurrentPolyline() {
    
        return getCurrentPolyline() != null;
    }
    
    public tagStakeResult getStakeResult() {
    
        return stakeResult;
    }
    
    //设置当前线段索引
    @Override
    public void setCurrentIndex(int value) {
    
        // Out-of-range values, including -1, leave no current polyline after the refresh.
        currentIndex = value;
        
        refreshCurrent();
    }
    
    /**
     * Stops at the last segment. From -1 it moves to 0 when at least one segment exists.
     */
    public void nextPolyline() {
    
        if (currentIndex < GetPolylineCount() - 1) {
        
            currentIndex++;
            
            refreshCurrent();
        }
    }
    
    public void previousPolyline() {
    
        if (currentIndex > 0) {
        
            currentIndex--;
            
            refreshCurrent();
        }
    }
    
    /**
     * Resetting alarmed lets the entry sound play again for the new segment.
     */
    private void refreshCurrent() {
    
        alarmed = false;
        
        stakeResult = null;
        
        if (currentIndex >= 0 && currentIndex < GetPolylineCount()) {
        
            // A fresh item is created each time, so an object returned earlier by
            // getCurrentPolyline is not altered.
            currentPolyline = new tagPolylineItem();
            GetPolylineItem(currentIndex, currentPolyline);
            
            //地图模式
            if (mapMode) {
            
                // Fits the view to the segment's bounding box, passed as minimum and maximum
                // north, then minimum and maximum east.
                MapProjector.getInstance().fitBounds(Math.min(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()),
                        Math.max(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()),
                        Math.min(currentPolyline.getStartEast(), currentPolyline.getEndEast()),
                        Math.max(currentPolyline.getStartEast(), currentPolyline.getEndEast()),
                        0.8, false);
            }
            //手簿模式
            else {
            
                // The single node is the segment's end point, so non-map guidance targets where
                // the segment ends.
                if (stakeout == null) {
                
                    stakeout = new StakeoutManager2();
                }
                
                stakeout.ClearFile();
                
                tagStakeNode node = new tagStakeNode();
                node.setName(currentPolyline.getEndName());
                node.setNorth(currentPolyline.getEndNorth());
                node.setEast(currentPolyline.getEndEast());
                node.setHeight(currentPolyline.getEndHeight());
                
                stakeout.AddStakeNodeItem(node);
                
                stakeout.setCurrentIndex(0);
            }
            
            // A cached position of 0,0 is treated as having no fix, so nothing is recomputed until
            // calculateStake has stored one.
            if (Math.abs(north) + Math.abs(east) > 0.0001) {
            
                calculateStake(north, east, height);
            }
        }
        //超出范围
        else {
        
            // Also reached for an index beyond the last segment.
            currentPolyline = null;
        }
    }
    
    /**
     * Nothing is drawn until a segment is current. The branch below depends on whether a
     * StakeoutManager2 exists; only non-map refreshes create one, and setMapMode discards it.
     */
    public void draw(Canvas canvas, xyhCoord xy, double scale) {
    
        if (currentPolyline != null) {
        
            MapProjector projector = MapProjector.getInstance();
            
            // Sizes scale with canvas width. At 1080 pixels dotSize is 4.5, the text size is 45,
            // and both dot and flagOffset truncate to 2.
            float dotSize = (float) (canvas.getWidth() / 240.0);
            
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(10.0F * dotSize);
            
            //绘制其他线位
            tagPolylineItem polyline = new tagPolylineItem();
            
            for (int i = 0; i < GetPolylineCount(); i++) {
            
                // In map mode the current segment is skipped here because it is drawn separately
                // in red. In non-map mode it is drawn green with the others.
                if (i != currentIndex || stakeout != null) {
                
                    if (!GetPolylineItem(i, polyline)) {
                        // A failed lookup ends the whole draw, so the current segment and stake
                        // marks are not drawn either.
                        return;
                    }
                    
                    Point startPixel = projector.toScreen(polyline.getStartNorth(), polyline.getStartEast());
                    Point endPixel = projector.toScreen(polyline.getEndNorth(), polyline.getEndEast());
                    
                    //绘制轴线
                    paint.setColor(Color.GREEN);
                    canvas.drawLine(startPixel.x, startPixel.y, endPixel.x, endPixel.y, paint);
                    canvas.drawText(String.format(Locale.CHINESE, "%s", polyline.getEndName()),
                            endPixel.x + 2.0F * dotSize, endPixel.y + 2.0F * dotSize, paint);
                }
            }
            
            //手簿模式
            if (stakeout != null) {
            
                stakeout.draw(canvas, xy, scale);
            }
            //地图模式
            else {
            
                //像素
                Point startPixel = projector.toScreen(currentPolyline.getStartNorth(), currentPolyline.getStartEast());
                Point endPixel = projector.toScreen(currentPolyline.getEndNorth(), currentPolyline.getEndEast());
                
                //绘制点
                int dot = (int) (dotSize / 2.0F);
                
                // Small canvases still get a dot of radius 2. The circles use whatever colour
                // paint last had: green after the loop, or blue if the loop drew nothing.
                if (dot < 2) {
                
                    dot = 2;
                }
                
                canvas.drawCircle(startPixel.x, startPixel.y, dot, paint);
                canvas.drawCircle(endPixel.x, endPixel.y, dot, paint);
                
                //绘制旗子
                Bitmap bitmap = BitmapFactory.decodeResource(StringResources.appContext.getResources(),
                        R.drawable.blue_48);
                
                int flagOffset = (int) (dotSize / 2.0F);
                        
                // The flag bitmaps are decoded on every draw, blue at the start point and red at
                // the end. Offsets of 5 and 7 flagOffset units shift each bitmap left and
                // vertically relative to the point.
                canvas.drawBitmap(bitmap, startPixel.x - flagOffset * 5,
                        startPixel.y - bitmap.getHeight() + flagOffset * 7, paint);
                        
                bitmap = BitmapFactory.decodeResource(StringResources.appContext.getResources(),
                        R.drawable.red_48);
                        
                canvas.drawBitmap(bitmap, endPixel.x - flagOffset * 5,
                        flagOffset * 7 + (endPixel.y - bitmap.getHeight()), paint);
                        
                //绘制轴线
                paint.setColor(Color.RED);
                canvas.drawLine(startPixel.x, startPixel.y, endPixel.x, endPixel.y, paint);
                
                canvas.drawText(String.format(Locale.CHINESE, "%s", currentPolyline.getStartName()),
                        startPixel.x + 2.0F * dotSize, startPixel.y + 2.0F * dotSize, paint);
                        
                canvas.drawText(String.format(Locale.CHINESE, "%s", currentPolyline.getEndName()),
                        endPixel.x + 2.0F * dotSize, endPixel.y + 2.0F * dotSize, paint);
                        
                //实时放样点
                if (stakeResult != null) {
                
                    // The target is the current position plus the result's north and east deltas.
                    // The magenta line runs from the position to that target.
                    Point pixel = projector.toScreen(north + stakeResult.getDetalN(), east + stakeResult.getDetalE());
                    
                    paint.setColor(Color.rgb(255, 0, 255));
                    
                    Point pixel2 = projector.toScreen(north, east);
                    
                    canvas.drawLine(pixel2.x, pixel2.y, pixel.x, pixel.y, paint);
                    
                    GeoMath.drawCoordinates(canvas, xy, scale);
                    
                    //提示范围
                    if (StakeoutLineConfig.getInstance().getPromptRange() * 3.0
                            - stakeResult.getDistance() > 0.0001) {
                    
                        //定距线
                        drawArrowTicks(canvas);
                        
                        //开始提示
                        if (!alarmed) {
                        
                            // Sound 6 plays once on entering the zone of three prompt ranges, e.g.
                            // a distance under 3.0 when the range is 1.0. alarmed blocks repeats
                            // until the zone is left.
                            StakeoutController.getInstance().playSoundIfEnabled(6);
                            alarmed = true;
                        }
                        
                        //已达点
                        if (stakeResult.getDistance() <= 0.02) {
                        
                            // Unlike sound 6, this one repeats on every draw while the distance is
                            // 0.02 or less.
                            StakeoutController.getInstance().playSoundIfEnabled(10);
                        }
                    }
                    //停止提示
                    else if (alarmed) {
                    
                        // Played once on leaving the zone, which also re-arms sound 6.
                        StakeoutController.getInstance().playSoundIfEnabled(7);
                        alarmed = false;
                    }
                }
            }
        }
    }
    
    //画提示范围
    private void drawArrowTicks(Canvas canvas) {
    
        // Draws three lines parallel to the current segment on each side, at one, two and three
        // prompt ranges, marking the zone that draw tests.
        if (currentPolyline != null) {
        
            //提示范围
            double promptRange = StakeoutLineConfig.getInstance().getPromptRange();
            
            // Ranges under 0.01 draw nothing.
            if (promptRange < 1E-2) {
            
                return;
            }
            
            Paint paint = new Paint();
            paint.setColor(Color.rgb(0, 158, 219));
            paint.setAntiAlias(true);
            
            //坐标方位角
            double a = Math.atan2(currentPolyline.getEndEast() - currentPolyline.getStartEast(),
                    currentPolyline.getEndNorth() - currentPolyline.getStartNorth());
            //左侧
            double a1 = a - Math.PI / 2;
            //右侧
            double a2 = a + Math.PI / 2;
            
            Point pixel1 = new Point();
            Point pixel2 = new Point();
            
            // a = atan2(dEast, dNorth) is the segment's azimuth from north toward east, so cos
            // feeds north and sin feeds east. For a segment heading north, a is 0 and a1 is -90°,
            // which puts the left lines to the west.
            for (int i = 0; i < 3; i++) {
                
                //左侧
                pixel1 = MapProjector.getInstance().toScreen(
                        currentPolyline.getStartNorth() + (i + 1) * promptRange * Math.cos(a1),
                        currentPolyline.getStartEast() + (i + 1) * promptRange * Math.sin(a1));
                pixel2 = MapProjector.getInstance().toScreen(
                        currentPolyline.getEndNorth() + (i + 1) * promptRange * Math.cos(a1),
                        currentPolyline.getEndEast() + (i + 1) * promptRange * Math.sin(a1));
                canvas.drawLine(pixel1.x, pixel1.y, pixel2.x, pixel2.y, paint);
                
                //右侧
                pixel1 = MapProjector.getInstance().toScreen(
                        currentPolyline.getStartNorth() + (i + 1) * promptRange * Math.cos(a2),
                        currentPolyline.getStartEast() + (i + 1) * promptRange * Math.sin(a2));
                pixel2 = MapProjector.getInstance().toScreen(
                        currentPolyline.getEndNorth() + (i + 1) * promptRange * Math.cos(a2),
                        currentPolyline.getEndEast() + (i + 1) * promptRange * Math.sin(a2));
                canvas.drawLine(pixel1.x, pixel1.y, pixel2.x, pixel2.y, paint);
            }
        }
    }
}
