/*
 * Holds one shared set of coordinate-conversion options, inherited from
 * CoordinateSystem_ConvertCalculateParameter, and stores them as XML in Convert.cfg under
 * ProjectManager's config directory. getInstance creates the object lazily with height fitting
 * mode 3 and both limits 0.1, the same values resetDefaults restores. load resets those values,
 * then walks the file with a pull parser and rebuilds the dotted path of open elements to decide
 * which setter receives each text. save deletes the file and rewrites it with the element names
 * that load looks for.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

//参数设置
public class ConvertConfig extends CoordinateSystem_ConvertCalculateParameter 
{
	public static ConvertConfig getInstance()
	{
		if (instance == null) 
		{
			instance = new ConvertConfig();
			instance.setNHeightFittingMode(3);
			instance.setDLimitH(0.1);
			instance.setDLimitV(0.1);

		}
		return instance;
	}
	
	/**
	 * Only these three values are reset; convert mode, both parameter modes and version keep what
	 * they held, so load leaves them unchanged when the file lacks those elements.
	 */
	public void resetDefaults(){
		
		this.setNHeightFittingMode(3);
		this.setDLimitH(0.1);
		this.setDLimitV(0.1);
		
	}
	
	public boolean load() 
	{
		int eventType = 0;
		XmlPullParser parser = Xml.newPullParser();
		InputStream istream = null;

		resetDefaults();
		String fileName = ProjectManager.getInstance().getConfigDir()
				+ "/Convert.cfg";
		File tmpFile = new File(fileName);

		// 判断文件是否存在
		if (!tmpFile.exists())
			return false;

		try {
			istream = new FileInputStream(tmpFile);
		} catch (FileNotFoundException e) {
			istream = null;
			e.printStackTrace();
		}

		if (istream != null) {
			try 
			{
				parser.setInput(istream, "UTF-8");
				eventType = parser.getEventType();
				
				String curNode = parser.getName();
				// parentNode is the dotted path of open elements, with HEAD having no dot; after
				// <HEAD><ConvertConfig><Ver> it reads HEAD.ConvertConfig.Ver, and readStr holds
				// the segment added last.
				String parentNode = "";
				String nodeValue = "";
				String readStr="";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
						case XmlPullParser.START_DOCUMENT: 
							break;
						case XmlPullParser.START_TAG:
							curNode = parser.getName();
							readStr = curNode;
							if (!curNode.equals("HEAD"))
								readStr = "."+curNode;
							
							parentNode = parentNode + readStr;
							break;
						case XmlPullParser.END_TAG:
							curNode = parser.getName();
							readStr = curNode;
							if (!curNode.equals("HEAD"))
								readStr = "."+curNode;
							
							// The closed element is removed from the path only when the last text
							// seen was neither empty nor a single newline.
							if(nodeValue!=null && !nodeValue.equals("") && !nodeValue.equals("\n")){
								parentNode = parentNode.replace(readStr, "");
							}
							
							readStr = "";
							// Clearing curNode stops whitespace text between elements from
							// matching an option name.
							curNode="";
							break;
						case XmlPullParser.TEXT:
							nodeValue = parser.getText();
							// The path is compared without its last segment, so text inside Ver
							// gives HEAD.ConvertConfig and curNode picks the field; for example
							// <LimitH>0.05</LimitH> inside Option sets the horizontal limit to
							// 0.05, and the segment is put back afterwards.
							String parentNodetmp = parentNode.replace(readStr, "");
							
							if (parentNodetmp.equals("HEAD.ConvertConfig")) 
							{
								if (curNode.equals("Ver")) {
									version = nodeValue;
								} 
							}
							else if (parentNodetmp.equals("HEAD.ConvertConfig.Option")) 
							{
								if (curNode.equals("ConvertMode")) 
								{
									setNConvertMode(GeoMath.toInt(nodeValue));
								} 
								else if(curNode.equals("HeightFittingMode"))
								{	
									setNHeightFittingMode(GeoMath.toInt(nodeValue));
								}
								else if (curNode.equals("Mode_SevenPar")) 
								{
									setNMode_SevenPar(GeoMath.toInt(nodeValue));
								}	
								else if (curNode.equals("Mode_FourPar")) 
								{
									setNMode_FourPar(GeoMath.toInt(nodeValue));
								}	
								else if (curNode.equals("LimitH")) {
									setDLimitH(GeoMath.toDouble(nodeValue));
								} else if (curNode.equals("LimitV")) {
									setDLimitV(GeoMath.toDouble(nodeValue));
								} 
							}					
							
							parentNode = parentNodetmp + readStr; 
													
							break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				istream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns true once the stream has opened, even if parsing stopped on an exception;
			// values read before the error stay set.
			return true;
		}

		return false;
	}

	public boolean save() 
	{
		XmlSerializer serializer;
		XmlWriter writer;
		FileWriter fw = null;

		String fileName = ProjectManager.getInstance().getConfigDir()+ "/Convert.cfg";
		File tmpFile = new File(fileName);

		// The old file is deleted, missing parent folders are made and an empty file is created,
		// all before the serializer writes into it.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		File tmpFilePath = tmpFile.getParentFile();
		tmpFilePath.mkdirs();

		try {
			tmpFile.createNewFile();
			serializer = Xml.newSerializer();
			writer = new XmlWriter(serializer);
			fw = new FileWriter(tmpFile);
			serializer.setOutput(fw);
			writer.writeStartDocument("UTF-8");
			writer.startTag("HEAD");
			{
				writer.startTag("ConvertConfig");
				{
					// version is written back as last loaded, or "0" if nothing was loaded; the
					// order of the tags below does not matter to load, which matches by path and
					// name.
					writer.writeTextTag("Ver", version);
					
					writer.startTag("Option");
					{
						writer.writeTextTag("ConvertMode", "" + getNConvertMode());
						writer.writeTextTag("HeightFittingMode", "" + getNHeightFittingMode());	
						
						writer.writeTextTag("Mode_FourPar", "" + getNMode_FourPar());
						writer.writeTextTag("Mode_SevenPar", "" + getNMode_SevenPar());	
												
						writer.writeTextTag("LimitH","" + getDLimitH());
						writer.writeTextTag("LimitV","" + getDLimitV());
					}
					writer.endTag("Option");
				}writer.endTag("ConvertConfig");
				
			}
			writer.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fw.close();

			StringResources.refreshFile(tmpFile.getPath());

		} catch (IOException e) {
			e.printStackTrace();
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e2) {
				}
			}
			return false;
		}
		return true;
	}	
	
	private static ConvertConfig instance=null;
	private String version="0";
	
}
