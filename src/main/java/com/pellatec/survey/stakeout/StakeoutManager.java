/*
 * Singleton that stakes out one segment of the line list: it selects a segment by index, fills a
 * StakeoutManager2 with stake nodes along it, computes how far a measured position lies from the
 * design line, and draws everything on a map canvas. setCurrentIndex, nextLine and previousLine
 * all go through refreshCurrent, which copies the segment, rebuilds the nodes, zooms the map and
 * recomputes the last stored position. computeStake stores the position and result that
 * drawStakeout reads afterwards, so a result only appears once a computation has run. reset
 * rewrites LineLibrary.SL in the project data directory from the in-memory list, and
 * loadLineLibrary reads it back.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutController;

import java.io.File;
import java.util.Locale;

/**
 * 线路放样管理器
 * 
 * 管理线路与节点的计算与显示
 */
public class StakeoutManager extends StakeLineFileManager {
	private static StakeoutManager instance = null;
	
	/**
	 * -1 means no segment is selected; computeStake then returns null.
	 */
	private int currentIndex;
	
	/**
	 * Remembers whether the near sound or the far sound played last, so each plays once per
	 * change. It starts true, so the first draw that finds the point far plays the far sound.
	 */
	private boolean warnedNear; //显示警告信息
	
	private tagPolylineItem currentLine; //当前的放样线
	private tagStakeResult stakeResult; //当前的结果
	/**
	 * The last position passed to computeStake, reused when the selected segment changes.
	 */
	private double curNorth, curEast, curHeight; //当前的定位

	/**
	 * Rebuilt for every selected segment by refreshCurrent and buildNodes.
	 */
	private StakeoutManager2 nodeManager; //节点管理器
	private boolean useNodes; //使用节点
	private eMakeType makeType; //放样类型
	private double interval; //放样间隔

	/**
	 * Design height rises by offset times this ratio, so an offset of 2 with ratio 0.5 adds 1.
	 */
	private double slopeRatio; //边坡比
	
	public static StakeoutManager getInstance()
	{
		if (instance == null) {
			instance = new StakeoutManager();
		}
		
		return instance;
	}
	
	public StakeoutManager()
	{
		super();
		
		this.currentIndex = -1;
		this.warnedNear = true;
		
		this.currentLine = null;
		this.stakeResult = null;
		this.curNorth = this.curEast = this.curHeight = 0; //当前的定位
		
		this.nodeManager = new StakeoutManager2();
		this.useNodes = false;
		this.makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		this.interval = 50; //放样间隔
		
		this.slopeRatio = 0;
	}
	
