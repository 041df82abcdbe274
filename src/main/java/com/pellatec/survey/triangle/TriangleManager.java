/*
 * Holds the in-memory list of TriangleDefinition records that the triangle screens share through a
 * lazily created singleton, and reads and writes that list as comma-separated text. Each record is
 * one CRLF-ended line that starts with its type and name. The fields after that depend on type:
 * text for 0, nine point values for 1, datum, offset and vertical slope for 2, and datum, slope
 * and vertical slope for 3. loadDefault and saveDefault use TriangleNetLibrary.TIN in the project
 * data directory. loadFromFile replaces the whole list, and saveToFile writes only to a file that
 * does not yet exist.
 */
package com.pellatec.survey.triangle;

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

public class TriangleManager {

	/**
	 * Created on the first getInstance call; every caller of getInstance then shares this one
	 * list.
	 */
	private static TriangleManager instance = null;
	private ArrayList<TriangleDefinition> triangles = new ArrayList<TriangleDefinition>();

	public static TriangleManager getInstance()	{
		if (instance==null)	{
			instance = new TriangleManager();
		}
		return instance;
	}
	
	public void add(TriangleDefinition entry)
	{
		triangles.add(entry);
	}	
	
	public int size()
	{
		return triangles.size();
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0 to size()-1, such as -1.
	 */
	public TriangleDefinition get(int pos)
	{
		if(pos<0 || pos>=size())
			return null;
		
		return triangles.get(pos);
	}
	/**
	 * No range check here: an index outside the list makes ArrayList.remove throw; otherwise the
	 * result is always true.
	 */
	public boolean remove(int pos)
	{
		triangles.remove(pos);
		return true;
	}
	public boolean clear()
	{
		triangles.clear();
		return true;
	}
	
	public void loadDefault() {
		String path = ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN";     // 定义文件保存的路径
		loadFromFile(path);
	}
	
	/**
	 * Any existing file is deleted first because saveToFile does not write over an existing one.
	 */
	public void saveDefault()
	{
		String path = ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN";     // 定义文件保存的路径
		// 删除掉原来的文档，再生成新的
		File file = new File(path);
		if (file.exists())
		{
			file.delete();
		}
		this.saveToFile(path);
	}
	
	/**
	 * Writes one line per record and returns true once the stream is closed and
	 * StringResources.scanFile has run. Returns false if the file already exists or an IOException
	 * occurs.
	 */
	public boolean saveToFile(String filename)
	{
		boolean ret = false;
		File file = new File(filename);
		// 目标文件不存在
		if (!file.exists())
		{
			try
			{
				FileOutputStream fileAppend = new FileOutputStream(filename);
				try
				{
				for(int i=0; i<size(); ++i)
				{
					// 生成记录行
					TriangleDefinition it = triangles.get(i);
					String line;
					switch(it.type)
					{
					// Type 0 keeps only its text, written as "0,name,text," plus CRLF.
					case 0:
						line = String.format(Locale.CHINESE, "%d,%s,%s,\r\n", 
								it.type, it.name, it.text);
						break;
					case 1:
						line = String.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,\r\n", 
								it.type, it.name, 
								it.pointsData.getPt1North(), it.pointsData.getPt1East(), it.pointsData.getPt1Height(), 
								it.pointsData.getPt2North(), it.pointsData.getPt2East(), it.pointsData.getPt2Height(), 
								it.pointsData.getPt3North(), it.pointsData.getPt3East(), it.pointsData.getPt3Height()
							);
						break;
					// For example, name A, datum 100, 200, 50, offset values 110, 205, 51 and
					// vertical slope 0.02 give
					// 2,A,100.0000,200.0000,50.0000,110.0000,205.0000,51.0000,0.020000, followed
					// by a comma and CRLF.
					case 2:
						line = String.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.6f,\r\n", 
								it.type, it.name, 
								it.datumData.getDatumNorth(), it.datumData.getDatumEast(), it.datumData.getDatumHeight(), 
								it.offsetData.getDx(), it.offsetData.getDy(), it.offsetData.getDh(),
								it.datumData.getVerticalSlope()
							);
						break;
					// Type 3 carries the datum plus slope and vertical slope, both slopes written
					// to six decimals.
					case 3:
						line = String.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.6f,%.6f,\r\n", 
								it.type, it.name, 
								it.datumData.getDatumNorth(), it.datumData.getDatumEast(), it.datumData.getDatumHeight(), 
								it.datumData.getSlope(),
								it.datumData.getVerticalSlope()
							);
						break;
					// This continue applies to the for loop, so a record of unknown type is
					// skipped and no line is written for it.
					default:
						continue;
					}
					
					// getBytes uses the platform default charset, the same one the new String in
					// loadFromFile decodes with.
					fileAppend.write(line.getBytes());
				}
				}
				finally
				{
				// The finally closes the stream even when a write throws; the IOException still
				// reaches the outer catch, so ret stays false.
				fileAppend.close();
				}
				
				// 对写好的文件做后续处理
				StringResources.scanFile(file.getPath());
				ret = true;
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * The list is cleared first, so an empty filename, a missing file or a read error returns
	 * false with the list left empty.
	 */
	public boolean loadFromFile(String filename)
	{
		boolean ret = false;
		triangles.clear();
		filename.trim();
		if (filename.isEmpty()==false) 
		{
			File file = new File(filename);
			if (file.exists())
			{
				try
				{
					FileInputStream fileIn = new FileInputStream(filename);
					byte[] buffer = new byte[1024];
					// 字节流
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int len = -1;
					try
					{
						try
						{
						// The whole file is read into memory, 1024 bytes at a time, before any
						// parsing.
						while((len = fileIn.read(buffer)) != -1)
						{

							out.write(buffer, 0, len);
						}
						}
						finally
						{
						fileIn.close();
						}
						out.close();
						byte[] data = out.toByteArray();
						String content = new String(data);
						
						// 拆分数据行
						String[] lines = content.split("\r\n");
						for(int i=0; i<lines.length; ++i)
						{
							String[] fields = lines[i].split(",");
							// Lines with fewer than three fields, such as blank lines, are
							// skipped.
							if (fields==null || fields.length<3)
								continue;
							
							// 创建新对象
							TriangleDefinition it = new TriangleDefinition();
							it.type = GeoMath.parseInt(fields[0]);
							it.name = fields[1];
							switch(it.type)
							{
							case 0:
								it.text = fields[2];
								break;
							case 1:
								// A type 1 line needs all eleven fields; a short one is skipped,
								// because continue here continues the for loop and never reaches
								// add.
								if (fields.length < 11)
									continue;
								it.pointsData.setPt1North( GeoMath.parseDouble(fields[2]) );
								it.pointsData.setPt1East( GeoMath.parseDouble(fields[3]) );
								it.pointsData.setPt1Height( GeoMath.parseDouble(fields[4]) );
								it.pointsData.setPt2North( GeoMath.parseDouble(fields[5]) );
								it.pointsData.setPt2East( GeoMath.parseDouble(fields[6]) );
								it.pointsData.setPt2Height( GeoMath.parseDouble(fields[7]) );
								it.pointsData.setPt3North( GeoMath.parseDouble(fields[8]) );
								it.pointsData.setPt3East( GeoMath.parseDouble(fields[9]) );
								it.pointsData.setPt3Height( GeoMath.parseDouble(fields[10]) );
								break;
							case 2:
								// A type 2 line needs nine fields; its slope is not stored in the
								// file, so it is set to 0.
								if (fields.length < 9)
									continue;
								it.datumData.setDatumNorth( GeoMath.parseDouble(fields[2]) );
								it.datumData.setDatumEast( GeoMath.parseDouble(fields[3]) );
								it.datumData.setDatumHeight( GeoMath.parseDouble(fields[4]) );
								it.offsetData.setDx( GeoMath.parseDouble(fields[5]) );
								it.offsetData.setDy( GeoMath.parseDouble(fields[6]) );
								it.offsetData.setDh( GeoMath.parseDouble(fields[7]) );
								it.datumData.setSlope( 0 );
								it.datumData.setVerticalSlope( GeoMath.parseDouble(fields[8]) );
								break;
							case 3:
								it.datumData.setDatumNorth( GeoMath.parseDouble(fields[2]) );
								it.datumData.setDatumEast( GeoMath.parseDouble(fields[3]) );
								it.datumData.setDatumHeight( GeoMath.parseDouble(fields[4]) );
								it.datumData.setSlope( GeoMath.parseDouble(fields[5]) );
								it.datumData.setVerticalSlope( GeoMath.parseDouble(fields[6]) );
								break;
							default:
								continue;
							}
							// Records are added in file order, so list positions follow line order
							// apart from skipped lines.
							add(it);
						}
						// True once the file has been read and parsed, even if every line was
						// skipped.
						ret = true;
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
