/*
 * Holds a project's metadata and options and moves them to and from an XML file. The data covers
 * header details, coordinate system and RTCM input settings, a password and data-file settings.
 * loadWorkFile walks the file with a pull parser and assigns each field by the name of the element
 * whose text it meets, whatever that element's parent. saveWorkFile deletes the file and writes
 * every field again under WORK, in HEAD, WorkOption and DataOption sections. The password is
 * decrypted on load and encrypted on save through RegisterManager, so in memory it is kept in
 * decrypted form. setRtcmPassword records in passwordChanged whether a different value was ever
 * assigned.
 */
package com.pellatec.project;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.software.register.RegisterManager;
import com.pellatec.surpad.config.XmlWriter;

/**
 * 工程文件，记录工程元信息
 * 
 *
 */
public class WorkFile {

	private String version;

	private String name;

	private String operator;

	private String instrument;

	private String remark;

	private String createDateTime;

	/**
	 * Read from the Zone tag and written back under WorkOption; loading overwrites it only when
	 * that tag is present.
	 */
	private String zone; // [WorkOption]

	private String arithmeticType; // [WorkOption]

	private String stakeoutPlaySound; // [WorkOption]

	/**
	 * Stored in the file as 1 or 0; loadWorkFile resets it to false first, so a file without the
	 * tag yields false.
	 */
	private boolean coordinateSystemParEncrypt; // [WorkOption]
	/**
	 * Starts as local; loading sets it from UseCoordSystemType, or to RTCM when a UseRtcm1021_1027
	 * value is above zero.
	 */
	private SystemType coordSystemType;
	private String rtcmInputEllipsoid; // [WorkOption]

	private String rtcmInputProjectPar; // [WorkOption]

	private String rtcmInputSevenPar; // [WorkOption]

	private String rtcmInputFourPar; // [WorkOption]

	private String rtcmInputHeightFitting; // [WorkOption]

	private String rtcmInputVerticalPar; // [WorkOption]

	private String rtcmInputCorrectPar; // [WorkOption]

	private String rtcmInputGeoidPar;
	
	/**
	 * Held decrypted; loadWorkFile assigns it directly, which leaves passwordChanged untouched.
	 */
	private String rtcmPassword;

	/**
	 * Set by setRtcmPassword when the new value differs, and never cleared by it.
	 */
	private boolean passwordChanged;

	private String dataFileName; // [DataOption]  

	private String mode; // [DataOption]

	private String modeSub; // [DataOption] 

	private String dictionaryFileName; // [DataOption]

	/**
	 * Every string starts empty rather than null, and the system type starts as local.
	 */
	public WorkFile() {
		version = "";
		name = "";
		operator = "";
		instrument = "";
		remark = "";
		createDateTime = "";
		zone = "";
		arithmeticType = "";
		stakeoutPlaySound = "";
		coordinateSystemParEncrypt = false;
		coordSystemType = SystemType.SYSTEM_TYPE_LOCAL;
		rtcmInputEllipsoid = "";
		rtcmInputProjectPar = "";
		rtcmInputSevenPar = "";
		rtcmInputFourPar = "";
		rtcmInputHeightFitting = "";
		rtcmInputVerticalPar = "";
		rtcmInputCorrectPar = "";
		rtcmInputGeoidPar = "";
		rtcmPassword = "";
		dataFileName = "";
		mode = "";
		modeSub = "";
		dictionaryFileName = "";
	}

	public String getVersion() {
		return name;
	}

	public void setVersion(String version) {
		this.name = version;
	}

	public String getName2() {
		return operator;
	}

	public void setName(String name) {
		this.operator = name;
	}

	public String getOperator() {
		return instrument;
	}

	public void setInstrument(String operator) {
		this.instrument = operator;
	}

	public String getInstrument() {
		return remark;
	}

