/*
 * Keeps a library of stakeout line segments for electric-line work, works out the offset from a
 * measured position to the line in use, and draws the lines, the guide line and the alert ticks on
 * the map. There are two sources of lines: a single line added through addPolyline, held in its
 * own manager, and the inherited file library, walked by currentIndex. The single line always
 * wins: calculateStake and getCurrentItem read index 0 of that manager whenever it holds a line.
 * Moving the index through setCurrentIndex, nextPolyline or previousPolyline calls
 * refreshCurrentItem. That call resets the stake result and the warning flag, fits the map to the
 * segment, and recomputes the stake from the last stored position.
 */
package com.pellatec.survey.electric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutController;
import com.pellatec.survey.stakeout.StakeLineFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
* 电力放样线管理
*/
public class ElectricLineStakeout extends StakeLineFileManager {
	
	/**
	 * Created lazily by getInstance with no locking, so it assumes calls from one thread.
	 */
	private static ElectricLineStakeout instance = null;
	/**
	 * Index into the inherited file library; -1 means no segment is selected.
	 */
	private int currentIndex = -1;
	/**
	 * Holds a single line added through addPolyline; null until the first add and again after
	 * clearLines.
	 */
	private CStakeLineManage stakeLineManager = null;
	/**
	 * Copy of the file-library segment at currentIndex, or null when the index is out of range.
	 */
	private tagPolylineItem currentItem = null;	
	/**
	 * Result of the last calculateStake; set to null when the calculation fails or the segment
	 * changes, and draw skips the guide line while it is null.
	 */
	private tagStakeResult stakeResult = null;

	/**
	 * Last position passed to calculateStake, kept so refreshCurrentItem can recompute against a
	 * newly selected segment and draw can project the guide line.
	 */
	private double stakeNorth = 0.0;	
	private double stakeEast = 0.0;
	private double stakeHeight = 0.0;
	
	/**
	 * True while the position is inside the alert radius and the entry sound has played.
	 */
	private boolean warned = false;
	
	/**
	* 获取单例
	* @return ElectricLineStakeout
	*/
	public static ElectricLineStakeout getInstance(){	
		if(instance == null){
			instance = new ElectricLineStakeout();
		}	
		return instance;
	}
	
	/**
	* 检查放样线库中解析完成的是否存在
	* @return boolean
	*/
	private boolean hasStakeLine(){
		if(stakeLineManager != null){
			return stakeLineManager.GetPolylineCount() > 0;
		}else{
			return false;
		}
	}
	
	/**
	* 按照指定的坐标，计算放样成果
	* @param north 北方向
	* @param east 东方向
	* @param height 高程
	* @return tagStakeResult 放样结果
	*/	
	public tagStakeResult calculateStake(double north,double east,double height){
		// Only gives up when neither source is usable: a valid index into a non-empty file
		// library, or a line in the single-line manager.
		if((currentIndex < 0 || GetPolylineCount() <= 0) && !hasStakeLine()){
			return null;
		}	
		//更新坐标值
		stakeNorth = north;
		stakeEast = east;
		stakeHeight = height;
		//计算放样成果
		if(stakeResult == null){
			stakeResult = new tagStakeResult();			
		}
		// The single-line manager is checked first, so its line at index 0 is used even when the
		// file library also has a selected segment.
		if(hasStakeLine()){
			if(eStakeErrorType.SUCCEED != stakeLineManager.StakeCalculate(0,north,east,
					height, stakeResult)){
				// On failure the result object is dropped, so the next call allocates a new one
				// and callers get null.
				stakeResult = null;
			}
			return stakeResult;
		}else{		
			//调用计算
			if(eStakeErrorType.SUCCEED != StakeCalculate(currentIndex,
					north,east,height,stakeResult)){
				stakeResult = null;
			}
			return stakeResult;			
		}
	}
	
	/**
	* 获取当前定线段
	* @return tagPolylineItem 定线段，如果返回NULL，说明获取失败
	*/
	public tagPolylineItem getCurrentItem(){
		if(hasStakeLine()){
			// Built fresh on every call, so callers never share the manager's data with
			// currentItem.
			tagPolylineItem currentItem = new tagPolylineItem();
			stakeLineManager.GetPolylineItem(0, currentItem);
			return currentItem;
		}else{
			return currentItem;
		}
	}
	
