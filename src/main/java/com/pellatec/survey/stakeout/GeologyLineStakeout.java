/*
 * Keeps one shared list of geology lines with automatic mileage turned off, and tracks a current
 * line index. It can add parallel offset copies of a line, and it draws all lines with the current
 * one highlighted. StakeNodeMaker reads the current line through getCurrentItem to build stake
 * nodes. StakeNodeMaker also relies on the boolean results of the move methods to decide whether
 * to rebuild. Setting the index directly clears StakeNodeMaker's file, while stepping with the
 * move methods does not.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.tagPolylineItem;

import java.io.File;
import java.util.Locale;

public class GeologyLineStakeout extends StakeLineFileManager {
	/**
	 * 单例模式
	 */
	private static GeologyLineStakeout instance = null;
	/**
	 * 当前线元
	 */
	private int currentIndex = -1;
	
	public static GeologyLineStakeout getInstance(){
		if(instance == null){
			instance = new GeologyLineStakeout();
			
			//里程不做自动递增
			instance.autoMileage = false;
		}
		return instance;
	}
	
	/**
	 * Adds nothing for a null seed or an offset below 0.0001; counts of zero or less add no copies
	 * on that side.
	 */
	public void addOffsetLines(tagPolylineItem seedItem, double offset, int rightCount, int leftCount){
		if(seedItem == null || offset < 0.0001){
			return;
		}
		double azimuth = seedItem.getAzimuth() * Math.PI / 180;
		for(int i=0; i<rightCount; i++){
			tagPolylineItem item = new tagPolylineItem();
			item.setName(String.format(Locale.CHINESE, "%s_R%d", seedItem.getName(), i + 1));
			item.setMileage(seedItem.getMileage());
			item.setAzimuth(seedItem.getAzimuth());
			// Each right copy is shifted (i+1)*offset at right angles to the azimuth, e.g. azimuth
			// 0 and offset 5 put R1 at east +5 and R2 at east +10, with north unchanged. Mileage,
			// azimuth and heights are copied from the seed.
			item.setStartNorth(seedItem.getStartNorth() - (i + 1) * offset * Math.sin(azimuth));
			item.setStartEast(seedItem.getStartEast() + (i + 1) * offset * Math.cos(azimuth));
			item.setStartHeight(seedItem.getStartHeight());
			item.setEndNorth(seedItem.getEndNorth() - (i + 1) * offset * Math.sin(azimuth));
			item.setEndEast(seedItem.getEndEast() + (i + 1) * offset * Math.cos(azimuth));
			item.setEndHeight(seedItem.getEndHeight());
			AddPolylineItem(item);
		}
		// Left copies mirror the right ones and are appended after them, e.g. L1 at east -5 for
		// the same example.
		for(int i=0; i<leftCount; i++){
			tagPolylineItem item = new tagPolylineItem();
			item.setName(String.format(Locale.CHINESE, "%s_L%d", seedItem.getName(), i + 1));
			item.setMileage(seedItem.getMileage());
			item.setAzimuth(seedItem.getAzimuth());
			item.setStartNorth(seedItem.getStartNorth() + (i + 1) * offset * Math.sin(azimuth));
			item.setStartEast(seedItem.getStartEast() - (i + 1) * offset * Math.cos(azimuth));
			item.setStartHeight(seedItem.getStartHeight());
			item.setEndNorth(seedItem.getEndNorth() + (i + 1) * offset * Math.sin(azimuth));
			item.setEndEast(seedItem.getEndEast() - (i + 1) * offset * Math.cos(azimuth));
			item.setEndHeight(seedItem.getEndHeight());
			AddPolylineItem(item);
		}
	}

	@Override
	public void setCurrentIndex(int index){
		currentIndex = index;
		// The index is stored unchecked; getCurrentItem returns null while it is out of range.
		StakeNodeMaker.getInstance().ClearFile();
	}
	/**
	 * Returns true only when the index moved, which StakeNodeMaker uses to decide whether to
	 * rebuild its nodes.
	 */
	public boolean moveToPrevious() {
		boolean bRet = false;
		if(currentIndex > 0){
			currentIndex--;
			bRet = true;
		}
		return bRet;
	}
	public boolean moveToNext() {
		boolean bRet = false;
		if(currentIndex < GetPolylineCount() - 1){
			currentIndex++;
			bRet = true;
		}
		return bRet;
	}
	/**
	 * Builds a new item on every call, filled from the list; null when the index is outside the
	 * list.
	 */
	public tagPolylineItem getCurrentItem(){
		tagPolylineItem orgItem = null;
		if(currentIndex >= 0 && currentIndex < GetPolylineCount()){
			orgItem = new tagPolylineItem();
			GetPolylineItem(currentIndex, orgItem);
		}
		return orgItem;
	}
	/**
	 * 加载GeologyLines
	 */
	public void loadLibrary(){
		ProjectManager projectManager = ProjectManager.getInstance();
		String filePath = projectManager.getDataDir() + "/GeologyLineLibrary.SL";
		loadFromFile(filePath);
	}
	
	@Override
	public void reset(){
		ProjectManager projectManager = ProjectManager.getInstance();
		String filePath = projectManager.getDataDir() + "/GeologyLineLibrary.SL";
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
		saveToFile(filePath);
	}
	
	/**
	 * The current line is red with 8*dp text; others are blue with 10*dp text. Both ends of each
	 * line carry its name.
	 */
	public void drawLines(Canvas canvas){
		MapProjector mapProject = MapProjector.getInstance();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		float dp = (float) (canvas.getWidth() / 240.0);
		tagPolylineItem item = new tagPolylineItem();
		for(int i=0; i<GetPolylineCount(); i++){
			if(i == currentIndex){
				paint.setColor(Color.RED);
				paint.setTextSize(8 * dp);
			}else{
				paint.setColor(Color.BLUE);
				paint.setTextSize(10 * dp);
			}
			
			// A failed fetch stops drawing the remaining lines.
			if(!GetPolylineItem(i, item)){
				return;
			}
			
			Point ptStart = mapProject.toPoint(item.getStartNorth(), item.getStartEast());
			Point ptEnd = mapProject.toPoint(item.getEndNorth(), item.getEndEast());
			canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, paint);
			canvas.drawText(
					String.format(Locale.CHINESE, "%s", item.getName()),
					ptStart.x + 2 * dp, ptStart.y + 2 * dp, paint);
			canvas.drawText(
					String.format(Locale.CHINESE, "%s", item.getName()),
					ptEnd.x + 2 * dp, ptEnd.y + 2 * dp, paint);
		}
	}
}