	public void setRemark(String instrument) {
		this.remark = instrument;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public boolean isCoordinateSystemParEncrypt() {
		return coordinateSystemParEncrypt;
	}

	public void setRtcmInputEllipsoid(String rtcmInputEllipsoid) {
		this.rtcmInputEllipsoid = rtcmInputEllipsoid;
	}

	public void setCoordinateSystemParEncrypt(boolean coordinateSystemParEncrypt) {
		this.coordinateSystemParEncrypt = coordinateSystemParEncrypt;
	}

	public SystemType getCoordSystemType() {
		return coordSystemType;
	}

	public void setCoordSystemType(SystemType coordSystemType) {
		this.coordSystemType = coordSystemType;
	}

	public String getRtcmInputEllipsoid() {
		return rtcmInputEllipsoid;
	}

	public void setRtcmInputProjectPar(String rtcmInputProjectPar) {
		this.rtcmInputProjectPar = rtcmInputProjectPar;
	}

	public String getRtcmInputProjectPar() {
		return rtcmInputProjectPar;
	}

	public void setRtcmInputSevenPar(String rtcmInputSevenPar) {
		this.rtcmInputSevenPar = rtcmInputSevenPar;
	}

	public String getRtcmInputSevenPar() {
		return rtcmInputSevenPar;
	}

	public void setRtcmInputFourPar(String rtcmInputFourPar) {
		this.rtcmInputFourPar = rtcmInputFourPar;
	}

	public String getRtcmInputFourPar() {
		return rtcmInputFourPar;
	}

	public void setRtcmInputHeightFitting(String rtcmInputHeightFitting) {
		this.rtcmInputHeightFitting = rtcmInputHeightFitting;
	}

	public String getRtcmInputHeightFitting() {
		return rtcmInputHeightFitting;
	}

	public void setRtcmInputVerticalPar(String rtcmInputVerticalPar) {
		this.rtcmInputVerticalPar = rtcmInputVerticalPar;
	}

	public String getRtcmInputVerticalPar() {
		return rtcmInputVerticalPar;
	}

	public void setRtcmInputCorrectPar(String rtcmInputCorrectPar) {
		this.rtcmInputCorrectPar = rtcmInputCorrectPar;
	}

	public String getRtcmInputCorrectPar() {
		return rtcmInputCorrectPar;
	}

	public void setRtcmInputGeoidPar(String rtcmInputGeoidPar) {
		this.rtcmInputGeoidPar = rtcmInputGeoidPar;
	}

	public String getRtcmInputGeoidPar() {
		return rtcmInputGeoidPar;
	}
	
	public void setRtcmPassword(String rtcmPassword) {
		// Objects.equals handles null on either side; assigning the same value again leaves the
		// flag as it was, so "a" followed by "a" does not set it.
		if (!java.util.Objects.equals(this.rtcmPassword, rtcmPassword)) passwordChanged = true;
		this.rtcmPassword = rtcmPassword;
	}

	public boolean isPasswordChanged() {
		return passwordChanged;
	}
	
	public String getRtcmPassword() {
		return this.rtcmPassword;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public String getDataFileName() {
		return dataFileName;
	}

	// Other names the callers use for the members above.
	public String getProjectName() { return getVersion(); }

	public SystemType getSystemType() { return getCoordSystemType(); }

	public String getCurrentDataFileName() { return getDataFileName(); }

	/**
	 * Close errors are printed, not rethrown, so error paths in loadWorkFile can return straight
	 * after.
	 */
	private static void closeStream(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取工程文件，按标签名填充各字段
	 * @param strName	文件路径
	 * @return 读取成功时为true
	 */
	public boolean loadWorkFile(String strName) {
		boolean out = false;
		// Only this field is reset; every other field keeps its current value when its tag is
		// absent from the file.
		this.coordinateSystemParEncrypt = false; // 坐标系参数，默认false（非加密）
		File file = new File(strName);
		if (file.exists()) {
			XmlPullParser parser = Xml.newPullParser();
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// If the stream could not be opened, the method returns false without parsing.
			if (inputStream != null) {
				try {
					parser.setInput(inputStream, "UTF-8");

					int eventType = parser.getEventType();
					// root tracks the dotted path of open elements, such as WORK.HEAD.Ver, and is
					// used only for logging.
					String root = "";
					String tab = "";
					String tagName = "";
					String fullTagName = "";

					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							tagName = parser.getName();
							// root记录当前标签的完整路径，如 WORK.HEAD.Ver
							if (!tagName.equals("WORK")) {
								fullTagName = "." + tagName;
							} else {
								fullTagName = tagName;
							}
							root += fullTagName;
							break;
						case XmlPullParser.TEXT:
							tab = parser.getText();
							// Removing and then re-appending the current tag leaves root unchanged
							// in the usual case: WORK.HEAD.Ver goes to WORK.HEAD and back.
							String tmp = root.replace(fullTagName, "");
							if (tagName.equalsIgnoreCase("HEAD")) {
								Log.i("TAG", tagName);
							}
							// Fields are matched by element name alone, so a tag with the same
							// name under any parent would set the same field.
							if (tagName.equals("Ver")) {
								version = tab;
							} else if (tagName.equals("Name")) {
								name = tab;
							} else if (tagName.equals("Operator")) {
								operator = tab;
							} else if (tagName.equals("Instrument")) {
								instrument = tab;
							} else if (tagName.equals("Remark")) {
								remark = tab;
							} else if (tagName.equals("CreateDateTime")) {
								createDateTime = tab;
							} else if (tagName.equals("Zone")) {
								zone = tab;
							} else if (tagName.equals("ArithmeticType")) {
								arithmeticType = tab;
							} else if (tagName.equals("StakeoutPlaySound")) {
								stakeoutPlaySound = tab;
							} else if (tagName.equals("CoordinateSystemParEncrypt")) {
								// Only a value parsed as 1 gives true; 0, 2 or anything else gives
								// false.
								coordinateSystemParEncrypt = (GeoMath.parseInt(tab) == 1 ? true : false);
							} else if (tagName.equals("UseRtcm1021_1027")) {
								// This tag only switches the type to RTCM; a zero leaves the
								// earlier type, and a later UseCoordSystemType tag overrides it.
								if (GeoMath.parseInt(tab) > 0) {
									coordSystemType = SystemType.SYSTEM_TYPE_RTCM;	
								}
							} else if (tagName.equals("UseCoordSystemType")) {
								coordSystemType = SystemType.fromValue(GeoMath.parseInt(tab));
							} else if (tagName.equals("RtcmInputEllipsoid")) {
								rtcmInputEllipsoid = tab;
							} else if (tagName.equals("RtcmInputProjectPar")) {
								rtcmInputProjectPar = tab;
							} else if (tagName.equals("RtcmInputSevenPar")) {
								rtcmInputSevenPar = tab;
							} else if (tagName.equals("RtcmInputFourPar")) {
								rtcmInputFourPar = tab;
							} else if (tagName.equals("RtcmInputHeightFitting")) {
								rtcmInputHeightFitting = tab;
							} else if (tagName.equals("RtcmInputVerticalPar")) {
								rtcmInputVerticalPar = tab;
							} else if (tagName.equals("RtcmInputCorrectPar")) {
								rtcmInputCorrectPar = tab;
							} else if (tagName.equals("RtcmInputGeoidPar")) {
								rtcmInputGeoidPar = tab;
							} else if (tagName.equals("RtcmPassword")) {
								// Stored decrypted, the reverse of what saveWorkFile writes;
								// assigned directly, so passwordChanged is not set.
								rtcmPassword = RegisterManager.getInstance().decrypt(tab);
							} else if (tagName.equals("DataFileName")) {
								dataFileName = tab;
							} else if (tagName.equals("Mode")) {
								mode = tab;
							} else if (tagName.equals("Mode_Sub")) {
								modeSub = tab;
							} else if (tagName.equals("DictionaryFileName")) {
								dictionaryFileName = tab;
							}
							
							root = tmp;
							root += fullTagName;
							break;
						case XmlPullParser.END_TAG:
							tagName = parser.getName();
							// The closing tag's path piece is rebuilt the same way as at
							// START_TAG, so it can be cut from root.
							if (!tagName.equals("WORK")) {
								fullTagName = "." + tagName;
							} else {
								fullTagName = tagName;
							}
							if (tab != null && !tab.equals("") && !tab.equals("\n")) {
								Log.i("Path_GSW", root + "  :   " + tab);
							}
							root = root.replace(fullTagName, "");
							fullTagName = "";
							// Clearing tagName keeps whitespace text between a closing tag and the
							// next opening tag from being assigned, since an empty name matches no
							// field.
							tagName = "";
							break;
						}
						eventType = parser.next();
					}

				} catch (XmlPullParserException e) {
					e.printStackTrace();
					closeStream(inputStream);
					// A parse or read error returns false, though fields already assigned keep
					// their new values.
					return out;
				} catch (IOException e) {
					e.printStackTrace();
					closeStream(inputStream);
					return out;
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// true means the whole document was read, not that any particular tag was present.
				out = true;
			}
		}

		return out;
	}

	/**
	 * 保存工程文件
	 * @param strName	文件路径
	 * @return 保存成功时为true
	 */
	public boolean saveWorkFile(String strName) {
		File file = new File(strName);
		// The old file is removed first, so a failure while writing leaves no file or a partial
		// one.
		if (file.exists()) {
			file.delete();
		}
		boolean out = false;
		FileWriter outFileWrter = null;
		try {
			file.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();

			XmlWriter xmlWriter = new XmlWriter(serializer);
			outFileWrter = new FileWriter(file);
			serializer.setOutput(outFileWrter);
			xmlWriter.writeStartDocument("UTF-8");

			xmlWriter.startTag("WORK");
			{
				xmlWriter.startTag("HEAD");
				{
					xmlWriter.writeTextTag("Ver", version);
					xmlWriter.writeTextTag("Name", name);
					xmlWriter.writeTextTag("Operator", operator);
					xmlWriter.writeTextTag("Instrument", instrument);
					xmlWriter.writeTextTag("Remark", remark);
					xmlWriter.writeTextTag("CreateDateTime", createDateTime);
				}
				xmlWriter.endTag("HEAD");

				xmlWriter.startTag("WorkOption");
				{
					xmlWriter.writeTextTag("Zone", zone);
					xmlWriter.writeTextTag("ArithmeticType", arithmeticType);
					xmlWriter.writeTextTag("StakeoutPlaySound", stakeoutPlaySound);
					// Written as 1 or 0, matching the check for 1 in loadWorkFile.
					xmlWriter.writeTextTag("CoordinateSystemParEncrypt", coordinateSystemParEncrypt ? "1" : "0");
					// Only the numeric system type is written, read back through
					// SystemType.fromValue; the UseRtcm1021_1027 tag that loadWorkFile accepts is
					// never written.
					xmlWriter.writeTextTag("UseCoordSystemType", String.valueOf(coordSystemType.getValue()));
					xmlWriter.writeTextTag("RtcmInputEllipsoid", rtcmInputEllipsoid);
					xmlWriter.writeTextTag("RtcmInputProjectPar", rtcmInputProjectPar);
					xmlWriter.writeTextTag("RtcmInputSevenPar", rtcmInputSevenPar);
					xmlWriter.writeTextTag("RtcmInputFourPar", rtcmInputFourPar);
					xmlWriter.writeTextTag("RtcmInputHeightFitting",
							rtcmInputHeightFitting);
					xmlWriter.writeTextTag("RtcmInputVerticalPar", rtcmInputVerticalPar);
					xmlWriter.writeTextTag("RtcmInputCorrectPar", rtcmInputCorrectPar);
					xmlWriter.writeTextTag("RtcmInputGeoidPar", rtcmInputGeoidPar);
					// The password reaches the file only in encrypted form.
					xmlWriter.writeTextTag("RtcmPassword", RegisterManager.getInstance().encrypt(rtcmPassword));
				}
				xmlWriter.endTag("WorkOption");

				xmlWriter.startTag("DataOption");
				{
					xmlWriter.writeTextTag("DataFileName", dataFileName);
					xmlWriter.writeTextTag("Mode", mode);
					xmlWriter.writeTextTag("Mode_Sub", modeSub);
					xmlWriter.writeTextTag("DictionaryFileName", dictionaryFileName);
				}
				xmlWriter.endTag("DataOption");

			}
			xmlWriter.endTag("WORK");

			serializer.endDocument();
			serializer.flush();
			outFileWrter.close();
			// Reached only after every tag is written and the writer closed; out becomes true
			// straight after.
			StringResources.scanFile(file.getPath());
			out = true;
		} catch (IOException e) {
			// On a write error the writer is closed and false is returned; the file may already be
			// partly written.
			if (outFileWrter != null) {
				try {
					outFileWrter.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

		return out;
	}

}
