/*
 * Holds map display settings (a start coordinate, a scale, a background value and a version
 * string) in one lazily created shared instance and persists them as XML in MapConvert.cfg under
 * the project config directory. load fills the fields from the file and save writes them back
 * under the same tag names. The setters change memory only, so save must be called to persist a
 * change. The version is never set except by load, so a save without a prior load writes an empty
 * Ver.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MapConvertStore {
	private static MapConvertStore instance = null;
	
	public static MapConvertStore getInstance(){
		if(instance == null){
			instance = new MapConvertStore();
		}
		return instance;
	}
	
	private String version = "";
	/**
	 * setStartCoord stores the caller's object itself, so later changes the caller makes to it
	 * show up here and in the next save.
	 */
	private xyhCoord startCoord	= new xyhCoord();
	private double scale = 0.0; //比例尺
	/**
	 * Stays -1 until a file supplies BackGround; save writes whatever value is held, loaded or
	 * not.
	 */
	private int backGround = -1;
	
	public xyhCoord getStartCoord() {
		return startCoord;
	}

	public void setStartCoord(xyhCoord startCoord) {
		this.startCoord = startCoord;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Returns false when the file is missing or cannot be opened; otherwise true, even when a
	 * parse error stops reading part way and leaves the remaining fields as they were.
	 */
	public boolean load(){
		String path = ProjectManager.getInstance().getConfigDir() + "/MapConvert.cfg";
		File file = new File(path);
		if(!file.exists()){
			return false;
		}

		XmlPullParser parser = Xml.newPullParser();
		FileInputStream inStream = null;;
		try {
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(inStream == null){
			return false;
		}
		try {
			parser.setInput(inStream, "UTF-8");
			int event = parser.getEventType();
			String curTag = "";
			String data = "";
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						curTag = parser.getName();
						break;
					case XmlPullParser.TEXT:
						if(!parser.getText().equals("\n")){
							data = parser.getText();
						}
						// Ver is kept as raw text, while Coorx, Coory and Coorh update the
						// existing startCoord in place rather than replacing it.
						if(curTag.equals("Ver")){
							version = data;
						}
						else if(curTag.equals("Scale")){
							scale = GeoMath.parseDouble(data);
						}
						else if(curTag.equals("BackGround")){
							this.backGround = GeoMath.parseInt(data);
						}
						else if(curTag.equals("Coorx")){
							this.startCoord.setDx(GeoMath.parseDouble(data));
						}
						else if(curTag.equals("Coory")){
							this.startCoord.setDy(GeoMath.parseDouble(data));
						}
						else if(curTag.equals("Coorh")){
							this.startCoord.setDh(GeoMath.parseDouble(data));
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Deletes the existing file before writing. Returns false if an IOException occurs while
	 * writing.
	 */
	public boolean save(){
		String path = ProjectManager.getInstance().getConfigDir() + "/MapConvert.cfg";
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		file.getParentFile().mkdirs();
		FileWriter fileWriter = null;
		try {
			file.createNewFile();
			XmlSerializer serialzer = Xml.newSerializer();
			XmlWriter root = new XmlWriter(serialzer);
			fileWriter = new FileWriter(file);
			serialzer.setOutput(fileWriter);
			root.writeStartDocument("UTF-8");
			// The coordinates sit inside StartCor and Scale and BackGround follow it under
			// MapConfig; load matches only leaf tag names, so this nesting does not affect
			// reading.
			root.startTag("HEAD");{
				root.startTag("MapConfig");{
					root.writeTextTag("Ver", this.version);
					root.startTag("StartCor");{
						root.writeTextTag("Coorx", String.valueOf(this.startCoord.getDx()));
						root.writeTextTag("Coory", String.valueOf(this.startCoord.getDy()));
						root.writeTextTag("Coorh", String.valueOf(this.startCoord.getDh()));
					}
					root.endTag("StartCor");
					root.writeTextTag("Scale", String.valueOf(this.scale));
					root.writeTextTag("BackGround", String.valueOf(this.backGround));
				}
				root.endTag("MapConfig");
			}
			root.endTag("HEAD");
			serialzer.endDocument();
			serialzer.flush();
			fileWriter.close();
			StringResources.notifyFileChanged(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Handles the exception path, where the earlier close was skipped; closing an already
			// closed FileWriter again has no effect.
			if(fileWriter != null){
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
