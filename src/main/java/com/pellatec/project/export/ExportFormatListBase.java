/*
 * Keeps an ordered list of export format configurations and manages the user-defined ones, which
 * are told apart by a formatIndex at or above the FormatType_CUSTOM code. Subclasses fill the list
 * with built-in entries in initDefaultFormats, then append user entries read by loadFile. Every
 * entry added through addFormat is renumbered from the last list element. saveFile writes only the
 * user entries back in the same XML layout that loadFile reads, so the separator and extension
 * encodings in the two methods have to stay matched.
 */
package com.pellatec.project.export;

import android.util.Xml;

import app.export.format.ExportConfig;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ExportFormatListBase {
	/**
	 * Built-in entries come first, then user entries in the order they were added; the position in
	 * this list is what getFormat(index) uses, not formatIndex.
	 */
	protected ArrayList<ExportConfig> formats = new ArrayList<ExportConfig>();
	public int getFormatCount() {
		return formats.size();
	}
	
	public ExportConfig getFormat(int index) {
		return formats.get(index);
	}
	
	/**
	 * 按格式编号查找导出格式
	 * */
	public ExportConfig findFormat(int formatIndex) {
		// Linear scan that returns the first entry whose formatIndex matches, or null when none
		// does, so callers must handle null.
		ExportConfig format = null;
		for(int i = 0; i < formats.size(); i++) {
			if(formats.get(i).formatIndex == formatIndex) {
				format = formats.get(i);
				break;
			}
		}
		return format;
	}
	
	public void addFormat(ExportConfig format) {
		// Any formatIndex already set on the argument is overwritten. The number comes only from
		// the last element: if that is a user entry numbered CUSTOM+3, the new one gets CUSTOM+4;
		// otherwise, including on an empty list, it gets CUSTOM+1. Removing the last user entry
		// therefore lets its number be handed out again.
		if(formats.size() > 0 && formats.get(formats.size() - 1).formatIndex >= FormatType.FormatType_CUSTOM.getCode()) {
			format.formatIndex = formats.get(formats.size() - 1).formatIndex + 1;
		} else {
			format.formatIndex = FormatType.FormatType_CUSTOM.getCode() + 1;
		}
		formats.add(format);
	}
	
	/**
	 * 更新用户自定义模板
	 * */
	public boolean updateFormat(int formatIndex, ExportConfig format) {
		boolean found = false;
		// Indexes below the CUSTOM code belong to built-in entries, which this method refuses to
		// replace.
		if (formatIndex < FormatType.FormatType_CUSTOM.getCode()) {
			return found;
		}
		
		for(int i = 0; i < formats.size(); i++) {
			if(formats.get(i).formatIndex == formatIndex) {
				// The replacement takes over the old number so lookups by formatIndex keep
				// resolving to the same slot.
				format.formatIndex = formatIndex;
				formats.set(i, format);
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	public boolean removeFormat(int formatIndex) {
		boolean removed = false;
		// As in updateFormat, built-in entries below the CUSTOM code cannot be removed.
		if (formatIndex < FormatType.FormatType_CUSTOM.getCode()) {
			return removed;
		}
		
		for(int i = 0; i < formats.size(); i++) {
			if(formats.get(i).formatIndex == formatIndex) {
				formats.remove(i);
				removed = true;
				break;
			}
		}
		
		return removed;
	}
	
	protected abstract void initDefaultFormats();
	
    public boolean loadFile(String fileName) {
	   //数据格式: xml
	   boolean loaded = false;
       File file = new File(fileName);
       if(!file.exists()) {
    	   return loaded;
       }
       // Parses the file as a pull stream and turns each EXPORT_FILE_FORMAT element into a config;
       // child values are applied when their end tag is reached.
       XmlPullParser parser = Xml.newPullParser();
       FileInputStream fis = null;
       try {
    	   fis = new FileInputStream(file);
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       }
       if (fis != null) {
           try {
        	   parser.setInput(fis, "UTF-8");
        	   int eventType = parser.getEventType();
        	   String currentText = "";
        	   ExportConfig currentFormat = new ExportConfig();
        	   while (eventType != XmlPullParser.END_DOCUMENT) {
                   switch (eventType) {
	                   case XmlPullParser.START_DOCUMENT:
	                	   break;
	                   case XmlPullParser.START_TAG:
	                	   String startTag = parser.getName();
	                	   // The text is cleared at every start tag, so an empty child element
	                	   // yields "" rather than the text of the previous element.
	                	   currentText = "";
	                	   if(startTag.equals("EXPORT_FILE_FORMAT")){
	                		   currentFormat = new ExportConfig();
	                	   }
	                	   break;
	                   case XmlPullParser.END_TAG:
	                	   String endTag = parser.getName();
	                	   if(endTag.equals("EXPORT_FILE_FORMAT")){
	                		   // addFormat assigns the number, so numbers are never read from the
	                		   // file; after a reload, user entries are renumbered consecutively
	                		   // in file order.
	                		   addFormat(currentFormat);
	                		   currentFormat = null;
	                	   }
	                	   else if(endTag.equals("TableName")){
	                		   currentFormat.name = currentText;
	                	   }
	                	   else if(endTag.equals("DefineFormatIndexList")){
	                		   currentFormat.selectedItems = currentText;
	                	   }
	                	   else if(endTag.equals("ListSeparator")){
	                		   // Undoes the "Space" encoding written by saveFile, because a lone
	                		   // space would not survive as element text.
	                		   if(currentText.equals("Space")){
	                			   currentText = " ";
	                		   }
	                		   currentFormat.separator = currentText;
	                	   }
	                	   else if(endTag.equals("AngleFormat")){
	                		   currentFormat.mode = GeoMath.toInt(currentText);
	                	   }
	                	   else if(endTag.equals("ExtendName")){
	                		   // Removes every dot, so ".csv" becomes "csv"; this reverses the dot
	                		   // that saveFile prefixes.
	                		   currentFormat.fileExtension = currentText.replace(".", "");
	                	   }
	                	   else if(endTag.equals("WriteHead")){
	                		   currentFormat.includeHeader = GeoMath.toInt(currentText) > 0;
	                	   }
	                	   break;
	                   case XmlPullParser.TEXT:
	                	   currentText = parser.getText();
	                	   break;
	                   default:break;
                   }
                   eventType = parser.next();
           	   }
           } catch (XmlPullParserException e) {
                 e.printStackTrace();
           } catch (IOException e) {
                e.printStackTrace();
           }
           try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
           // This is reached whenever the stream was opened, even if parsing stopped on an
           // exception. Entries completed before that point stay in the list.
           loaded = true;
       }
	 
       return loaded;
    }
    
	public abstract void saveConfig();
	
	/**
	 * 同步模板
	 * */
    public void saveFile(String fileName) {
 	   Document doc = DocumentHelper.createDocument();
 	   Element root  = doc.addElement("HEAD");
 	   Element folder = root.addElement("DefineFileFormat");
 	   folder.addElement("Ver").addText("1.0.1.1");
 	   for(int i = 0; i < formats.size(); i++) {
 		   ExportConfig format = formats.get(i);
 		   // Only user entries are persisted; built-in ones are rebuilt by initDefaultFormats on
 		   // each start.
 		   if(format.formatIndex >= FormatType.FormatType_CUSTOM.getCode()) {
 			   Element item = folder.addElement("EXPORT_FILE_FORMAT");
 			   item.addElement("TableName").setText(format.name);
 			   item.addElement("DefineFormatIndexList").setText(format.selectedItems);
 			   String separator = format.separator;
 			   // A single space becomes "Space" here and is decoded again in loadFile.
 			   if(separator.equals(" ")) {
 				   separator = "Space";
 			   }
 			   item.addElement("ListSeparator").setText(separator);
 			   item.addElement("AngleFormat").setText("" + format.mode);
 			   item.addElement("ExtendName").setText("." + format.fileExtension);
 			   item.addElement("WriteHead").setText(format.includeHeader ? "1" : "0");
 		   }
 	   }
 	   FileWriter out = null;
 	   try {
 		   out = new FileWriter(fileName);
 		   OutputFormat outputFormat = OutputFormat.createPrettyPrint();
 		   // The writer is created on System.out, but setWriter redirects its output to the file
 		   // before anything is written.
 		   XMLWriter xmlOut = new XMLWriter(System.out, outputFormat);
 		   xmlOut.setWriter(out);
 		   xmlOut.write(doc);
 		   xmlOut.close();
 	   } catch (IOException ex) {
 		   // On a write failure, the finally block still closes the file, but
 		   // StringResources.refreshFile is skipped.
 		   return;
 	   } finally {
 		   if (out != null) {
 			   try {
 				   out.close();
 			   } catch (IOException e) {
 				   e.printStackTrace();
 			   }
 		   }
 	   }
 	   StringResources.refreshFile(fileName);
    }
}
