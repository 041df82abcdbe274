/*
 * Reads and writes the segment list kept by CStakeLineManage as comma-separated text records with
 * CRLF line ends, and keeps segment mileages consistent. saveToFile writes name, start N/E/H, end
 * N/E/H, mileage, start name and end name in display units, and loadFromFile parses that same
 * layout back and then calls recalcMileage. importLegacyFile reads a wider 11-field layout of raw
 * numbers and switches autoMileage off so the file's mileages stand, while importPointList joins
 * consecutive points into segments. Every loader first clears the list, so a failed load leaves it
 * empty, and autoMileage decides whether recalcMileage rewrites mileages.
 */
package com.pellatec.survey.stakeout;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.tagPolylineItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StakeLineFileManager extends CStakeLineManage {
	/**
	 * When true, recalcMileage chains each segment's mileage from the one before it;
	 * importLegacyFile turns it off and setAutoMileage turns it back on.
	 */
	protected boolean autoMileage;
	
	public StakeLineFileManager() {
		this.autoMileage = true;
	}

	/**
	 * Both hooks do nothing here; StakeoutManager overrides setCurrentIndex and reset.
	 */
	public void setCurrentIndex(int index)
	{
	}

	public void reset()
	{
	}

	/**
	 * 保存线路文件，文件已存在时不写入
	 */
	public boolean saveToFile(String filePath)
	{
		//文件路径验证
		File file = new File(filePath);
		// An existing file is never overwritten, so a caller that wants to replace it must delete
		// it first, as StakeoutManager.reset does.
		if (file.exists()) return false;
		
		//写入文件
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			
			// One item is reused for every index, and GetPolylineItem refills it each pass.
			tagPolylineItem polyItem = new tagPolylineItem();
			for (int i = 0; i < GetPolylineCount(); i++) {
				GetPolylineItem(i, polyItem);
				
				// The fixed locale keeps '.' as the decimal mark so numbers never collide with the
				// ',' field separator; each record ends in ",\r\n", and String.split drops that
				// trailing empty field, so loadFromFile sees 10 fields per record.
				String strTemp = String.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%s,\r\n", polyItem.getName(),
						GeoMath.toDisplayUnit(polyItem.getStartNorth()), GeoMath.toDisplayUnit(polyItem.getStartEast()), GeoMath.toDisplayUnit(polyItem.getStartHeight()),
						GeoMath.toDisplayUnit(polyItem.getEndNorth()), GeoMath.toDisplayUnit(polyItem.getEndEast()), GeoMath.toDisplayUnit(polyItem.getEndHeight()), 
						GeoMath.toDisplayUnit(polyItem.getMileage()), polyItem.getStartName(), polyItem.getEndName());
				
				// getBytes uses the platform default charset, and loadFromFile decodes with the
				// same default.
				fos.write(strTemp.getBytes());
			}

			fos.close(); //关闭流			
			
			// Reached only after every record was written and the stream closed.
			StringResources.notifyFileChanged(file.getPath());
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { }
			}
		}
		
		// True means the file did not exist beforehand and was written; write errors are
		// printed and return false.
		return true;
	}

	/**
	 * 从文件读取线路
	 */
	public boolean loadFromFile(String filePath)
	{
		boolean res = false;
		
		//清除数据
		ClearFile();
		
		//文件验证
		filePath.trim();
		// ClearFile has already run, so an empty path or a missing file returns false with the
		// list emptied.
		if (filePath.isEmpty() || !new File(filePath).exists()) return res;
		
		//读取数据
		try {
			FileInputStream fin = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int bytes_read;
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
			
			while ((bytes_read = fin.read(buffer)) != -1) {
				fileBytes.write(buffer, 0, bytes_read);
			}
			
			fin.close();
			fileBytes.close();
			
			// Records must be separated by CRLF as saveToFile writes them; a blank line splits to
			// a single field and is dropped by the length check.
			String datas = new String(fileBytes.toByteArray());
			String[] lines = datas.split("\r\n");
			
			//处理数据
			tagPolylineItem polyItem;
			String[] items;
			for (int i = 0; i < lines.length; i++) {
				// A record needs at least 7 fields (the name and six coordinates); mileage and the
				// two point names are optional.
				items = lines[i].split(",");
				
				//数据有效性验证
				if (items == null || items.length < 7) continue;
				
				// A fresh item per record, so no two list entries share one instance.
				polyItem = new tagPolylineItem();
				
				polyItem.setName(items[0]);
				polyItem.setStartNorth(GeoMath.parseDisplayValue(items[1]));
				polyItem.setStartEast(GeoMath.parseDisplayValue(items[2]));
				polyItem.setStartHeight(GeoMath.parseDisplayValue(items[3]));
				polyItem.setEndNorth(GeoMath.parseDisplayValue(items[4]));
				polyItem.setEndEast(GeoMath.parseDisplayValue(items[5]));
				polyItem.setEndHeight(GeoMath.parseDisplayValue(items[6]));
				
				// Missing fields fall back: "P,1,2,3,4,5,6" loads with mileage 0 and empty start
				// and end names.
				polyItem.setMileage(GeoMath.parseDisplayValue(items.length > 7 ? items[7] : "0"));
				polyItem.setStartName(items.length > 8 ? items[8] : "");
				polyItem.setEndName(items.length > 9 ? items[9] : "");
				
				AddPolylineItem(polyItem);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		//最终结果确认
		if (GetPolylineCount() > 0) {
			// Read errors are only printed, so rows parsed before an error still count. With
			// autoMileage on, every segment after the first takes its mileage from the chain, and
			// only the first file mileage survives.
			recalcMileage();
			
			res = true;
		}
		
		return res;
	}
	
	/**
	 * 导入线路文件，里程取自文件，并关闭自动里程
	 */
	public boolean importLegacyFile(String filePath)
	{
		boolean res = false;
		
		//清除数据
		ClearFile();
		
		//文件验证
		filePath.trim();
		if (filePath.isEmpty() || !new File(filePath).exists()) return res;
		
		// Cleared before reading, so auto mileage stays off even when no rows load; this method
		// also never calls recalcMileage.
		this.autoMileage = false;
		
		//读取数据
		try {
			FileInputStream fin = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int bytes_read;
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
			
			while ((bytes_read = fin.read(buffer)) != -1) {
				fileBytes.write(buffer, 0, bytes_read);
			}
			
			fin.close();
			fileBytes.close();
			
			String datas = new String(fileBytes.toByteArray());
			String[] lines = datas.split("\r\n");
			
			//处理数据
			tagPolylineItem polyItem;
			String[] items;
			for (int i = 0; i < lines.length; i++) {
				// Needs at least 11 fields: 0 start name, 1–3 start N/E/H, 5 end name, 6–8 end
				// N/E/H, 10 mileage; fields 4 and 9 are not read. Numbers go through parseDouble,
				// not the display-unit parser used by loadFromFile.
				items = lines[i].split(",");
				
				//数据有效性验证
				if (items == null || items.length < 11) continue;
				
				polyItem = new tagPolylineItem();
				
				// The segment name joins both point names, for example "K1" and "K2" give "K1-K2".
				polyItem.setName(items[0] + "-" + items[5]);
				polyItem.setStartNorth(GeoMath.parseDouble(items[1]));
				polyItem.setStartEast(GeoMath.parseDouble(items[2]));
				polyItem.setStartHeight(GeoMath.parseDouble(items[3]));
				polyItem.setEndNorth(GeoMath.parseDouble(items[6]));
				polyItem.setEndEast(GeoMath.parseDouble(items[7]));
				polyItem.setEndHeight(GeoMath.parseDouble(items[8]));
				
				polyItem.setMileage(GeoMath.parseDouble(items[10]));
				polyItem.setStartName(items[0]);
				polyItem.setEndName(items[5]);
				
				AddPolylineItem(polyItem);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		//最终结果确认
		if (GetPolylineCount() > 0) {
			res = true;
		}
		
		return res;
	}
	
	/**
	 * 自适应里程设置
	 * 可实现里程的批量设定
	 */
	public boolean isAutoMileage()
	{
		return this.autoMileage;
	}
	public void setAutoMileage(boolean auto)
	{
		this.autoMileage = auto;
		// Turning auto on rebuilds mileages at once; turning it off makes recalcMileage return
		// early and leaves the current values.
		recalcMileage();
	}
	
	/**
	 * 重新计算里程值
	 */
	public void recalcMileage()
	{
		if (!this.autoMileage) return;
		
		tagPolylineItem polyItem = new tagPolylineItem();
		double mileage = 0;
		for (int i = 0; i < GetPolylineCount(); i++) {
			GetPolylineItem(i, polyItem);
			
			// The first segment keeps its own mileage as the chain start. Example: segment 0 at
			// 100 with length 50 and segment 1 with length 30 give segment 1 the mileage 150 and
			// segment 2 the mileage 180.
			if (i != 0) polyItem.setMileage(mileage);
			mileage = polyItem.getMileage() + polyItem.getLength();
			
			// The item is a reused copy, so the change only reaches the list through
			// SetPolylineItem.
			SetPolylineItem(i, polyItem);
		}
	}
	
	/**
	 * 从点列表中导入
	 */
	public boolean importPointList(String filePath, double startMileage)
	{
		boolean res = false;
		
		//清除数据
		ClearFile();
		
		//文件验证
		filePath.trim();
		if (filePath.isEmpty() || !new File(filePath).exists()) return res;
		
		//读取数据
		List<CoordinateLabel> points = new ArrayList<>();
		
		try {
			FileInputStream fin = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int bytes_read;
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
			
			while ((bytes_read = fin.read(buffer)) != -1) {
				fileBytes.write(buffer, 0, bytes_read);
			}
			
			fin.close();
			fileBytes.close();
			
			// Decoded explicitly as UTF-8, unlike the two other loaders, which use the platform
			// default.
			String datas = new String(fileBytes.toByteArray(), "UTF-8");
			String[] lines = datas.split("\r\n");
			
			//处理数据
			CoordinateLabel labelValue;
			String[] items;
			for (int i = 0; i < lines.length; i++) {
				// Each point needs name, x, y and h; a fifth field becomes the remark. x is later
				// used as north and y as east.
				items = lines[i].split(",");
				
				//数据有效性验证
				if (items == null || items.length < 4) continue;
				
				labelValue = new CoordinateLabel();
				
				labelValue.text = items[0];
				labelValue.position.setDx(GeoMath.parseDisplayValue(items[1]));
				labelValue.position.setDy(GeoMath.parseDisplayValue(items[2]));
				labelValue.position.setDh(GeoMath.parseDisplayValue(items[3]));
				if (items.length > 4) labelValue.remark = items[4];
				
				points.add(labelValue);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		//最终结果确认
		if (points.size() < 2) return false;
		
		// Fewer than two points returns false, and the list has already been cleared.
		CoordinateLabel startPt, endPt;
		tagPolylineItem polyItem;
		// Consecutive points become segments, so n points give n-1 segments named "start-end".
		for (int i = 0; i < points.size() - 1; i++) {
			startPt = points.get(i);
			endPt = points.get(i + 1);
			
			polyItem = new tagPolylineItem();
			
			polyItem.setName(String.format("%s-%s", startPt.text, endPt.text));
			polyItem.setStartNorth(startPt.position.getDx());
			polyItem.setStartEast(startPt.position.getDy());
			polyItem.setStartHeight(startPt.position.getDh());
			polyItem.setEndNorth(endPt.position.getDx());
			polyItem.setEndEast(endPt.position.getDy());
			polyItem.setEndHeight(endPt.position.getDh());
			polyItem.setMileage(startMileage);
			polyItem.setStartName(startPt.text);
			polyItem.setEndName(endPt.text);
			
			// startMileage is a local copy that grows by the horizontal length only, ignoring
			// height. Example: points (0,0), (3,4), (3,10) starting at 0 give mileages 0 and 5,
			// and the running total ends at 11.
			startMileage += Math.sqrt(Math.pow(polyItem.getEndNorth() - polyItem.getStartNorth(), 2) +
									  	  Math.pow(polyItem.getEndEast() - polyItem.getStartEast(), 2));
			
			AddPolylineItem(polyItem);
		}
		
		// With autoMileage on, the mileages after the first are recomputed from getLength.
		recalcMileage();
		res = true;
		
		return res;
	}
}
