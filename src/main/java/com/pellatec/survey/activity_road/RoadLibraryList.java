/*
 * Keeps the road library as one shared, lazily created list of entries and persists it as text in
 * RoadLibrary.SR under the project data directory. Each entry is written as a CRLF-ended line
 * 'name,mileage,offset,filePath,' with four decimals and read back by splitting on CRLF and
 * commas. saveDefault deletes the old file first because saveToFile writes only when the target
 * does not yet exist; loadFromFile clears the list before reading, so a missing file leaves it
 * empty.
 */
package com.pellatec.survey.activity_road;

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

public class RoadLibraryList 
{
	private static RoadLibraryList instance = null;
	private ArrayList<RoadLibraryItem> items = null;
	
	public RoadLibraryList()
	{
		items = new ArrayList<RoadLibraryItem>();
	}
	
	public static RoadLibraryList getInstance()
	{
		// Created on the first call and returned to every later caller.
		if( instance == null ) 
		{
			instance = new RoadLibraryList();
		}
        
		return instance;
	}
	
	public void addItem(RoadLibraryItem item)
	{
		items.add(item);
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public RoadLibraryItem getItem( int index )
	{
		return items.get(index);
	}
	
	/**
	 * Deletes the data file at the stored path before dropping the record and returns true
	 * whenever it does not throw; an out-of-range index throws from getItem before anything is
	 * deleted.
	 */
	public boolean removeItem( int index )
	{
		// delete data file
		String filePath = this.getItem(index).filePath;
    	File file = new File(filePath);
    	if( file.exists() && file.isFile())
    	{
    		file.delete();
    	}
    	// delete record
		items.remove(index);
		return true;
	}
	
	public void loadDefault()
	{
		// load default road library
		String libPath = "";
		libPath = ProjectManager.getInstance().getDataDir();
		libPath += "/RoadLibrary.SR";
		this.loadFromFile(libPath);
	}
	
	public void saveDefault()
	{
		// save road libary
		String libPath = "";
		libPath = ProjectManager.getInstance().getDataDir();
		libPath += "/RoadLibrary.SR";
		File file = new File(libPath);
		
		if( file.exists() )
		{
			file.delete();
		}
		
		this.saveToFile(libPath);
		
	}
	
	public boolean saveToFile(String filepath)
	{
        File file = new File(filepath);
        // An existing file makes this return false without writing, which is why saveDefault
        // deletes it first.
        if( !file.exists() )
        {
			FileOutputStream outputStream = null;
			try 
			{
				//创建文件
		         
		        outputStream = new FileOutputStream(filepath);
		        //遍历
		        for(int i=0; i<this.getCount(); i++)
		        {
		        	RoadLibraryItem item = items.get(i);
		        	
		        	// Example: name 'R1', mileage 100, offset 2.5, path '@/R1.rec' becomes
		        	// 'R1,100.0000,2.5000,@/R1.rec,' plus CRLF; a comma inside a name or path
		        	// would shift the fields when read back. The bytes use the platform default
		        	// charset, matching loadFromFile.
		        	String strSRItem = String.format(Locale.CHINESE,
		                      "%s,%.4f,%.4f,%s,\r\n", 
		                      item.name,
		                      item.mileage,
		                      item.offset,
                              item.filePath );
					//写入文件
			         outputStream.write(strSRItem.getBytes());
		        }
		        outputStream.close();
				StringResources.scanFile(file.getPath());
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				if( outputStream != null )
				{
					try
					{
						outputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			return true;
        }
        return false;
	}
	
	public boolean loadFromFile(String filepath)
	{
		// Cleared first, so a missing file or a read error leaves an empty list.
		items.clear();
		boolean loadOK = false;
		filepath.trim();
		
		if(!filepath.isEmpty())
		{
			//判断文件是否存在
	        File file = new File(filepath);
	        if(file.exists())
	        {
	
	        	FileInputStream fis = null;
				try 
				{
					fis = new FileInputStream(filepath);
					
					byte[] buffer = new byte[1024];    
			        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			        int len = -1;    
				    while ((len = fis.read(buffer)) != -1)
				    {    
				      outputStream.write(buffer, 0, len);    
				    }    
				    fis.close();
				    outputStream.close();
				      
				    byte[] data = outputStream.toByteArray(); //得到输入流的字节 
				    
				    // Decoded with the platform default charset, the same one saveToFile encodes
				    // with.
				    String sourString = new String(data);
				    
				    // one entry per line: name,mileage,offset,file path,
				    String [] lines = sourString.split("\r\n");
				    
				    for( int i=0; i<lines.length; i++)
				    {
				    	// split drops the trailing empty field after the last comma, so a
				    	// well-formed line gives exactly four words; shorter lines, such as an
				    	// empty one, are skipped, and fields past the fourth are ignored.
				    	String []words = lines[i].split(",");
				         
			            if(words != null )
			            { 
			            	if( words.length >= 4 )
			            	{
			    		    	RoadLibraryItem item = new RoadLibraryItem();
			    		    	
			    		    	int lastpart = 2;
			    		    	
			    		    	item.name = words[0];
			    		    	item.mileage = GeoMath.parseDouble(words[lastpart-1]);
			    		    	item.offset = GeoMath.parseDouble(words[lastpart]);
			    		    	
			    		    	// last part should be file path
			    		    	lastpart = 3;
			    		    	item.filePath = words[lastpart];
			    		        items.add(item);
			            	}
			            }
				    }
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
	    		
				finally
				{
					if( fis != null )
					{
						try
						{
							fis.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
		        // true only means the file existed; it is also set after an IOException, in which
		        // case no lines were parsed and the list stays empty.
		        loadOK = true;
	        }
		}
		
		return loadOK;
	}
}
