/*
 * Holds one status-bar display object per work screen and chooses which one a screen uses.
 * getWorkModeHandler maps a WorkMode to one of fourteen display fields, and asks
 * RoadStakeoutManager or ElectricStakeout for the current sub-mode when road, railway or tower
 * work needs it. Each object's display string is saved to and loaded from StatusBarDispaly.cfg
 * under ProjectManager's config root. Because the handler returns the shared field itself, a
 * change made through it is what saveStatusBar later writes.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.display.SelectableIdList;
import com.pellatec.survey.display.CurveStakeDisplay;
import com.pellatec.survey.display.ElectricSurveyDisplay;
import com.pellatec.survey.display.ElectricTowerLineDisplay;
import com.pellatec.survey.display.ElectricTowerPointDisplay;
import com.pellatec.survey.display.ExistingLineStakeDisplay;
import com.pellatec.survey.display.GeologyLineStakeDisplay;
import com.pellatec.survey.display.HeightStakeDisplay;
import com.pellatec.survey.display.LineStakeDisplay;
import com.pellatec.survey.display.PointStakeDisplay;
import com.pellatec.survey.display.RoadStakeDisplay;
import com.pellatec.survey.display.RoadConstructStakeDisplay;
import com.pellatec.survey.display.RoadLineStakeDisplay;
import com.pellatec.survey.display.RoadPointStakeDisplay;
import com.pellatec.survey.display.PointSurveyDisplay;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.base.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

//状态栏各个显示定义
public class StatusBarConfig {

	/**
	 * Created lazily on first call together with all display objects, whose display strings stay
	 * as each display class sets them until loadStatusBar runs.
	 */
	public static StatusBarConfig getInstance(){
		if(instance==null){
			instance=new StatusBarConfig();
		}
		
		return instance;
	}
	
	/**
	 * Returns the stored field itself, not a copy, so every caller for the same mode shares it and
	 * saveStatusBar writes their changes; a null workMode throws NullPointerException at the
	 * switch.
	 */
	public SelectableIdList getWorkModeHandler(WorkMode workMode){	
		SelectableIdList resultValue=null;
		switch (workMode) {
		case WORK_MODE_SURVEY:
			resultValue=pointSurvey;
			break;
		// Triangle mode uses the height stakeout display, and point and peg-point stakeout share
		// pointStake.
		case WORK_MODE_TRIANGLE:
			resultValue=heightStake;
			break;
		case WORK_MODE_STAKEOUT_POINT:
			resultValue=pointStake;
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			resultValue=pointStake;
			break;
		case WORK_MODE_STAKEOUT_LINE:
			resultValue=lineStake;
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			resultValue=existingLineStake;
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			resultValue=geologyLineStake;
			break;
		// Road and railway stakeout choose by RoadStakeoutManager's current stake mode: POINT
		// gives roadPointStake, CONSTRUCTION gives roadConstructStake, TRANSECT or SKEW_BRIDGE
		// gives roadLineStake, and any other mode gives roadStake; the mode is fetched again for
		// each comparison.
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:
			
			//道路放样模式
			if(RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
				resultValue=roadPointStake;
			else if(RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)
				resultValue=roadConstructStake;
			else if(RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT 
					|| RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)
				resultValue=roadLineStake;
			else
				resultValue=roadStake;
			
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			resultValue=curveStake;
			break;
		// The survey and line-stakeout electric modes share electricSurvey.
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			resultValue=electricSurvey;
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			// Tower work gets electricTowerLine in map mode and electricTowerPoint otherwise,
			// decided afresh on each call.
			if(ElectricStakeout.getInstance().isMapMode())
				resultValue=electricTowerLine;
			else
				resultValue=electricTowerPoint;
			break;
		// Any mode not listed falls back to the point survey display.
		default:
			resultValue=pointSurvey;
			break;
		}
				
		return resultValue;
	}
	
	

	// 保存属性
	public boolean saveStatusBar() {
		// Stays false when FileUtils.createFile gives null or an IOException is thrown.
		boolean resultValue=false;
		
		File aFile=null;			
		try {
			// The name is spelled StatusBarDispaly.cfg, and loadStatusBar builds the same path, so
			// the two must change together.
			String filePath=ProjectManager.getInstance().getConfigRoot() + "/StatusBarDispaly.cfg";
			aFile=FileUtils.createFile(filePath);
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
					xmlWriter.startTag("StatusBarDispaly");
					xmlWriter.writeTextTag("Ver", fileVersion);
					
					// One tag per display field, fourteen in all, each holding that object's
					// getDisplayString; loadStatusBar compares against exactly these names.
					xmlWriter.writeTextTag("PointSurveyDisplayString",pointSurvey.getDisplayString());
					xmlWriter.writeTextTag("PointStakeDisplayString",pointStake.getDisplayString());
					xmlWriter.writeTextTag("LineStakeDisplayString",lineStake.getDisplayString());
					xmlWriter.writeTextTag("GeologyLineStakeDisplayString",geologyLineStake.getDisplayString());
					xmlWriter.writeTextTag("ExistingLineStakeDisplayString",existingLineStake.getDisplayString());
					
					xmlWriter.writeTextTag("RoadStakeDisplayString",roadStake.getDisplayString());
					xmlWriter.writeTextTag("RoadPointStakeDisplayString",roadPointStake.getDisplayString());
					xmlWriter.writeTextTag("RoadLineStakeDisplayString",roadLineStake.getDisplayString());
					xmlWriter.writeTextTag("RoadConstructStakeDisplayString",roadConstructStake.getDisplayString());
					
					xmlWriter.writeTextTag("HeightStakeDisplayString",heightStake.getDisplayString());
					xmlWriter.writeTextTag("ElectricSurveyDisplayString",electricSurvey.getDisplayString());
					xmlWriter.writeTextTag("ElectricTowerPointDisplayString",electricTowerPoint.getDisplayString());
					xmlWriter.writeTextTag("ElectricTowerLineDisplayString",electricTowerLine.getDisplayString());
					
					xmlWriter.writeTextTag("CurveStakeDisplayString",curveStake.getDisplayString());
					
					
					xmlWriter.endTag("StatusBarDispaly");
				}
				xmlWriter.endTag("HEAD");
				serializer.endDocument();
				serializer.flush();
				} finally {
				// Closing in finally runs even when writing throws; that exception then reaches
				// the outer catch and false is returned.
				writer.close();				
				}
				StringResources.refreshFile(aFile.getPath());
				
				resultValue= true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultValue;
	}

	// 加载属性
	public boolean loadStatusBar() {
		// Nothing is reset first, so any display whose tag is missing keeps its current string.
		boolean resultValule = false;

		int eventType = 0;
		String tagName = "", value = "";
		String filePath=ProjectManager.getInstance().getConfigRoot() + "/StatusBarDispaly.cfg";
		File tmpFile = null;	
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			tmpFile = new File(filePath);	
			if(!tmpFile.exists())
				return resultValule;
			
			FileInputStream fis = new FileInputStream(tmpFile);
			try {
			parser.setInput(fis, "UTF-8");
			eventType = parser.getEventType();				
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Cleared at each start tag so an empty element gives an empty string; text
					// that is exactly one newline leaves it unchanged.
					value = "";
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					// Only the most recent start tag name is checked, so nesting is ignored;
					// tagName is not cleared at end tags, so text after a closing tag is applied
					// to that tag's field again.
					if (tagName.equals("PointSurveyDisplayString")) {
						pointSurvey.setDisplayString(value);
						
					} else if (tagName.equals("PointStakeDisplayString")
							|| tagName.equals("mstrPointStakeDisplayString")) {
						pointStake.setDisplayString(value);
						
					} else if (tagName.equals("LineStakeDisplayString")) {
						lineStake.setDisplayString(value);
						
					} else if (tagName.equals("GeologyLineStakeDisplayString")) {
						geologyLineStake.setDisplayString(value);
						
					} else if (tagName.equals("ExistingLineStakeDisplayString")) {
						existingLineStake.setDisplayString(value);
						
					}else if (tagName.equals("RoadStakeDisplayString")) {
						roadStake.setDisplayString(value);
						
					}else if (tagName.equals("RoadPointStakeDisplayString")) {
						roadPointStake.setDisplayString(value);
						
					}else if (tagName.equals("RoadLineStakeDisplayString")) {
						roadLineStake.setDisplayString(value);
						
					}else if (tagName.equals("RoadConstructStakeDisplayString")) {
						roadConstructStake.setDisplayString(value);
						
					}else if (tagName.equals("HeightStakeDisplayString")) {
						heightStake.setDisplayString(value);
						
					}else if (tagName.equals("ElectricSurveyDisplayString")) {
						electricSurvey.setDisplayString(value);
						
					}else if (tagName.equals("ElectricTowerPointDisplayString")) {
						electricTowerPoint.setDisplayString(value);
						
					}else if (tagName.equals("ElectricTowerLineDisplayString")) {
						electricTowerLine.setDisplayString(value);
						
					}else if (tagName.equals("CurveStakeDisplayString")) {
						curveStake.setDisplayString(value);
						
					}
					break;
				}// end switch
				eventType = parser.next();
			}// end while	
			} finally {
			// Closed in finally, so a parse error still releases the stream before the outer catch
			// returns false.
			fis.close();
			}
			// Reached only when the whole document was parsed.
			resultValule=true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultValule;
	}
	
	private static StatusBarConfig instance=null;
	/**
	 * Each display object is created once with the singleton; getWorkModeHandler hands these out,
	 * and the save and load methods copy their display strings.
	 */
	private PointSurveyDisplay pointSurvey=new PointSurveyDisplay(); //碎部测量
	private PointStakeDisplay pointStake=new PointStakeDisplay();//定点放样
	private LineStakeDisplay lineStake=new LineStakeDisplay();//规划一字路放样
	private ExistingLineStakeDisplay existingLineStake=new ExistingLineStakeDisplay();//地物线放样
	private GeologyLineStakeDisplay geologyLineStake=new GeologyLineStakeDisplay();//地质线放样
	private RoadStakeDisplay roadStake=new RoadStakeDisplay();//公路默认状态栏
	private RoadPointStakeDisplay roadPointStake=new RoadPointStakeDisplay();//公路定点模式
	/**
	 * Shared by the transect and skew-bridge road stake modes.
	 */
	private RoadLineStakeDisplay roadLineStake=new RoadLineStakeDisplay();//公路断面/加桥模式
	private RoadConstructStakeDisplay roadConstructStake=new RoadConstructStakeDisplay();//公路关键点施工模式
	private HeightStakeDisplay heightStake=new HeightStakeDisplay();//高程放样
	private ElectricSurveyDisplay electricSurvey=new ElectricSurveyDisplay();//线路数据采集
	private ElectricTowerLineDisplay electricTowerLine=new ElectricTowerLineDisplay();//线路配线放样_图形模式
	private ElectricTowerPointDisplay electricTowerPoint=new ElectricTowerPointDisplay();//线路配线放样_路线缩进及限差模式
	private CurveStakeDisplay curveStake=new CurveStakeDisplay();//曲线放样
}