	/**
	 * 根据当前定位计算放样结果
	 */
	public tagStakeResult computeStake(double north, double east, double height)
	{
		// Returns before storing the position, so the stored position is only updated while a
		// segment is selected.
		if (currentIndex < 0 || GetPolylineCount() <= 0) return null;
		
		this.curNorth = north;
		this.curEast = east;
		this.curHeight = height;
		
		// In node mode the node manager's result is kept, but its mileage, offset and end
		// distances are overwritten below from the line.
		if (useNodes) { //节点放样
			stakeResult = nodeManager.calculate(north, east, height);
		}
		else { //默认直线放样
			stakeResult = new tagStakeResult();
			stakeResult.setName("?");
		}
		
		if (stakeResult == null || currentLine == null) return stakeResult;
		
		//线路计算
		double lineAzimuth = GeoMath.azimuth(currentLine.getStartNorth(), currentLine.getStartEast(), currentLine.getEndNorth(), currentLine.getEndEast());
		double relativeAzimuth = GeoMath.azimuth(currentLine.getStartNorth(), currentLine.getStartEast(), north, east) - lineAzimuth;
		if (relativeAzimuth <= 0) relativeAzimuth += 360;

		double distance = Math.sqrt((currentLine.getStartNorth() - north) * (currentLine.getStartNorth() - north) + (currentLine.getStartEast() - east) * (currentLine.getStartEast() - east));
		double offset, mileageDelta;
		
		// Splits the distance to the start into along-line and across-line parts. Example:
		// distance 10 at relative 30° gives mileageDelta 8.660 and offset 5.000. With north from
		// cos and east from sin, a positive offset lies to the right when facing from start to
		// end.
		mileageDelta = Math.cos(Math.PI * relativeAzimuth / 180) * distance;
		offset = Math.sin(Math.PI * relativeAzimuth / 180) * distance;
		stakeResult.setMileage(currentLine.getMileage() + mileageDelta);
		stakeResult.setOffset(offset);
		
		//结果计算
		if (!useNodes) { //直线放样
			// Foot point of the position on the line. mileageDelta may be negative or longer than
			// the segment, so the point and height extend past the ends.
			double designNorth = currentLine.getStartNorth() + Math.cos(Math.PI * lineAzimuth / 180) * mileageDelta;
			double designEast = currentLine.getStartEast() + Math.sin(Math.PI * lineAzimuth / 180) * mileageDelta;
			double designHeight = currentLine.getStartHeight() + mileageDelta * (currentLine.getEndHeight() - currentLine.getStartHeight()) / currentLine.getLength();
			
			designHeight += offset * this.slopeRatio; //加上与线路的边坡
			
			stakeResult.setDesignHgt(designHeight);
			// The deltas point from the current position to the design point, so adding them to
			// curNorth/curEast gives the target that drawStakeout marks.
			stakeResult.setDetalN(designNorth - north);
			stakeResult.setDetalE(designEast - east);
			stakeResult.setDetalH(designHeight - height);
			
			// The length and bearing of the delta vector tell the user how far and in which
			// direction to move.
			double dxATdy = GeoMath.distance(0, 0, stakeResult.getDetalN(), stakeResult.getDetalE());
			stakeResult.setDistance(dxATdy);
			
			dxATdy = GeoMath.azimuth(0, 0, stakeResult.getDetalN(), stakeResult.getDetalE());
			stakeResult.setAzimuth(dxATdy);
		}

		stakeResult.setStartDistance(GeoMath.distance(north, east, currentLine.getStartNorth(), currentLine.getStartEast()));
		stakeResult.setEndDistance(GeoMath.distance(north, east, currentLine.getEndNorth(), currentLine.getEndEast()));
		
		return stakeResult;
	}
	
	public tagPolylineItem getCurrentLine()
	{
		return this.currentLine;
	}
	
	/**
	 * 获取当前节点，未使用节点时为空
	 */
	public tagStakeNode getCurrentNode()
	{
		if (!useNodes) return null;
		return nodeManager.getCurrentNode();
	}
	
	/**
	 * 当前是否包含要放样的线路
	 */
	public boolean hasCurrentLine()
	{
		return getCurrentLine() != null;
	}
	
	public tagStakeResult getStakeResult()
	{
		return this.stakeResult;
	}
	
	@Override
	public void setCurrentIndex(int index)
	{
		// Out-of-range values are accepted; refreshCurrent then clears currentLine.
		this.currentIndex = index;
		refreshCurrent();
	}
	
	/**
	 * 添加放样节点
	 */
	public void addStakeNode(String name, double mileage, double north, double east, double height)
	{
		tagStakeNode stakeNode = new tagStakeNode();
		stakeNode.setMileage(mileage);
		stakeNode.setName(name);
		stakeNode.setNorth(north);
		stakeNode.setEast(east);
		stakeNode.setHeight(height);
		
		// A returned -1 leaves the current node selection unchanged.
		int nodeIndex = nodeManager.addNode(stakeNode);
		if (nodeIndex != -1) nodeManager.setCurrentIndex(nodeIndex);
	}
	
	public void nextLine()
	{
		// Stops at the last segment; from -1 it moves to the first when any segment exists.
		if (this.currentIndex < GetPolylineCount() - 1) {
			this.currentIndex++;
			refreshCurrent();
		}
	}
	
	public void previousLine()
	{
		// Stops at index 0.
		if (this.currentIndex > 0) {
			this.currentIndex--;
			refreshCurrent();
		}
	}
	
