/*
 * Keeps one shared set of four correction values in memory and mirrors it to the XML file
 * LaicaCorrectPar.cfg in the project's config directory. getInstance hands out a lazily created
 * single instance. setParams copies new values into that held object and rewrites the file at once
 * through save. load fills the held values back from the file, touching only the tags it
 * recognizes. Objects returned by getParams are the held object itself, so edits made through them
 * stay in memory until the next save.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LaicaCorrectStore {
	private static LaicaCorrectStore instance = null;

	/**
	 * Creates the instance on the first call; later calls return the same object, so every caller
	 * shares one params set.
	 */
	public static LaicaCorrectStore getInstance(){
		if(instance == null){
			instance = new LaicaCorrectStore();
		}
		return instance;
	}

	private CorrectParams params = new CorrectParams();
	
	/**
	 * Copies field by field instead of keeping the caller's object, so references already handed
	 * out by getParams see the new values; the boolean result of save is ignored.
	 */
	public void setParams(CorrectParams params){
		this.params.antennaHeight = params.antennaHeight;
		this.params.horizontalDiff = params.horizontalDiff;
		this.params.tiltAngleDiff = params.tiltAngleDiff;
		this.params.northAngleDiff = params.northAngleDiff;
		this.save();
	}
	
	public CorrectParams getCorrectParams(){
		return getParams();
	}

	/**
	 * Returns the live held object, not a copy; changes to it are written only when save runs.
	 */
	public CorrectParams getParams(){
		return this.params;
	}

    /**
     * Returns false when the file is absent or cannot be opened, otherwise true even if parsing
     * throws; values parsed before an error stay set and the rest keep their earlier values.
     */
    public boolean load(){
    	String path = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";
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
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					curTag = parser.getName();
					if(curTag.endsWith("OriginalPoint")){

					}
					else if(curTag.endsWith("CurrectPoint")){

					}
					break;
				case XmlPullParser.TEXT:
					// A text node that is exactly a newline leaves data unchanged; matching below
					// uses the name of the most recently opened element.
					if(!parser.getText().equals("\n")){
						data = parser.getText();
					}
					if(data == null || data.equals("")){
						break;
					}
					// CorrectDiffAngle fills tiltAngleDiff and CorrectRawDiffAngle fills
					// northAngleDiff, the same pairing save writes.
					if(curTag.equals("CorrectHeight")){
						params.antennaHeight = GeoMath.parseDouble(data);
					}
					else if(curTag.equals("CorrectDiffDist")){
						params.horizontalDiff = GeoMath.parseDouble(data);
					}
					else if(curTag.equals("CorrectDiffAngle")){
						params.tiltAngleDiff = GeoMath.parseDouble(data);
					}
					else if(curTag.equals("CorrectRawDiffAngle")){
						params.northAngleDiff = GeoMath.parseDouble(data);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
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
	 * The old file is deleted first. If an IOException follows, it is logged and false is
	 * returned.
	 */
	public boolean save(){
		String path = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		// Creates the config directory if it is missing, before the new file is created in it.
		file.getParentFile().mkdirs();
		FileWriter fileWriter = null;
		try {
			file.createNewFile();
			XmlSerializer serialzer = Xml.newSerializer();
			XmlWriter root = new XmlWriter(serialzer);
			fileWriter = new FileWriter(file);
			serialzer.setOutput(fileWriter);
			root.writeStartDocument("UTF-8");
			// Nests the values under HEAD, LaicaCorrectConfig and CorrectParameter; load ignores
			// this nesting and matches only the leaf tag names.
			root.startTag("HEAD");{
				root.startTag("LaicaCorrectConfig");{
					root.writeTextTag("Ver", "1.0.1.1");
					root.startTag("CorrectParameter");{
						root.writeTextTag("CorrectHeight", String.valueOf(params.antennaHeight));
						root.writeTextTag("CorrectDiffDist", String.valueOf(params.horizontalDiff));
						root.writeTextTag("CorrectDiffAngle", String.valueOf(params.tiltAngleDiff));
						root.writeTextTag("CorrectRawDiffAngle", String.valueOf(params.northAngleDiff));
					}
					root.endTag("CorrectParameter");
				}
				root.endTag("LaicaCorrectConfig");
			}
			root.endTag("HEAD");
			serialzer.endDocument();
			serialzer.flush();
			fileWriter.close();
			// Reports the path as changed only after the writer has been flushed and closed.
			StringResources.notifyFileChanged(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the writer on the exception path, where the earlier close was not reached; a
			// second close of an already closed FileWriter has no effect.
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
