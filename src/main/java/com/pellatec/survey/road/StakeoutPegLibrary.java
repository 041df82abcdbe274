/*
 * Keeps an in-memory list of stakeout peg records, shared through one lazily created instance, and
 * stores it as a text file of comma-separated lines. Callers change the list with add, set, remove
 * and clear. deleteAndSave then writes the list to a temporary file and swaps it in for the
 * library file under the project data directory. reloadFromDisk or loadFromFile replace the whole
 * list with what a file holds. Each record becomes one CRLF-terminated line of 17 fields, and
 * loading reads the same layout, so the write order and the parse order must change together.
 */
package com.pellatec.survey.road;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class StakeoutPegLibrary {
	private static StakeoutPegLibrary instance = null;
	
	/**
	 * Creates the instance on the first call, and every later call returns that same object, so
	 * all callers share one record list.
	 */
	public static StakeoutPegLibrary getInstance(){
		if(null == instance){
			instance = new StakeoutPegLibrary();
		}
		return instance;
	}
	
	private ArrayList<StakeoutPegRecord>records = new ArrayList<StakeoutPegRecord>();
	
	public void add(StakeoutPegRecord rec){
		records.add(rec);
	}
	
	public void set(int i, StakeoutPegRecord rec){
		records.set(i, rec);
	}
	
	public int size(){
		return records.size();
	}
	
	public StakeoutPegRecord get( int i){
		return records.get(i);
	}
	
	/**
	 * The index must be valid, or ArrayList.remove throws IndexOutOfBoundsException; whenever the
	 * method returns, it returns true.
	 */
	public boolean remove(int index){
		records.remove(index);
		return true;
	}
	
	public boolean clear(){
		records.clear();
		return true;
	}
	
	/**
	 * loadFromFile empties the list first, so if the library file is missing the list ends up
	 * empty.
	 */
	public void reloadFromDisk(){
		String filePath = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		loadFromFile(filePath);
	}
	
	public void deleteAndSave(){
		String filePath = ProjectManager.getInstance().getDataDir() + "/BridgeHdmLibrary.XDM";
		
		File file = new File(filePath);
		File written = new File(filePath + ".tmp");
		// saveToFile writes nothing over an existing file, so the library goes to a fresh file
		// first; the old file is deleted and replaced only once that write has succeeded.
		written.delete();
		// If the write fails, the method returns here and the old library file is left as it was.
		if (!saveToFile(written.getPath())) return;
		if( file.exists()){
			file.delete();
		}
		
		written.renameTo(file);
		StringResources.refreshFile(filePath);
	}
	
	/**
	 * Returns false when the file already exists or cannot be written; a write error is printed.
	 */
	public boolean saveToFile(String filePath){
		boolean bSaved = false;
		
		File file = new File(filePath);
		
		// An existing file is never overwritten; the method returns false without writing
		// anything.
		if( !file.exists()){
			try {
				//如果文件不存在，则新建一个
				FileOutputStream fout = new FileOutputStream(filePath);
				try {
				
				for(int i=0; i < size(); i ++){
					StakeoutPegRecord rec = records.get(i);
					
					// The field order must match indices 0 to 16 in loadFromFile. Coordinates get
					// four decimals, azimuth and offset eight, and scale two. Locale.CHINESE keeps
					// '.' as the decimal mark, so no number contains a comma that would break the
					// split on commas.
					String recStr = String.format(Locale.CHINESE, 
							"%.4f,%.8f,%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.8f,%s,%.2f,%d\r\n",
							rec.mileage, rec.azimuth, rec.pointName,
							rec.pegCoord.getDx(), rec.pegCoord.getDy(), rec.pegCoord.getDh(), rec.remark,
							rec.startCoord.getDx(), rec.startCoord.getDy(), rec.startCoord.getDh(),
							rec.endCoord.getDx(), rec.endCoord.getDy(), rec.endCoord.getDh(),
							rec.offset, rec.tag, rec.scale, rec.kind);
					
					// Uses the platform default charset, as does the String that loadFromFile
					// builds from the bytes.
					fout.write(recStr.getBytes()); //把string转byte写入文件
				}
				} finally {
					fout.close();
				}
				
				StringResources.refreshFile(file.getPath());
				
				bSaved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bSaved;
	}
	
	public boolean loadFromFile(String filePath){
		boolean bLoaded = false;
		
		// The list is emptied even when the path is empty or the file does not exist, so a load
		// that finds nothing leaves no records.
		records.clear();
		
		filePath.trim();
		if( !filePath.isEmpty()){
			File file = new File( filePath);
			if( file.exists()){
				try {
					FileInputStream fin = new FileInputStream( filePath);
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					
					//把整个文件读取到内存
					int len = -1; //返回读取到的字节数
					
					try {
					while( (len = fin.read(buffer)) != -1){
						bout.write(buffer,0,len);
					}
					} finally {
					//关闭文件
					fin.close();
					}
					bout.close();
					
					String txtData = new String(bout.toByteArray());
					
					// Splits on CRLF, the terminator saveToFile writes; split drops the trailing
					// empty piece after the last line.
					String[] arrayline = txtData.split("\r\n");
					
					for( int i=0; i < arrayline.length; i++){
						String line = arrayline[i];
						
						String[] arrayField = line.split(",");
						
						// Lines with fewer than 17 fields are skipped silently, and any fields
						// after index 16 are ignored.
						if( null != arrayField && arrayField.length >= 17){
							StakeoutPegRecord rec = new StakeoutPegRecord();
							rec.mileage = GeoMath.parseDouble( arrayField[0]);
							rec.azimuth = GeoMath.parseDouble( arrayField[1]);
							rec.pointName = arrayField[2];
							rec.pegCoord.setDx(GeoMath.parseDouble(arrayField[3]));
							rec.pegCoord.setDy(GeoMath.parseDouble(arrayField[4]));
							rec.pegCoord.setDh(GeoMath.parseDouble(arrayField[5]));
							rec.remark = arrayField[6];
							rec.startCoord.setDx(GeoMath.parseDouble(arrayField[7]));
							rec.startCoord.setDy(GeoMath.parseDouble(arrayField[8]));
							rec.startCoord.setDh(GeoMath.parseDouble(arrayField[9]));
							rec.endCoord.setDx(GeoMath.parseDouble(arrayField[10]));
							rec.endCoord.setDy(GeoMath.parseDouble(arrayField[11]));
							rec.endCoord.setDh(GeoMath.parseDouble(arrayField[12]));
							rec.offset = GeoMath.parseDouble(arrayField[13]);
							rec.tag = arrayField[14];
							rec.scale = GeoMath.parseDouble(arrayField[15]);
							rec.kind = GeoMath.parseInt(arrayField[16]);
							
							records.add(rec);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				bLoaded = true;
			}
		}
		
		return bLoaded;
	}
}