	/**
	* 检查是否存在当前定线段
	* @return true 存在当前定线段，否则不存在
	*/
	public boolean hasCurrentItem(){		
		return (getCurrentItem() != null);
	}
	
	/**
	* 获取放样结果
	* @return tagStakeResult
	*/
	public tagStakeResult getStakeResult() {
		// May be null before the first successful calculateStake and after a segment change.
		return stakeResult;
	}
	
	/**
	 * Any index is stored, but refreshCurrentItem leaves currentItem null if the index is outside
	 * the library.
	 */
	@Override
	public void setCurrentIndex(int index) {		
		//更新索引
		currentIndex = index;
		
		//刷新状态
		refreshCurrentItem();
	}
	
	/**
	* 增加定线
	* @param item 定线段项
	*/
	public void addPolyline(tagPolylineItem item){	
		//判断是否创建情况
		if(stakeLineManager == null){
			// ClearFile runs before each add, and the class reads only index 0 of this manager.
			stakeLineManager = new CStakeLineManage();
		}
		stakeLineManager.ClearFile();
		stakeLineManager.AddPolylineItem(item);
	}
	
	/**
	* 清空库中所有的定线
	*/
	public void clearLines(){
		// Dropping the manager makes hasStakeLine false, so calculations and getCurrentItem fall
		// back to the file library.
		stakeLineManager = null;
	}
	
	/**
	* 移动到下一条定线段
	*/
	public void nextPolyline(){
		//检查越界
		if(currentIndex >= (GetPolylineCount() - 1)){
			// Stays on the last segment instead of wrapping; with an empty library the count check
			// also blocks the move.
			return;
		}
		//更新索引
		currentIndex++;
		
		//刷新状态
		refreshCurrentItem();
	}
	
	/**
	* 移动到上一条定线段
	*/
	public void previousPolyline(){		
		//检查越界
		if(currentIndex <= 0){
			// Stays on the first segment; an index of -1 also stays unchanged.
			return;
		}
		//更新索引
		currentIndex--;
		
		//刷新状态
		refreshCurrentItem();
	}
	
	/**
	* 更新当前定线段
	*/
	private void refreshCurrentItem(){
		//立即关闭警告
		warned = false;
		// Cleared so the guide line of the old segment is not drawn against the new one.
		stakeResult = null;
		
		if(currentIndex >= 0 && currentIndex < GetPolylineCount()){
			//创建新的对象
			currentItem = new tagPolylineItem();
			
			//获取定线项
			GetPolylineItem(currentIndex, currentItem);
			
			// Bounding box of the segment's two ends, used to zoom the map onto it.
			double minNorth = Math.min(currentItem.getStartNorth(), currentItem.getEndNorth());
			double maxNorth = Math.max(currentItem.getStartNorth(), currentItem.getEndNorth());
			double minEast = Math.min(currentItem.getStartEast(), currentItem.getEndEast());
			double maxEast = Math.max(currentItem.getStartEast(), currentItem.getEndEast());
			MapProjector.getInstance().fitView(minNorth, maxNorth, minEast, maxEast, 0.8, false);
			
			// Both fields start at 0.0, so no recalculation runs until a position has been given.
			// For example, north 0 and east 0 is skipped.
			if(Math.abs(stakeNorth) + Math.abs(stakeEast) > 0.0001){
				//更新放样计算
				calculateStake(stakeNorth,stakeEast,stakeHeight);
			}
		}else{
			currentItem = null;
		}
	}
	
