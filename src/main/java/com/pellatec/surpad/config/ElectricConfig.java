/*
 * Keeps one shared set of point names, point type and index, selection points, survey type and a
 * line file name, and stores them as flat XML in Electric.cfg under ProjectManager's config
 * directory. Setters change only memory, except setSurveyType, which calls save at once and so
 * also writes every other pending change. load resets the point fields, then gives each text event
 * to the field named by the most recent start tag, ignoring nesting. The enabled flag is never
 * written or read, so it lasts only as long as the object.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricConfig 
{
	public static ElectricConfig getInstance()
	{	
		if(instance==null)
			instance=new ElectricConfig();
		
		return instance;
	}

	public int getSurveyType() {
		// A negative type is replaced by 0 and stored, so callers never get a negative value; -1
		// read from the file becomes 0 here.
		if(this.surveyType<0)
			surveyType=0;
		
		return surveyType;
	}

	public void setSurveyType(int surveyType) {
		this.surveyType = surveyType;
		save();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Accessor names differ from the fields: tower number is ptJName, second tower number is
	 * ptZName, merge code is ptFName and type index is ptType.
	 */
	public String getTowerNumber() {
		return ptJName;
	}

	public void setTowerNumber(String ptJName) {
		this.ptJName = ptJName;
	}

	public String getSecondTowerNumber() {
		return ptZName;
	}

	public void setSecondTowerNumber(String ptZName) {
		this.ptZName = ptZName;
	}

	public String getMergeCode() {
		return ptFName;
	}

	public void setMergeCode(String ptFName) {
		this.ptFName = ptFName;
	}

	public int getTypeIndex() {
		return ptType;
	}

	public void setTypeIndex(int ptType) {
		this.ptType = ptType;
	}
	
	public void setPointIndex(int surveyPtIndex)
	{
		this.surveyPtIndex=surveyPtIndex;
	}
	
	public int getPointIndex()
	{
		return this.surveyPtIndex;
	}	
	
	/**
	 * Second house point is ptAfterSel and first house point is ptBeforSel.
	 */
	public String getSecondHousePoint() {
		return ptAfterSel;
	}

	public void setSecondHousePointName(String ptAfterSel) {
		this.ptAfterSel = ptAfterSel;
	}

	public String getFirstHousePoint() {
		return ptBeforSel;
	}

	public void setFirstHousePointName(String ptBeforSel) {
		this.ptBeforSel = ptBeforSel;
	}
	
	/**
	 * Restores seven fields to the same values as their initializers; surveyType, selectPegType,
	 * electricLineFileName and enabled keep their current values.
	 */
	private  void resetDefaults()
	{		
		this.ptJName="J0";
		this.ptZName="Z0";
		this.ptFName="0";
		this.ptType=2;
		this.surveyPtIndex=0;
		this.ptAfterSel="";
		this.ptBeforSel="";				
	}
	
	public boolean save() 
	{
		File aFile=null;
		
		try {
			String filePath=ProjectManager.getInstance().getConfigDir() + "/Electric.cfg";
			// FileUtils.createFile supplies the target; when it returns null nothing is written
			// and save returns false.
			aFile=FileUtils.createFile(filePath);
			// This version is written to Ver only; load never reads it back.
			String fileVersion = "1.0.1.1";
			if (aFile != null) {
				XmlSerializer serializer = Xml.newSerializer();
				XmlWriter xmlWriter = new XmlWriter(serializer);
				FileWriter writer = new FileWriter(aFile);
				try {
				serializer.setOutput(writer);
				xmlWriter.writeStartDocument("UTF-8");
				xmlWriter.startTag("HEAD");
				{
					xmlWriter.startTag("ElectricSurvey");
					xmlWriter.writeTextTag("Ver", fileVersion);
					xmlWriter.writeTextTag("SurveyType", String.valueOf(this.surveyType));
					xmlWriter.writeTextTag("PtJName", this.ptJName);
					xmlWriter.writeTextTag("PtZName", this.ptZName);
					xmlWriter.writeTextTag("PtFName", this.ptFName);
					xmlWriter.writeTextTag("PtType", String.valueOf(this.ptType));
					xmlWriter.writeTextTag("SurveyPtIndex", String.valueOf(this.surveyPtIndex));
					xmlWriter.writeTextTag("SelectPegType", String.valueOf(this.selectPegType));

					xmlWriter.writeTextTag("PtAfterSel", this.ptAfterSel);
					xmlWriter.writeTextTag("PtBeforSel", this.ptBeforSel);
					xmlWriter.writeTextTag("ElectricLineFileName",this.electricLineFileName);
					
					xmlWriter.endTag("ElectricSurvey");
				}
				xmlWriter.endTag("HEAD");
				serializer.endDocument();
				serializer.flush();
				} finally {
				// Closing in finally runs even if serializing throws; that IOException then
				// reaches the outer catch and save returns false.
				writer.close();				
				}
				StringResources.refreshFile(aFile.getPath());
				
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean load() 
	{
		boolean resultValue=false;
		
		int eventType = 0;
		String tagName = "", value = "";
		String filePath=ProjectManager.getInstance().getConfigDir() + "/Electric.cfg";
		File tmpFile = null;	
		FileInputStream fis = null;
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			// Defaults are applied before the existence check, so a missing file leaves the
			// default point values and load returns false.
			resetDefaults();
			tmpFile = new File(filePath);	
			if(!tmpFile.exists())
				return resultValue;
			
			fis = new FileInputStream(tmpFile);
			parser.setInput(fis, "UTF-8");
			eventType = parser.getEventType();				
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Cleared at each start tag so an empty element yields an empty string, not
					// the previous element's text.
					value = "";
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					// Text that is exactly one newline keeps the value of the element it follows,
					// which is empty for an empty element.
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (tagName.equals("SurveyType")) {
						this.surveyType=GeoMath.toInt(value);;
						
					} else if (tagName.equals("PtJName")) {
						this.ptJName=value;
						
					} else if (tagName.equals("PtZName")) {
						this.ptZName=value;
						
					} else if (tagName.equals("PtFName")) {
						this.ptFName=value;
						
					} else if (tagName.equals("PtType")) {
						this.ptType=GeoMath.toInt(value);
						
					} else if (tagName.equals("SurveyPtIndex")) {
						this.surveyPtIndex=GeoMath.toInt(value);
						
					}else if (tagName.equals("SelectPegType")) {
						this.selectPegType=GeoMath.toInt(value);
						
					} else if (tagName.equals("PtAfterSel")) {
						this.ptAfterSel=value;
						
					} else if (tagName.equals("PtBeforSel")) {
						this.ptBeforSel=value;
						
					}else if (tagName.equals("ElectricLineFileName")) {
						this.electricLineFileName=value;
						
					}
					break;
				}// end switch
				eventType = parser.next();
			}// end while	
			fis.close();
			// Set only after the whole document has been parsed; a parse or read error returns
			// false and keeps the fields already assigned.
			resultValue=true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultValue;
	}
	
	private int selectPegType=0;
	
	private static ElectricConfig instance=null; 
	/**
	 * Package-visible and never persisted.
	 */
	boolean enabled = false;
	
	private int surveyType=0;
	
	private  String electricLineFileName="";
	
	private String ptJName= "J0"; //交点名称
	private String ptZName= "Z0"; //直缓点名称
	private String ptFName= "0"; //附加点名称
	private int ptType = 2; //断面桩号加桩方式
	private int surveyPtIndex = 0;//测量点序号
	private String ptAfterSel= "";; //后方选择点
	private String ptBeforSel= "";; //前方选择点
	
}
