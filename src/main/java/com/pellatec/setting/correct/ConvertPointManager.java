/*
 * Keeps a shared library of control points in the library held by the CCoordinateCalculate base
 * class, each pairing known local coordinates (x, y, h) with source coordinates (B, L, H), plane
 * and height residuals and two use flags. A single instance loads the library from a
 * comma-separated text file with one record per CRLF-terminated line, and writes it back to that
 * format. It can also replace the library from an XML file read in two passes. Every load or
 * import empties the library first, so the last file read wins, and records whose B and L are both
 * near zero are never added.
 */
package com.pellatec.setting.correct;

import android.util.Xml;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CCoordinateCalculate;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConvertPointManager extends CCoordinateCalculate {
	/**
	 * Created lazily on the first getInstance call and reused afterwards, so every caller reads
	 * and changes the same point library.
	 */
	private static ConvertPointManager instance=null;
	
	public static ConvertPointManager getInstance() {
		if (instance==null) {
			instance = new ConvertPointManager();
		}
		return instance;
	}
	
	public void clear() {
		ControlCoordinateLibrary_RemoveAll();
	}
	
	private void log(String msg) {
	}
	
	/**
	 * Loads the fixed ConvertPoint.CP file from the project's config directory; a missing file
	 * leaves the library empty because loadFromFile clears it before checking.
	 */
	public void loadDefault() {
		String configPath = ProjectManager.getInstance().getConfigDir() + "/ConvertPoint.CP";
		loadFromFile(configPath);
	}
	
	/**
	 * Rewrites the default file from the in-memory library; the delete has to come first because
	 * saveToFile refuses to write over an existing file.
	 */
	public void resetDefault() {
		String fileName = ProjectManager.getInstance().getConfigDir() + "/ConvertPoint.CP";
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		saveToFile(fileName);
	}
	
	/**
	 * Writes one line per library entry only when the target file does not exist yet; otherwise it
	 * returns false and leaves the existing file untouched, while true means a write was started.
	 * Each line holds name, x, y, h, B, L, H, plane residual, height residual and Y/N for the two
	 * use flags, in the order loadFromFile reads them back, and ends with a trailing comma.
	 */
	public boolean saveToFile(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
				
				// One data object is reused as the output buffer for every GetAt call, so its
				// fields are overwritten on each pass of the loop.
				ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
				for (int i=0;i<ControlCoordinateLibrary_GetSize();i++) {
					ControlCoordinateLibrary_GetAt(i,d);
					
					// Residuals are fixed to four decimals, and the angles use the same
					// AngleFormatter mode 0 that loadFromFile parses with, so a saved file reloads
					// into the same fields; Locale.CHINESE keeps a period as the decimal
					// separator.
					fos.write(String.format(Locale.CHINESE, "%s,%s,%s,%s,%s,%s,%s,%.4f,%.4f,%s,%s,\r\n",
							d.getStrSourceName(),
							String.valueOf(GeoMath.round(d.getDKnownx())),
							String.valueOf(GeoMath.round(d.getDKnowny())),
							String.valueOf(GeoMath.round(d.getDKnownh())),
							AngleFormatter.format(d.getDSourceB(), 0, 8),
							AngleFormatter.format(d.getDSourceL(), 0, 8),
							String.valueOf(GeoMath.round(d.getDSourceH())),
							GeoMath.round(d.getDResidualPlane()),
							GeoMath.round(d.getDResidualHeight()),
							d.getBUsePlane()?"Y":"N",
							d.getBUseHeight()?"Y":"N"
							).getBytes());
				}
				fos.close();
				
				StringResources.registerFile(file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Replaces the library with the records of a text file in the saveToFile layout. The result is
	 * true whenever the file exists, even if reading then fails; a blank or whitespace-only name
	 * returns false with the library already cleared.
	 */
	public boolean loadFromFile(String fileName) {
		boolean ok = false;
		
		clear();
		
		fileName = fileName.trim();
		if (fileName.isEmpty())
			return ok;
		
		ControlCoordinateLibrary_RemoveAll();
		File file = new File(fileName);
		if (file.exists()) {
			ok = true;
			try {
				FileInputStream fis = new FileInputStream(fileName);
				// The whole file is buffered before being decoded as UTF-8, so a multi-byte
				// character split across two 1024-byte reads is still decoded correctly.
				byte buf[] = new byte[1024];
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
	            int bytesRead;
				while ((bytesRead = fis.read(buf)) != -1) {  
					bao.write(buf, 0, bytesRead);
		        }
				fis.close();
				bao.close();
				String content = new String(bao.toByteArray(),"UTF-8");
				
				// A saved line such as "P1,100,200,10,B,L,H,0.0100,0.0200,Y,N," yields exactly 11
				// fields, because String.split drops the empty field after the last comma; shorter
				// lines, including blank ones, are skipped below.
				String[] vecStrOrder = content.split("\r\n");
				for (int li=0;li<vecStrOrder.length;li++) {
					// name, x, y, h, B, L, H, plane residual, height residual, use plane, use height
					String[] fields = vecStrOrder[li].split(",");
					if (fields==null || fields.length<11)
						continue;
					
					ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
					d.setStrKnownName(fields[0]);
					// The single name column fills both the known and the source name.
					d.setStrSourceName(fields[0]);
					d.setDKnownx(GeoMath.parseCoordinate(fields[1]));
					d.setDKnowny(GeoMath.parseCoordinate(fields[2]));
					d.setDKnownh(GeoMath.parseCoordinate(fields[3]));
					d.setDSourceB(AngleFormatter.parse(fields[4], 0));
					d.setDSourceL(AngleFormatter.parse(fields[5], 0));
					d.setDSourceH(GeoMath.parseCoordinate(fields[6]));
					d.setDResidualPlane(GeoMath.parseDouble(fields[7]));
					d.setDResidualHeight(GeoMath.parseDouble(fields[8]));
					// Only an exact "Y" turns a flag on; "y", "N" or any other text leaves it off.
					d.setBUsePlane(fields[9].equals("Y")?true:false);
					d.setBUseHeight(fields[10].equals("Y")?true:false);
					
					// Skip records without a source position
					if (Math.abs(d.getDSourceB())+Math.abs(d.getDSourceL())<0.0001)
						continue;
					
					// Reached only when |B| + |L| is at least 0.0001; for example B = 0 and L =
					// 0.00005 sum to 0.00005 and the record is dropped.
					ControlCoordinateLibrary_Add(d);
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		
		return ok;
	}
	
	/**
	 * Closes a stream that may be null, printing rather than throwing a close error, so the
	 * finally block in importXml can run on either stream; closing a FileInputStream that is
	 * already closed has no effect.
	 */
	private static void closeQuietly(FileInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces the library with the points of an XML file, reading it twice: the first pass only
	 * finds the Units setting, because the angle format it selects must be known before any Lat or
	 * Lon value is parsed in the second pass. The library is cleared before the file is checked,
	 * so a missing file empties it and returns false. A parse error makes the result false; read
	 * errors leave it true.
	 */
	public boolean importXml(String fileName) {
		boolean ok = false;
		
		fileName = fileName.trim();
		if (fileName.isEmpty())
			return ok;
		
		ControlCoordinateLibrary_RemoveAll();
		File file = new File(fileName);
		if (file.exists()) {
			FileInputStream fileInput = null;
			FileInputStream fileInput1 = null;
			try {
				ok = true;

				// 為了獲取單位
				XmlPullParser xpp = Xml.newPullParser();
				fileInput = new FileInputStream(file);
				xpp.setInput(fileInput, "UTF-8");
				int eventType2 = xpp.getEventType();
				
				int nUnitB=0;
				String strch;
				while (eventType2 != XmlPullParser.END_DOCUMENT) {
					switch (eventType2) {
					case XmlPullParser.START_TAG:
						// Counts only a value element with exactly two attributes whose first
						// attribute value is "Units"; its second attribute is a comma list in
						// which item 1 selects the angle format and item 2 is only logged. For
						// example, "x, Decimal Degrees, Metric" sets nUnitB to 3, and any other
						// item 1 keeps it at 0.
						if (xpp.getName().equals("value") && xpp.getAttributeCount()==2) {
							if (xpp.getAttributeValue(0).equals("Units")) {
								log("Unit------="+xpp.getAttributeValue(1));
								
								SplitFields sf = new SplitFields();
								sf.splitInto(xpp.getAttributeValue(1), ",");
								strch = sf.getString(1).trim();
								if (strch.equals("Decimal Degrees")) {
									log("Unit0="+strch);
									nUnitB = 3;	
								}
								strch = sf.getString(2).trim();
								if (strch.equals("Metric")) {
									log("Unit1="+strch);
								}	
							}
						}

						break;
					case XmlPullParser.START_DOCUMENT:
						log("START DOCUMENT: name="+xpp.getName());
					default:
						break;
					}
					eventType2 = xpp.next();
				}
				// Closed here so that the second pass reads the same file from its start on a
				// fresh stream.
				fileInput.close();
				

				XmlPullParser xpp1 = Xml.newPullParser();
				fileInput1 = new FileInputStream(file);
				xpp1.setInput(fileInput1, "UTF-8");
				int eventType1 = xpp1.getEventType();
				
				// nDgr tracks record nesting: the first record start tag is the outer container (0
				// to 1), a record seen at depth 1 opens one point (1 to 2) named by its first
				// attribute, and that point's end tag returns the depth to 1 for the next point.
				int nDgr = 0;
				ControlCoordinateLibraryData d = null;
				while (eventType1 != XmlPullParser.END_DOCUMENT) {
					switch (eventType1) {
					case XmlPullParser.START_TAG:
						if (xpp1.getName().equals("record") && nDgr==0) {
							nDgr++;
						} else if (xpp1.getName().equals("record") && nDgr==1) {
							log("---------------Item----------------");
							log("START_TAG: ID="+xpp1.getAttributeValue(0));
							
							nDgr++;
							d = new ControlCoordinateLibraryData();
							d.setStrKnownName(xpp1.getAttributeValue(0));
							d.setStrSourceName(xpp1.getAttributeValue(0));
						} else if (xpp1.getName().equals("value")) {
							// Values are taken only once a point has been opened, and only in
							// key/value form; elements with one attribute are just logged.
							if (xpp1.getAttributeCount()==2 && d!=null) {
								log(xpp1.getAttributeValue(0)+"="+xpp1.getAttributeValue(1));

								
								String strKey = xpp1.getAttributeValue(0);
								String strValue = xpp1.getAttributeValue(1);
								if (strKey.equals("Description")) {
									// Description is ignored
								} else if (strKey.equals("Local_X")) {
									// Local_X is stored as the known y and Local_Y as the known x,
									// so the XML's X and Y are swapped in the library.
									d.setDKnowny(GeoMath.parseValue(strValue, 0,0));
								} else if (strKey.equals("Local_Y")) {
									d.setDKnownx(GeoMath.parseValue(strValue, 0,0));
								} else if (strKey.equals("Local_Z")) {
									d.setDKnownh(GeoMath.parseValue(strValue, 0,0));
								} else if (strKey.equals("Lat")) {
									// Lat and Lon use the format found in the first pass; without
									// a Decimal Degrees unit they are parsed with format 0, as in
									// the text file.
									d.setDSourceB(AngleFormatter.parse(strValue, nUnitB));
								} else if (strKey.equals("Lon")) {
									d.setDSourceL(AngleFormatter.parse(strValue, nUnitB));
								} else if (strKey.equals("Ellipsoid_Elv")) {
									d.setDSourceH(GeoMath.parseValue(strValue, 0,0));
								} else if (strKey.equals("HRMS")) {
									d.setDResidualPlane(GeoMath.parseDouble(strValue));
								} else if (strKey.equals("VRMS")) {
									d.setDResidualHeight(GeoMath.parseDouble(strValue));
								} else if (strKey.equals("Use_Horizontal")) {
									// Only the exact text "Yes" sets a use flag; anything else
									// clears it.
									d.setBUsePlane(strValue.equals("Yes"));
								} else if (strKey.equals("Use_Vertical")) {
									d.setBUseHeight(strValue.equals("Yes"));
								}
								
								
							} else if (xpp1.getAttributeCount()==1) {
								log(xpp1.getAttributeName(0)+"="+xpp1.getAttributeValue(0));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Closing a point record applies the same near-zero B/L filter as
						// loadFromFile before adding the point; the outer record's end tag arrives
						// at depth 1 and is ignored.
						if (xpp1.getName().equals("record") && nDgr==2 && d!=null) {
							// Skip records without a source position
							if (Math.abs(d.getDSourceB())+Math.abs(d.getDSourceL())<0.0001)
								d = null;
							else 
								ControlCoordinateLibrary_Add(d);
							
							nDgr--;
						}
						break;
					case XmlPullParser.START_DOCUMENT:
						log("START DOCUMENT: name="+xpp1.getName());
					default:
						break;
					}
					eventType1 = xpp1.next();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				ok = false;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fileInput);
				closeQuietly(fileInput1);
			}

		}

		
		return ok;
	}

}