	/**
	* 绘制定线结果
	* @param canvas 绘图对象
	* @param currentPosition 当前定位坐标
	* @param currentAngle 当前方向角
	*/
	public void draw(Canvas canvas,xyhCoord currentPosition,double currentAngle){
		//获取地图投影对象
		MapProjector projector = MapProjector.getInstance();
		
		//计算画笔大小
		float pensize = (float)(canvas.getWidth() / 240.0);
		
		// Text size scales with the canvas. For example, a 720-pixel-wide canvas gives pensize 3
		// and text size 30.
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(pensize * 10.0f);
		tagPolylineItem item = new tagPolylineItem();
		// Reuses one item object for every segment; the loop stops drawing, including the
		// current-line part, at the first item it fails to read.
		for(int index=0;index<GetPolylineCount();index++){
			if(this.GetPolylineItem(index, item) == false){
				return;
			}

			Point startPoint = projector.project(item.getStartNorth(), item.getStartEast());
			Point endPoint = projector.project(item.getEndNorth(), item.getEndEast());
			
			//绘制黑色线
			paint.setColor(Color.BLACK);
			
				// The selected file-library segment is skipped here because it is drawn in red
				// below; with a single line loaded every file segment stays black.
				if(index != currentIndex || stakeLineManager != null)
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

			//定位线名
			canvas.drawText(String.format(Locale.CHINESE, "%s", item.getStartName()), 
					startPoint.x + 2 * pensize, startPoint.y + 2 * pensize, paint);
			// Only the last segment labels its end point. Earlier end names are left to the next
			// segment's start label.
			if(index + 1 == GetPolylineCount()){
				canvas.drawText(String.format(Locale.CHINESE, "%s", item.getEndName()), 
						endPoint.x + 2 * pensize, endPoint.y + 2 * pensize, paint);
			}
		}

		//获取当前工作的定线
		tagPolylineItem item0 = getCurrentItem();
		if(item0 != null){
			Point mod_Point = projector.project(item0.getStartNorth(), item0.getStartEast());
			Point mod_Point2 = projector.project(item0.getEndNorth(), item0.getEndEast());
			
			// Radius is half the pen size but at least 2 pixels. For example, pensize 3 gives
			// (int)1.5 = 1, raised to 2.
			int iCircleRadio = (int)(pensize/2.0);
			if (iCircleRadio < 2)
				iCircleRadio = 2;
			//画空心圆
			canvas.drawCircle(mod_Point.x, mod_Point.y, iCircleRadio, paint);
			canvas.drawCircle(mod_Point2.x, mod_Point2.y, iCircleRadio, paint);
			//绘制起点
			Bitmap picBtn = BitmapFactory.decodeResource(StringResources.context.getResources(),R.drawable.blue_48 );//读取资源，获取图片
			int halfPensize = (int)(pensize / 2.0F);
			// The markers are decoded from resources on every draw. With pensize 3, halfPensize is
			// 1, so the bitmap sits 5 pixels left and its bottom 7 pixels below the point.
			canvas.drawBitmap(picBtn, mod_Point.x - halfPensize * 5, mod_Point.y - picBtn.getHeight() + halfPensize * 7, paint);//获取图片的高，画到canvas上
			//绘制终点
			picBtn = BitmapFactory.decodeResource(StringResources.context.getResources(),R.drawable.red_48 );//读取资源，获取图片
			canvas.drawBitmap(picBtn, mod_Point2.x - halfPensize * 5, mod_Point2.y - picBtn.getHeight() + halfPensize * 7, paint);//获取图片的高，画到canvas上
			//实线
			paint.setColor(Color.RED);
			
			canvas.drawLine(mod_Point.x, mod_Point.y, mod_Point2.x, mod_Point2.y, paint);						
			//定位线名
			MileageType mileageType = SystemConfig.getInstance().getMileageType();
			// The start mileage is the segment's own mileage. The end label at the next step adds
			// the segment length.
			String strMileageStart = mileageType.formatMileage(GeoMath.normalizeDistance(item0.getMileage()));
			canvas.drawText(
					String.format(Locale.CHINESE, "%s(%s)", item0.getStartName(),strMileageStart), 
					mod_Point.x + 2 * pensize , mod_Point.y + 2 * pensize, paint);
			String strMileageEnd = mileageType.formatMileage(GeoMath.normalizeDistance(item0.getMileage() + item0.getLength()));
			canvas.drawText(
					String.format(Locale.CHINESE, "%s(%s)", item0.getEndName(),strMileageEnd), 
					mod_Point2.x + 2 * pensize, mod_Point2.y + 2 * pensize, paint);
			
			//根据放样计算，绘制指引线与当前点连线
			if(stakeResult != null){
				// The target on the line is the stored position plus the result's north and east
				// deltas, so the magenta line links the position to that target.
				Point mod_curPoint = projector.project(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());
				
				paint.setColor(Color.rgb(255, 0, 255));
				Point currentPoint = projector.project(stakeNorth, stakeEast);
				canvas.drawLine(currentPoint.x, currentPoint.y,mod_curPoint.x,mod_curPoint.y, paint);
				GeoMath.drawStakeGraphics(canvas, currentPosition, currentAngle);
				//提示范围*3为警戒半径
				if(StakeoutLineConfig.getInstance().getPromptRange()*3.0 - stakeResult.getDistance() > 0.0001){
					drawPerpendicularTicks(canvas, item0);
					
					//发出一次警告音
					if(warned == false){
						// The warned flag limits this to once per entry into the radius. Leaving
						// the radius plays sound 7 once and re-arms it.
						StakeoutController.getInstance().playSoundIfEnabled(6);
						warned = true;
					}
					
					//发送到位声音
					if (stakeResult.getDistance() <= 0.02) {
						// Plays on every draw while the distance is 0.02 or less, unlike the entry
						// sound.
						StakeoutController.getInstance().playSoundIfEnabled(10);
					}
					
				}else{
					if(warned == true){
						StakeoutController.getInstance().playSoundIfEnabled(7);
						warned = false;
					}				
				}				
			}
		}
	}
	
