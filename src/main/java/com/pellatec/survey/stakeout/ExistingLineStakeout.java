/*
 * Keeps one shared list of existing-line segments and tracks a current segment by index. It
 * computes how far a measured point lies from that segment's end, and draws the segments with the
 * stake target on a map canvas. Each index change goes through refreshCurrent. refreshCurrent
 * reloads currentItem, fits the map view to the segment and recomputes the stake result for the
 * last measured point. drawLines depends on currentItem, stakeResult and the stored stake
 * coordinates. appendLineToEnd extends the list toward the last cached point. loadLibrary and
 * reset both work on ExistingLineLibrary.SL in the project data directory.
 */
package com.pellatec.survey.stakeout;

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
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ExistingLineStakeout extends StakeLineFileManager {
	/**
	 * 单例模式
	 */
	private static ExistingLineStakeout instance = null;
	/**
	 * 当前线元
	 */
	private int currentIndex = -1;
	
	/**
	 * Filled from the list at currentIndex by refreshCurrent; set to null when the index falls
	 * outside the list.
	 */
	private tagPolylineItem currentItem = null;
	
	/**
	 * 当前放样结果
	 */
	private tagStakeResult stakeResult = null;
	
	/**
	 * 当前放样坐标
	 */
	private double stakeNorth = 0;
	private double stakeEast = 0;
	private double stakeHeight = 0;
	
	public static ExistingLineStakeout getInstance(){
		if(instance == null){
			instance = new ExistingLineStakeout();
		}
		return instance;
	}
	
	/**
	 * Cleared on every refresh; no other code in this class sets it.
	 */
	protected boolean stale = false;
	/**
	 * Stores the measured point even when the calculation fails, so later refreshes can recompute
	 * against a new segment. Returns null when no segment is selected, the list is empty or
	 * StakeCalculate does not report success.
	 */
	public tagStakeResult calculateStake(double N, double E, double height){
		if(currentIndex < 0 || GetPolylineCount() <= 0){
			return null;
		}
		
		stakeNorth = N;
		stakeEast = E;
		stakeHeight = height;
		
		if(stakeResult == null){
			stakeResult = new tagStakeResult();
		}

		// The result object is reused across calls and filled in place; on failure it is dropped,
		// so getStakeResult and drawLines see null.
		if(eStakeErrorType.SUCCEED != StakeCalculate(currentIndex, N, E, height, stakeResult)){
			stakeResult = null;
		}
		
		if(stakeResult != null){
			// The name is the segment's end mileage to two decimals, e.g. mileage 100 plus length
			// 25.5 gives "125.50".
			stakeResult.setName(String.format(Locale.CHINESE,"%.2f", currentItem.getMileage() + currentItem.getLength() ));
			double azimuth = currentItem.getAzimuth();
			
			double azimuthP = GeoMath.azimuth(currentItem.getEndNorth(), currentItem.getEndEast(), N, E);
			// Angle of the point from the segment end, measured from the perpendicular: if the
			// point's bearing equals the segment azimuth, beta is 90; if it is 90 degrees greater,
			// beta is 0.
			double beta = 90 - (azimuthP - azimuth);
			if(beta < 0){
				beta += 360;
			}
			if(beta > 360){
				beta -= 360;
			}
			
			double distance = GeoMath.distance(currentItem.getEndNorth(), currentItem.getEndEast(), N, E);
			// With beta 90, vertical equals the full distance and horizontal is 0; with beta 0 the
			// reverse.
			stakeResult.setVertical(Math.sin(Math.PI * beta / 180) * distance);
			stakeResult.setHorizontal(Math.cos(Math.PI * beta / 180) * distance);
			
			// Bearing at right angles to the segment, kept within 0 to 360.
			double azimuthVertical = 90 + azimuth;
			if(azimuthVertical < 0){
				azimuthVertical += 360;
			}
			if(azimuthVertical > 360){
				azimuthVertical -= 360;
			}
			
			// Point reached by moving the horizontal component from the segment end along that
			// perpendicular bearing.
			double pNorth = currentItem.getEndNorth() + Math.cos(Math.PI * azimuthVertical / 180) * stakeResult.getHorizontal();
			double pEast = currentItem.getEndEast() + Math.sin(Math.PI * azimuthVertical / 180) * stakeResult.getHorizontal();
			
			// Deltas run from the measured point to that projected point; drawLines adds them back
			// to place the target marker.
			stakeResult.setDetalN(pNorth - N);
			stakeResult.setDetalE(pEast - E);
			
			stakeResult.setDistance(stakeResult.getVertical());
		}
		return stakeResult;
	}
	
	public tagPolylineItem getCurrentItem(){
		return currentItem;
	}
	public boolean hasCurrentItem() {
		return getCurrentItem() != null;
	}
	
	public tagStakeResult getStakeResult(){
		return stakeResult;
	}
	
	@Override
	public void setCurrentIndex(int index){
		currentIndex = index;
		refreshCurrent();
	}
	public void moveToNext() {
		// Stops at the last segment; a move past either end leaves the index and the result
		// unchanged.
		if(currentIndex < GetPolylineCount() - 1){
			currentIndex++;
			refreshCurrent();
		}
	}
	public void moveToPrevious() {
		if(currentIndex > 0){
			currentIndex--;
			refreshCurrent();
		}
	}
	
	/**
	 * Returns false when the list is empty, no points are cached, or the last cached point is
	 * within 0.1 of the last segment's end in both north and east.
	 */
	public boolean appendLineToEnd(){
		if(GetPolylineCount() <= 0)
			return false;
		ArrayList<PointRecord> lineList  = PointDataManager.getInstance().getCachedPoints();
		if(lineList.size() <= 0)
			return false;
		
		PointRecord lastItem = lineList.get(lineList.size() - 1);
		
		//最后一个目标里程净距放样不应该再做放样添加线元
		tagPolylineItem item = new tagPolylineItem();
		GetPolylineItem(GetPolylineCount() - 1, item);
		// A cached point's northing is paired with the line's north and its easting with the
		// line's east. The same pairing is used at the assignment below.
		if(Math.abs(item.getEndNorth() - lastItem.getNorthing())< 0.1 && Math.abs(item.getEndEast() - lastItem.getEasting()) < 0.1)
			return false;
		
		// The new segment starts at the previous segment's end point. Its mileage continues from
		// that segment's end mileage, and it ends at the last cached point.
		tagPolylineItem newItem = new tagPolylineItem();
		newItem.setMileage(item.getMileage() + item.getLength());
		newItem.setStartName(item.getEndName());
		newItem.setStartNorth(item.getEndNorth());
		newItem.setStartEast(item.getEndEast());
		newItem.setStartHeight(item.getEndHeight());

		newItem.setEndName(lastItem.getName());
		newItem.setEndNorth(lastItem.getNorthing());
		newItem.setEndEast(lastItem.getEasting());
		newItem.setEndHeight(lastItem.getHeight());
		
		// Named from the count before adding, e.g. three segments give "L4".
		newItem.setName(String.format(Locale.CHINESE, "L%d", GetPolylineCount() + 1));
		
		AddPolylineItem(newItem);
		// Selects the new segment, which refreshes the view and recomputes the stake result.
		setCurrentIndex(GetPolylineCount()  - 1);
		return true;
	}
	
	/**
	 * Drops the old result before reloading so a segment change never shows a result computed for
	 * another segment.
	 */
	private void refreshCurrent() {
		stale = false;
		stakeResult = null;
		
		if(currentIndex >= 0 && currentIndex < GetPolylineCount()){
			currentItem = new tagPolylineItem();
			GetPolylineItem(currentIndex, currentItem);
			
			MapProjector mapProject = MapProjector.getInstance();
			// Fits the map to the segment's bounding box in north and east.
			mapProject.setViewBounds(
					Math.min(currentItem.getStartNorth(), currentItem.getEndNorth()),
					Math.max(currentItem.getStartNorth(), currentItem.getEndNorth()),
					Math.min(currentItem.getStartEast(), currentItem.getEndEast()),
					Math.max(currentItem.getStartEast(), currentItem.getEndEast()),				
					0.8, false);
			// Zero coordinates mean no point has been measured yet, so nothing is recomputed.
			if(Math.abs(stakeNorth) + Math.abs(stakeEast) > 0.0001){
				calculateStake(stakeNorth, stakeEast, stakeHeight);
			}
		}else{
			currentItem = null;
		}
	}
	/**
	 * Does nothing without a current segment.
	 */
	public void drawLines(Canvas canvas, xyhCoord coord, double defaultScale){
		if(currentItem == null)
			return;
		
		MapProjector mapProject = MapProjector.getInstance();
		Paint paint = new Paint();
		// Sizes scale with canvas width, e.g. 480 pixels gives dp 2 and a text size of 20.
		float dp = (float) (canvas.getWidth() / 240.0);
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10 * dp);
		tagPolylineItem item = new tagPolylineItem();
		for(int i=0; i<GetPolylineCount(); i++){
			if(i == currentIndex){
				continue;
			}
			if(!GetPolylineItem(i, item)){
				// A failed fetch ends the whole drawing, so the current segment is not drawn
				// either.
				return;
			}
			
			Point ptStart = mapProject.toPoint(item.getStartNorth(), item.getStartEast());
			Point ptEnd = mapProject.toPoint(item.getEndNorth(), item.getEndEast());
			paint.setColor(Color.BLACK);
			canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, paint);
			canvas.drawText(
					String.format(Locale.CHINESE, "%s", item.getStartName()),
					ptStart.x + 2 * dp, ptStart.y + 2 * dp, paint);
			canvas.drawText(
					String.format(Locale.CHINESE, "%s", item.getEndName()),
					ptEnd.x + 2 * dp, ptEnd.y + 2 * dp, paint);
		}
		
		Point ptStart = mapProject.toPoint(currentItem.getStartNorth(), currentItem.getStartEast());
		Point ptEnd = mapProject.toPoint(currentItem.getEndNorth(), currentItem.getEndEast());

		// Radius is half of dp, but never below 2 pixels.
		int radius = (int)(dp / 2);
		if(radius < 2 ){
			radius = 2;
		}

		// Circles use the paint's last colour: black once any other segment was drawn, otherwise
		// blue.
		canvas.drawCircle(ptStart.x, ptStart.y, radius, paint);
		canvas.drawCircle(ptEnd.x, ptEnd.y, radius, paint);
		
		//绘制起点、终点、所在点的名称
		SystemConfig config = SystemConfig.getInstance();
		MileageType mt = config.getMileageType();
		paint.setColor(Color.RED);
		canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, paint);
		canvas.drawText(
				String.format(Locale.CHINESE, "%s(%s)", currentItem.getStartName(), mt.formatMileage(GeoMath.toDisplayValue(currentItem.getMileage()))),
				ptStart.x + 2 * dp, ptStart.y + 2 * dp, paint);
		canvas.drawText(
				String.format(Locale.CHINESE, "%s(%s)", currentItem.getEndName(), mt.formatMileage(GeoMath.toDisplayValue(currentItem.getMileage() + currentItem.getLength()))),
				ptEnd.x + 2 * dp, ptEnd.y + 2 * dp, paint);
		
		if(stakeResult != null){
			// Target position is the measured point plus the stored deltas.
			Point ptStake = mapProject.toPoint(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());
			Bitmap bm = BitmapFactory.decodeResource(StringResources.context.getResources(), R.drawable.red_48);
			int halfScale = (int)(dp / 2);
			canvas.drawBitmap(bm, ptStake.x - halfScale * 5, ptStake.y - bm.getHeight() + halfScale * 7, paint);
			
			paint.setColor(Color.rgb(255, 0, 255));
			Point ptDraw = mapProject.toPoint(stakeNorth, stakeEast);
			canvas.drawLine(ptDraw.x, ptDraw.y, ptStake.x, ptStake.y, paint);
			
			GeoMath.drawBackground(canvas, coord, defaultScale);
			//需要根据方位角计算出
			Point prePoint = new Point();
			Point endPoint = new Point();
			Point ptCurrentPoint = mapProject.toPoint(currentItem.getEndNorth(), currentItem.getEndEast());
			// Draws a line through the segment end along its azimuth, reaching 1000 pixels to each
			// side in screen coordinates.
			prePoint.x = ptCurrentPoint.x + (int)(Math.cos(currentItem.getAzimuth() * Math.PI/180) * 1000);
			prePoint.y = ptCurrentPoint.y + (int)(Math.sin(currentItem.getAzimuth() * Math.PI/180) * 1000);
			endPoint.x = ptCurrentPoint.x - (int)(Math.cos(currentItem.getAzimuth() * Math.PI/180) * 1000);
			endPoint.y = ptCurrentPoint.y - (int)(Math.sin(currentItem.getAzimuth() * Math.PI/180) * 1000);
			paint.setColor(Color.rgb(0, 158, 219));
			canvas.drawLine(prePoint.x, prePoint.y, endPoint.x, endPoint.y, paint);
			
			canvas.drawText(mt.formatMileage(GeoMath.toDisplayValue(stakeResult.getMileage())), ptStake.x, ptStake.y + halfScale * 16, paint);
		}
	}
	
	/**
	 * 加载existing lines
	 */
	public void loadLibrary(){
		// Uses the same path that reset writes, so a later load reads what reset saved.
		ProjectManager projectManager = ProjectManager.getInstance();
		String filePath = projectManager.getDataDir() + "/ExistingLineLibrary.SL";
		loadFromFile(filePath);
	}

	@Override
	public void reset() {
		ProjectManager projectManager = ProjectManager.getInstance();
		String filePath = projectManager.getDataDir() + "/ExistingLineLibrary.SL";
		// Removes any existing file before saveToFile writes the current state to that path.
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
		saveToFile(filePath);
	}

}