	public void clearStakeNodes()
	{
		nodeManager.next();
	}
	
	public void saveStakeNodes()
	{
		nodeManager.previous();
	}
	
	/**
	 * 刷新当前的放样计算
	 */
	private void refreshCurrent()
	{
		// Cleared first so that a result for the previous segment is never drawn.
		this.stakeResult = null;
		
		nodeManager.ClearFile();
		
		if (this.currentIndex < 0 || this.currentIndex >= GetPolylineCount()) {
			this.currentLine = null;
			return;
		}
		else {
			currentLine = new tagPolylineItem();
			// A copy of the list item, so later list edits don't change the segment being staked.
			GetPolylineItem(this.currentIndex, currentLine);

			// 设置节点
			buildNodes();

			// The rebuilt nodes are searched from the last stored position for the node to select.
			int curNodeIndex = nodeManager.GetLatestStakeNode(curNorth, curEast);
			nodeManager.setCurrentIndex(curNodeIndex);

			// 屏幕调整
			MapProjector.getInstance().zoomToBounds(Math.min(currentLine.getStartNorth(), currentLine.getEndNorth()),
					Math.max(currentLine.getStartNorth(), currentLine.getEndNorth()),
					Math.min(currentLine.getStartEast(), currentLine.getEndEast()),
					Math.max(currentLine.getStartEast(), currentLine.getEndEast()), 0.8, false);

			// A position of (0,0) counts as no fix yet and is not recomputed.
			if (Math.abs(curNorth) + Math.abs(curEast) > 0.0001) {
				computeStake(curNorth, curEast, curHeight);
			}
		}
	}
	