	/**
	* 绘制引导线两边的垂足点竖线
	* @param canvas 绘图对象
	* @param item 当前定线段
	*/
	private void drawPerpendicularTicks(Canvas canvas, tagPolylineItem item){
		if(null == item){
			return;
		}
		
		//获取偏差范围
		double promptRange = StakeoutLineConfig.getInstance().getPromptRange();
		// A prompt range below 0.01 draws no ticks.
		if(promptRange < 0.01){
			return;
		}
		
		//定义画笔
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 158, 219));
		paint.setAntiAlias(true);
		
		//计算角度
		double tic_Angle = Math.atan2((item.getEndEast() - item.getStartEast()), (item.getEndNorth() - item.getStartNorth()));
		double tic_Angle1 = tic_Angle - Math.PI/2;
	    double tic_Angle2 = tic_Angle + Math.PI/2;
	    
	    Point tic_Point1 = new Point();
	    Point star_mod_Point1 = new Point();
	    // Draws three lines parallel to the segment on each side, at 1, 2 and 3 times the prompt
	    // range. For example, a range of 0.5 gives offsets 0.5, 1.0 and 1.5, the last matching the
	    // alert radius in draw.
	    for (int i = 0; i < 3; i++) {
	    	//计算，绘制每条垂线1
	        double tic_TopN = item.getStartNorth() + (i + 1) * promptRange * Math.cos(tic_Angle1);
	        double tic_TopE = item.getStartEast() + (i + 1) * promptRange * Math.sin(tic_Angle1);
	        double tic_BottomN = item.getEndNorth() + (i + 1) * promptRange * Math.cos(tic_Angle1);
	        double tic_BottomE = item.getEndEast() + (i + 1) * promptRange * Math.sin(tic_Angle1);
	        
	        tic_Point1 = MapProjector.getInstance().project(tic_TopN, tic_TopE);
	        star_mod_Point1 = MapProjector.getInstance().project(tic_BottomN, tic_BottomE);
	        canvas.drawLine(tic_Point1.x, tic_Point1.y, star_mod_Point1.x, star_mod_Point1.y, paint);
	        
	        //计算，绘制每条垂线2
	        tic_TopN = item.getStartNorth() + (i + 1) * promptRange * Math.cos(tic_Angle2);
	        tic_TopE = item.getStartEast() + (i + 1) * promptRange * Math.sin(tic_Angle2);
	        tic_BottomN = item.getEndNorth() + (i + 1) * promptRange * Math.cos(tic_Angle2);
	        tic_BottomE = item.getEndEast() + (i + 1) * promptRange * Math.sin(tic_Angle2);
	        
	        tic_Point1 = MapProjector.getInstance().project(tic_TopN, tic_TopE);
	        star_mod_Point1 = MapProjector.getInstance().project(tic_BottomN, tic_BottomE);
	        canvas.drawLine(tic_Point1.x, tic_Point1.y, star_mod_Point1.x, star_mod_Point1.y, paint);
	    }
	}
	
	/**
	* 获取点列表
	* @return 坐标标注项数组
	*/
	public ArrayList<CoordinateLabel> getPointList(){
		//获取里程类型
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		
		// N file-library segments give N+1 labels: the first segment adds its start and end, each
		// later one only its end.
		ArrayList<CoordinateLabel> arrLabels = new ArrayList<CoordinateLabel>();
		// The same item object is refilled each pass; labels copy its values through the getters.
		tagPolylineItem item = new tagPolylineItem();
		for(int index=0;index<GetPolylineCount();index++){
			GetPolylineItem(index, item);
			if(index == 0){
				CoordinateLabel label = new CoordinateLabel();
				label.text = item.getStartName();
				label.position.setDx(item.getStartNorth());
				label.position.setDy(item.getStartEast());
				label.position.setDh(item.getStartHeight());
				//里程转字符串
				label.remark = mileageType.formatMileage(GeoMath.normalizeDistance(item.getMileage()));
				arrLabels.add(label);
			}
			CoordinateLabel label = new CoordinateLabel();
			label.text = item.getEndName();
			label.position.setDx(item.getEndNorth());
			label.position.setDy(item.getEndEast());
			label.position.setDh(item.getEndHeight());
			//里程转字符串
			label.remark = mileageType.formatMileage(GeoMath.normalizeDistance(item.getMileage()+ item.getLength()));
			arrLabels.add(label);
		}
		return arrLabels;
	}
	
	/**
	* 查找点列表
	* @param position 点的位置
	* @return 找到就返回点引用，否则为null
	*/
	public CoordinateLabel findNearbyPoint(PointF position){
		// Uses a default search half-width of 30 screen pixels.
		return findNearbyPoint(position,30);
	}
	
	/**
	* 查找点列表
	* @param position 点的位置
	* @param limit 阈值
	* @return 找到就返回点引用，否则为null
	*/
	public CoordinateLabel findNearbyPoint(PointF position,int limit){
		
		//计算当前触摸位置的坐标邻域
		double[] arrMinNorth = new double[1];
		double[] arrMaxNorth = new double[1];
		double[] arrMinEast = new double[1];
		double[] arrMaxEast = new double[1];
		// The two screen corners of the square around the touch are turned into map coordinates,
		// which bound the search.
		MapProjector.getInstance().unproject(position.x - limit, position.y - limit, 
				arrMinNorth, arrMinEast);
		MapProjector.getInstance().unproject(position.x + limit, position.y + limit, 
				arrMaxNorth, arrMaxEast);
		
		//循环获取所有项
		ArrayList<CoordinateLabel> arrLabels = getPointList();
		// The first label that falls inside the bounds is returned, not the closest one.
		for(int index=0;index<arrLabels.size();index++){
			CoordinateLabel label = arrLabels.get(index);
			if(label.position.getDx() < arrMaxNorth[0]){
				continue;
			}
			if(label.position.getDx() > arrMinNorth[0]){
				continue;
			}
			if(label.position.getDy() < arrMinEast[0]){
				continue;
			}
			if(label.position.getDy() > arrMaxEast[0]){
				continue;
			}
			return label;			
		}
		return null;
	}
	
	/**
	* 加载默认接点库文件
	*/
	public  void loadDefaultFile(){
		//电力调线库
    	String stakeLineFile = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
    	
    	//加载文件
    	loadFromFile(stakeLineFile);
	}
	
	/**
	* 重置库
	*/
	@ Override
	public void reset(){
		//清空内容
    	String dispatchFile = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
    	// The library file is deleted, then recreated by saving to the same path.
    	File file = new File(dispatchFile);
    	if(file.exists()){
    		file.delete();
    	}
    	
    	//重新创建
		saveToFile(dispatchFile); 
	}
}
