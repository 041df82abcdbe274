/*
 * Holds the settings for a differential-correction caster connection (connect mode, host, port,
 * user name, password, mount point, auto-connect flag and base antenna) and stores them as XML in
 * NtripParameter.cfg under the project config root. getInstance gives a lazily created shared
 * instance, while copy and copyFrom let a caller edit a detached object and then apply it back.
 * loadFrom and saveTo work on any path; load and save fix the path. getProtocol, getOption,
 * getHost and isEnabled only forward to other getters.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 差分连接模式
 */
public class NtripConfig {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static NtripConfig instance = null;

	/** Caster address a new config starts with (a try or test points it at this machine). */
	public static String defaultIp = System.getProperty("surpad.ntrip.host", "203.0.113.76");

	public static NtripConfig getInstance(){
		if(instance == null){
			instance = new NtripConfig();
		}
		return instance;
	}

	/**
	 * Copies seven of the settings into a new object built by the constructor; any field not
	 * listed keeps the constructor's value.
	 */
	public NtripConfig copy(){
		NtripConfig copy = new NtripConfig();
		copy.autoConnect = this.autoConnect;
		copy.connectMode = this.connectMode;
		copy.ip = this.ip;
		copy.port = this.port;
		copy.userName = this.userName;
		copy.password = this.password;
		copy.mountPoint = this.mountPoint;
		return copy;
	}

	/**
	 * Reverse of copy, applying the same seven settings from src onto this object, typically the
	 * shared instance.
	 */
	public void copyFrom(NtripConfig src){
		this.autoConnect = src.autoConnect;
		this.connectMode = src.connectMode;
		this.ip = src.ip;
		this.port = src.port;;
		this.userName = src.userName;
		this.password = src.password;
		this.mountPoint = src.mountPoint;
	}
	
	private CorsConnectMode	connectMode;
	private String			ip;
	private int				port;
	private String 			userName = "";
	private String			password = "";
	private String			mountPoint = "";
	private boolean			autoConnect = true;
	private String 			baseAntenna = "NONE";
	
	/**
	 * Field initializers run before this body, so these defaults replace their empty-string
	 * values; ip takes defaultIp as it stands when the object is built.
	 */
	public NtripConfig(){
		connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
		ip = defaultIp;
		port = 6060;
		userName = "test";
		password = "YOUR_NTRIP_PASSWORD";
		mountPoint = "blk_RTCM3.2";
	}
	
	public CorsConnectMode getProtocol(){
		return getConnectMode();
	}

	public CorsConnectMode getOption(){
		return getConnectMode();
	}

	public String getHost(){
		return getIp();
	}

	/**
	 * Reports the auto-connect flag.
	 */
	public boolean isEnabled(){
		return isAutoConnect();
	}

	public CorsConnectMode getConnectMode(){
		return this.connectMode;
	}

	public void setConnectMode(CorsConnectMode mode){
		this.connectMode = mode;
	}
	
	public String getIp(){
		return this.ip;
	}
	
	public void setIp(String ip){
		this.ip = ip;
	}
	
	public int getPort(){
		return this.port;
	}
	
	public void setPort(int port){
		this.port = port;
	}
	