	/**
	 * 移动到指定里程
	 */
	public void moveToMileage(double mileage)
	{
		if (currentLine == null) return;
		
		//寻找相关的点
		tagStakeNode nodeItem = new tagStakeNode();
		
		// Relies on nodes in ascending mileage order, as buildNodes adds them. A node within
		// 0.0001 is selected; otherwise a new node is inserted before the first node with a larger
		// mileage and selected. Example: nodes 100, 150, 200 and mileage 120 insert a node at
		// index 1. A mileage past the last node changes nothing.
		for (int i = 0; i < nodeManager.GetStakeNodeCount(); i++) {
			nodeManager.GetStakeNodeItem(i, nodeItem);
			
			if (Math.abs(nodeItem.getMileage() - mileage) < 0.0001) {
				nodeManager.setCurrentIndex(i);
				break;
			}
			else {
				if (mileage < nodeItem.getMileage()) {
					double angle = Math.PI * currentLine.getAzimuth() / 180;
					// Distance from the segment start; the node's coordinates and height are
					// interpolated along the line from it.
					double deltaXY = mileage - currentLine.getMileage();
					
					nodeItem = new tagStakeNode();
					nodeItem.setMileage(mileage);
					nodeItem.setAzimuth(currentLine.getAzimuth());
					nodeItem.setNorth(currentLine.getStartNorth() + Math.cos(angle) * deltaXY);
					nodeItem.setEast(currentLine.getStartEast() + Math.sin(angle) * deltaXY);
					nodeItem.setHeight(currentLine.getStartHeight() + deltaXY * (currentLine.getEndHeight() - currentLine.getStartHeight()) / currentLine.getLength());
					
					nodeItem.setName(SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.toDisplayUnit(nodeItem.getMileage())));
					
					nodeManager.AddStakeNodeItem(nodeItem, i);
					nodeManager.setCurrentIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * 设置使用节点
	 */
	public void setUseNodes(boolean useNodes)
	{
		this.useNodes = useNodes;
	}
	
	public boolean isUseNodes()
	{
		return this.useNodes;
	}
	
	public void setMakeType(eMakeType makeType)
	{
		this.makeType = makeType;
	}
	
	public void setInterval(double interval)
	{
		this.interval = interval;
	}
	
	public eMakeType getMakeType()
	{
		return this.makeType;
	}
	
	public double getInterval()
	{
		return this.interval;
	}
	
	public void setSlopeRatio(double slopeRatio)
	{
		this.slopeRatio = slopeRatio;
	}
	
	public double getSlopeRatio()
	{
		return this.slopeRatio;
	}
	
	/**
	 * 节点数据重新设置
	 */
	public void buildNodes()
	{
		// Needs currentLine to be set; refreshCurrent calls it only after copying the segment.
		nodeManager.reset();
		
		eMakeType temp = this.makeType;
		double tempInterval = this.interval;
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		
		//首先创建起点
		tagStakeNode nodeItem = new tagStakeNode();
		nodeItem.setMileage(currentLine.getMileage());
		nodeItem.setAzimuth(currentLine.getAzimuth());
		nodeItem.setNorth(currentLine.getStartNorth());
		nodeItem.setEast(currentLine.getStartEast());
		nodeItem.setHeight(currentLine.getStartHeight());

		nodeItem.setName(mileageType.formatMileage(GeoMath.toDisplayUnit(nodeItem.getMileage())));
		nodeManager.AddStakeNodeItem(nodeItem);

		double index = 0;
		// Integral marks start at the first multiple of the interval strictly above the start
		// mileage, turned into an offset from the start. Example: start 120 and interval 50 step
		// through 50, 100, 150, so the offset is 30. A start at exactly 100 gives 150, so the
		// start node is not repeated.
		if (temp == eMakeType.MAKE_TYPE_INTEGRAL_MARK) { //处理整桩起点放样
			index = 0;
			while (tempInterval < index) {
				index -= tempInterval;
			}
			while (index <= currentLine.getMileage()) {
				index += tempInterval;
			}
			index -= currentLine.getMileage();
		}
		else {
			// Otherwise nodes fall every interval measured from the segment start.
			index = tempInterval;
		}

		// 放样距离的计算
		double angle = Math.PI * currentLine.getAzimuth() / 180;
		// Stops 0.0001 short of the length so that no middle node repeats the end node. Example:
		// start 120, length 130, offsets 30 and 80 give nodes 120, 150, 200 and the end at 250.
		while (index < currentLine.getLength() - 0.0001) {
			nodeItem = new tagStakeNode();
			nodeItem.setMileage(currentLine.getMileage() + index);
			nodeItem.setAzimuth(currentLine.getAzimuth());
			nodeItem.setNorth(currentLine.getStartNorth() + Math.cos(angle) * index);
			nodeItem.setEast(currentLine.getStartEast() + Math.sin(angle) * index);
			nodeItem.setHeight(currentLine.getStartHeight() + index * (currentLine.getEndHeight() - currentLine.getStartHeight()) / currentLine.getLength());
			
			nodeItem.setName(mileageType.formatMileage(GeoMath.toDisplayUnit(nodeItem.getMileage())));
			
			nodeManager.AddStakeNodeItem(nodeItem);
			
			index += tempInterval;
		}
		
		//设置线路终点
		nodeItem = new tagStakeNode();
		nodeItem.setMileage(currentLine.getMileage() + currentLine.getLength());
		nodeItem.setAzimuth(currentLine.getAzimuth());
		nodeItem.setNorth(currentLine.getEndNorth());
		nodeItem.setEast(currentLine.getEndEast());
		nodeItem.setHeight(currentLine.getEndHeight());
		
		nodeItem.setName(mileageType.formatMileage(GeoMath.toDisplayUnit(nodeItem.getMileage())));

		nodeManager.AddStakeNodeItem(nodeItem);
	}

	/**
	 * 绘制全部的放样信息
	 */
	public void drawStakeout(Canvas canvas, xyhCoord xyh, double axisScaling)
	{
		if (currentLine == null) return;
		
		MapProjector projector = MapProjector.getInstance();
		// Sizes scale with the canvas width against 240 px, so a 720 px canvas gives 3 and 30 px
		// text.
		float drawScaling = (float)(canvas.getWidth() / 240.0); //绘制缩放倍率
		
		Paint paint = new Paint();
		
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10 * drawScaling);
		
		//先画其他线路
		Point startPt, endPt;
		tagPolylineItem polyItem = new tagPolylineItem();
		
		for (int i = 0; i < GetPolylineCount(); i++) {
			// The current segment is skipped here and drawn in red afterwards.
			if (i == this.currentIndex) continue;
			
			// If an item can't be read, drawing stops, including the current segment.
			if (!GetPolylineItem(i, polyItem)) return;
			
			startPt = projector.toScreenPoint(polyItem.getStartNorth(), polyItem.getStartEast());
			endPt = projector.toScreenPoint(polyItem.getEndNorth(), polyItem.getEndEast());
			
			paint.setColor(Color.BLACK);
			canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, paint);
			
			canvas.drawText(String.format(Locale.CHINESE, "%s", polyItem.getStartName()), startPt.x + 2 * drawScaling, startPt.y + 2 * drawScaling, paint);
			canvas.drawText(String.format(Locale.CHINESE, "%s", polyItem.getEndName()), endPt.x + 2 * drawScaling, endPt.y + 2 * drawScaling, paint);
		}
		
		//画起点和终点
		startPt = projector.toScreenPoint(currentLine.getStartNorth(), currentLine.getStartEast());
		endPt = projector.toScreenPoint(currentLine.getEndNorth(), currentLine.getEndEast());
		
		// Half the scale, but never below 2 px.
		int drawRadius = (int)(drawScaling / 2);
		if (drawRadius < 2) drawRadius = 2;
		canvas.drawCircle(startPt.x, startPt.y, drawRadius, paint);
		canvas.drawCircle(endPt.x, endPt.y, drawRadius, paint);		
		
		paint.setColor(Color.RED);
		canvas.drawLine(startPt.x, startPt.y , endPt.x, endPt.y, paint);
		
		//画节点
		if (this.useNodes) {
			this.nodeManager.draw(canvas, xyh, axisScaling);
		}
		else {
			MileageType mileageType = SystemConfig.getInstance().getMileageType();
			
			canvas.drawText(String.format(Locale.CHINESE, "%s(%s)", currentLine.getStartName(), mileageType.formatMileage(GeoMath.toDisplayUnit(currentLine.getMileage()))),
					startPt.x + 2 * drawScaling, startPt.y + 2 * drawScaling, paint);
			canvas.drawText(String.format(Locale.CHINESE, "%s(%s)", currentLine.getEndName(), mileageType.formatMileage(GeoMath.toDisplayUnit(currentLine.getMileage() + currentLine.getLength()))),
					endPt.x + 2 * drawScaling, endPt.y + 2 * drawScaling, paint);
			
			if (stakeResult != null) {
				//画结果点
				Point realPt = projector.toScreenPoint(curNorth + stakeResult.getDetalN(), curEast + stakeResult.getDetalE());
				
				paint.setColor(Color.rgb(0xff, 0, 0));
				Bitmap bmpTargetR = BitmapFactory.decodeResource(StringResources.context.getResources(), R.drawable.red_48);
				// Not clamped, so it is 0 on canvases narrower than 480 px.
				int markUnit = (int)(drawScaling / 2); //标记偏移单位，不限制最小值
				canvas.drawBitmap(bmpTargetR, realPt.x - 5 * markUnit, realPt.y - bmpTargetR.getHeight() + 7 * markUnit, paint);

				//画结果线
				paint.setColor(Color.rgb(0xff, 0, 0xff));
				Point curPoint = projector.toScreenPoint(curNorth, curEast);
				Path path = new Path();
				path.moveTo(curPoint.x, curPoint.y);
				path.lineTo(realPt.x, realPt.y);
				
				canvas.drawPath(path, paint);
				
				GeoMath.drawLocation(canvas, xyh, axisScaling);
				
				//画平行于线路的辅助线，并提示接近或远离
				int horNum = 3;
				
				// Near means within three prompt ranges of the target, for example within 3 when
				// the range is 1. Sound 6 plays once when coming near, sound 7 once when moving
				// away, and sound 10 on every draw within 0.02.
				if (StakeoutLineConfig.getInstance().getPromptRange() * horNum - stakeResult.getDistance() > 0.0001) {
					drawOffsetLines(canvas);
					
					if (!this.warnedNear) {
						StakeoutController.getInstance().playSoundIfEnabled(6);
						this.warnedNear = true;
					}
					
					if (stakeResult.getDistance() <= 0.02) {
						StakeoutController.getInstance().playSoundIfEnabled(10);
					}
				}
				else {
					if (this.warnedNear) {
						StakeoutController.getInstance().playSoundIfEnabled(7);
						this.warnedNear = false;
					}
				}
				
				canvas.drawText(String.format(Locale.CHINESE, "(%.3f)", stakeResult.getMileage()), realPt.x, realPt.y + 16 * markUnit, paint);
			}
			
			if (StakeoutPointConfig.getInstance().isShowTrack()) {
			}

			if(stakeResult != null)
			{
				// Checks the sideways offset rather than the distance to the target, so the guide
				// lines can be drawn twice in one call.
				if (StakeoutLineConfig.getInstance().getPromptRange() * 3 - Math.abs(stakeResult.getOffset()) > 0.0001) 
				{
					drawOffsetLines(canvas);
				}
			}
		}
	}
	
	private void drawOffsetLines(Canvas canvas)
	{
		if (currentLine == null) return;
		
		double range = StakeoutLineConfig.getInstance().getPromptRange();
		// A range below 0.01 draws no guide lines.
		if (range < 0.01) return;
		
		//画平行于线路的辅助线
		int horNum = 3;
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 0x9e, 0xdb));
		paint.setAntiAlias(true);
		
		// atan2 of the east and north differences gives the line bearing in radians from north,
		// and the two values below are the perpendiculars to its left and right.
		double angle = Math.atan2(currentLine.getEndEast() - currentLine.getStartEast(), currentLine.getEndNorth() - currentLine.getStartNorth());
		double angle1 = angle - Math.PI / 2; //左侧
		double angle2 = angle + Math.PI / 2; //右侧
		
		Point realPt1 = new Point(), realPt2 = new Point();
		double startNorth, startEast, endNorth, endEast;
		
		// Three lines on each side, at 1, 2 and 3 times the range from the line.
		for (int i = 0; i < horNum; i++) {
			startNorth = currentLine.getStartNorth() + (i + 1) * range * Math.cos(angle1);
			startEast = currentLine.getStartEast() + (i + 1) * range * Math.sin(angle1);
			endNorth = currentLine.getEndNorth() + (i + 1) * range * Math.cos(angle1);
			endEast = currentLine.getEndEast() + (i + 1) * range * Math.sin(angle1);
			realPt1 = MapProjector.getInstance().toScreenPoint(startNorth, startEast);
			realPt2 = MapProjector.getInstance().toScreenPoint(endNorth, endEast);
			canvas.drawLine(realPt1.x, realPt1.y, realPt2.x, realPt2.y, paint);
			
			startNorth = currentLine.getStartNorth() + (i + 1) * range * Math.cos(angle2);
			startEast = currentLine.getStartEast() + (i + 1) * range * Math.sin(angle2);
			endNorth = currentLine.getEndNorth() + (i + 1) * range * Math.cos(angle2);
			endEast = currentLine.getEndEast() + (i + 1) * range * Math.sin(angle2);
			realPt1 = MapProjector.getInstance().toScreenPoint(startNorth, startEast);
			realPt2 = MapProjector.getInstance().toScreenPoint(endNorth, endEast);
			canvas.drawLine(realPt1.x, realPt1.y, realPt2.x, realPt2.y, paint);
		}
	}
	
	public void loadLineLibrary()
	{
		//加载数据
		loadFromFile(ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL");
	}
	
	@Override
	public void reset()
	{
		// The file is deleted before saving because saveToFile refuses to write over an existing
		// file; an empty list leaves an empty file.
		String dataFile = ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL";
		
		File stakeoutFile = new File(dataFile);
		if (stakeoutFile.exists()) {
			stakeoutFile.delete();
		}
		
		saveToFile(dataFile);
	}
}