	public String getUserName(){
		return this.userName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getPassword(){
		return this.password;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	public String getMountPoint(){
		return this.mountPoint;
	}
	
	public void setMountPoint(String mountPoint){
		this.mountPoint =  mountPoint;
	}
	
	public boolean isAutoConnect(){
		return this.autoConnect;
	}
	
	/**
	 * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setAutoConnect(Boolean auto){
		this.autoConnect = auto;
	}

	public String getBaseAntenna(){ return this.baseAntenna; }
	
	/**
	 * Uses getConfigRoot, unlike the other stores, which use getConfigDir.
	 */
	public boolean load(){
		return loadFrom(ProjectManager.getInstance().getConfigRoot() + "/NtripParameter.cfg");
	}

	/**
	 * Returns false only when the file does not exist; open failures and parse errors are printed
	 * and still yield true, leaving fields not yet read unchanged.
	 */
	public boolean loadFrom(String filePath){
		File file = new File(filePath);
		XmlPullParser	parser = Xml.newPullParser();
		FileInputStream inStream = null;
		try {
			if(!file.exists()){
				return false;
			}
			inStream = new FileInputStream(file);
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
					// Clearing data at each start tag means a newline-only text node under this
					// tag yields an empty string instead of the previous element's text.
					data = "";
					break;
				case XmlPullParser.TEXT:
					if(!parser.getText().equals("\n")){
						data = parser.getText();
					}
					if(curTag.equals("Connect_Mode")){
						// The stored integer goes through CorsConnectMode.fromValue, and save
						// writes getValue(), so these two must stay inverse for a round trip.
						this.connectMode = CorsConnectMode.fromValue(GeoMath.parseInt(data));
					}
					else if(curTag.equals("Ntrip_IP")){
						ip = data;
					}
					else if(curTag.equals("Ntrip_MountPoint")){
						this.mountPoint = data;
					}
					else if(curTag.equals("Ntrip_Password")){
						this.password = data;
					}
					else if(curTag.equals("Ntrip_Port")){
						port = GeoMath.parseInt(data);
					}
					else if(curTag.equals("Ntrip_UserName")){
						userName = data;
					}
					else if(curTag.equals("Ntrip_AutoConnect")){
						// Only 1 means true; any other number reads as false, matching the 1 or 0
						// that save writes.
						this.autoConnect = GeoMath.parseInt(data) == 1 ? true : false;
					}
					else if(curTag.equals("BaseAntenna")){
						baseAntenna = data;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
			// The finally block closes the stream again; a second close of a FileInputStream has
			// no effect.
			inStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(inStream != null){
				try { inStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return true;
	}
	
	
	public boolean save(){
		return saveTo(ProjectManager.getInstance().getConfigRoot() + "/NtripParameter.cfg");
	}

	/**
	 * Deletes any existing file first. Any exception is printed, and false is then returned.
	 */
	public boolean saveTo(String filePath){

		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
		FileWriter fileWriter = null;
		try {
			// Kept inside the try, so a path with no parent directory makes getParentFile return
			// null, and the resulting exception is caught, giving false.
			file.getParentFile().mkdirs();
			file.createNewFile();
			XmlSerializer serialzer = Xml.newSerializer();
			XmlWriter root = new XmlWriter(serialzer);
			fileWriter = new FileWriter(file);
			serialzer.setOutput(fileWriter);
			root.writeStartDocument("UTF-8");
			root.startTag("HEAD");{
				root.startTag("View_Config");{
					root.writeTextTag("Ver", "1.0.1.1");
					root.startTag("NtripParameter");{
						// connectMode must be non-null here; a null makes getValue throw, which
						// the handler turns into false after the old file has already been
						// deleted.
						root.writeTextTag("Connect_Mode", String.valueOf(connectMode.getValue()));
						root.writeTextTag("Ntrip_IP", ip);
						root.writeTextTag("Ntrip_Port", String.valueOf(port));
						root.writeTextTag("Ntrip_UserName", userName);
						root.writeTextTag("Ntrip_Password", password);
						root.writeTextTag("Ntrip_MountPoint", mountPoint);
						// Written as 1 or 0 so load's integer check restores the same flag.
						root.writeTextTag("Ntrip_AutoConnect", this.autoConnect ? "1" : "0");
						root.writeTextTag("BaseAntenna", this.baseAntenna);
					}
					root.endTag("NtripParameter");
				}
				root.endTag("View_Config");
			}
			root.endTag("HEAD");
			serialzer.endDocument();
			serialzer.flush();
			fileWriter.close();
			// The change is announced only after the file has been fully written and closed.
			StringResources.notifyFileChanged(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(fileWriter != null){
				try { fileWriter.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return true;
	}

}
