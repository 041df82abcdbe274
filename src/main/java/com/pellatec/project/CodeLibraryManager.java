/*
 * Keeps the list of code libraries and which one is selected, by name and by index. Each library
 * is a FileGroup holding a name, the path of a text file of name,value items, and those items in
 * memory. load reads CodeManageConfig.cfg under the project config root, fills the list and reads
 * each library's items file through loadItems. When that config file is absent, load builds a
 * default library through createDefault instead. addLibrary, selectLibrary and removeLibrary
 * rewrite the whole config through save, but replaceLibrary does not. Items files are written as
 * GB18030 CRLF lines by saveItemsFile and read back by loadItems, which also accepts files that
 * start with a byte order mark.
 */
package com.pellatec.project;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.surpad.config.XmlWriter;

/**
 * 库文件管理器
 *
 */
public class CodeLibraryManager {
	/**
	 * Shared instance, created on the first getInstance call; the constructor is public, so other
	 * instances can also exist.
	 */
	private static CodeLibraryManager instance  = null;
	
	/**
	 * Libraries in insertion order; list positions are the indexes used by currentIndex,
	 * getLibrary and replaceLibrary.
	 */
	protected ArrayList<FileGroup> libraries;
	/**
	 * Name of the selected library; selectLibrary and removeLibrary recompute currentIndex from
	 * it, and save writes it.
	 */
	protected String currentName;
	/**
	 * Position of the selected library in libraries, or -1 after a select or a removal whose name
	 * matches no library.
	 */
	protected int currentIndex;
	
	public static CodeLibraryManager getInstance() {
		if(instance == null) {
			instance = new CodeLibraryManager();
		}
		return instance;
	}
	
	/**
	 * 构造方法
	 */
	public CodeLibraryManager() {
		// Starts with no libraries but index 0, so getCurrentLibrary returns null until a library
		// is added or loaded.
		libraries = new ArrayList<FileGroup>();
		this.currentName = "default";
		this.currentIndex = 0;
	}
	
	/**
	 * 添加代码库
	 * @param library	代码库对象
	 */
	public void addLibrary(FileGroup library) {
		// Appends without checking for a duplicate name; with duplicates, indexOfLibrary only ever
		// finds the first, ignoring case.
		libraries.add(library);
		save();
	}
	
	/**
	 * 替换代码库
	 * @param index		下标
	 * @param library	代码库对象
	 */
	public void replaceLibrary(int index, FileGroup library) {
		// Unlike addLibrary this does not call save, so the change stays in memory until another
		// method saves; an index outside 0..size-1 throws IndexOutOfBoundsException.
		libraries.set(index, library);
	}
	
	/**
	 * 获得代码库
	 * @param index	下标
	 * @return 代码库对象
	 */
	public FileGroup getLibrary(int index) {
		return libraries.get(index);
	}
	
	/**
	 * 获得当前代码库对象
	 * @return 当前代码库对象
	 */
	public FileGroup getCurrentLibrary() {
		// Returns null when the index is out of range or the name is empty, e.g. after
		// selectLibrary of a name not in the list has set currentIndex to -1.
		if ((currentIndex < 0) || (currentIndex >= libraries.size()) || (currentName.isEmpty())) {
			return null;
		}
		return libraries.get(currentIndex);
	}
	
	/**
	 * 获得已有名称
	 * @return 所有代码库名称
	 */
	public String[] getLibraryNames() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < libraries.size(); i++) {
			list.add(libraries.get(i).name);
		}
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * 获得当前名称
	 * @return 当前代码库名称
	 */
	public String getCurrentName() {
		return currentName;
	}
	
	/**
	 * 获得最后一个名称
	 * @return 最后一个代码库名称，没有时为空串
	 */
	public String getLastName() {
		return libraries.size() > 0 ? libraries.get(libraries.size()-1).name : "";
	}
	
	/**
	 * 选择代码库
	 * @param name	代码库名
	 */
	public void selectLibrary(String name) {
		this.currentName = name;
		// The name is stored even when no library matches; currentIndex is then -1, and that state
		// is saved.
		this.currentIndex = indexOfLibrary(this.currentName);
		save();
	}
	
	/**
	 * 移除代码库
	 * @param name	代码库名
	 */
	public void removeLibrary(String name) {
		// Lookup ignores case, so removing "CASS" removes a library named "cass"; an unknown name
		// changes nothing and nothing is saved.
		int index = indexOfLibrary(name);
		if (index >= 0) {
			FileGroup library = libraries.get(index);
			// filePath holds the path of the library's item text file, so removing a library
			// also deletes that file.
			File f = new File(library.filePath);
			if (f.exists()) {
				f.delete();
			}
			libraries.remove(index);
			// Positions shift after removal, so the index is found again by name: with [a, b, c]
			// and c current at 2, removing a moves c to 1, while removing the current library
			// itself gives -1.
			this.currentIndex = indexOfLibrary(this.currentName);
			save();
		}
	}
	
	/**
	 * 存储配置
	 */
	public void save() {
		// 创建保存CodeManageConfig.cfg文件的文件目录
		String filePath = ProjectManager.getInstance().getConfigRoot()+"/CodeManageConfig.cfg";
		// The config file is deleted and written again in full, so every library in the list is
		// stored on each call.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		file.getParentFile().mkdirs();
		FileWriter outFile = null;
		try {
			file.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();
			XmlWriter xmlWriter = new XmlWriter(serializer);
			outFile = new FileWriter(file);
			serializer.setOutput(outFile);
			xmlWriter.writeStartDocument("UTF-8");
			xmlWriter.startTag("HEAD");
			xmlWriter.startTag("CodeLibrary");
			{
				final String VERSION = "1.0.1.1";
				xmlWriter.writeTextTag("Ver", VERSION);
				xmlWriter.writeTextTag("UsedLibraryName", this.currentName);
				// The stored index is recomputed from currentName rather than taken from
				// currentIndex.
				xmlWriter.writeTextTag("IndexUsedLibrary", ""+indexOfLibrary(this.currentName));
				// One LibraryItemArray per library, holding its name and items-file path; the
				// items themselves live in that separate file.
				for (int i = 0; i < libraries.size(); i++) {
					xmlWriter.startTag("LibraryItemArray");
					{
						FileGroup library = libraries.get(i);
						xmlWriter.writeTextTag("ValueName", library.name);
						xmlWriter.writeTextTag("ValuePath", library.filePath);
					}
					xmlWriter.endTag("LibraryItemArray");
				}
			}
			xmlWriter.endTag("CodeLibrary");
			xmlWriter.endTag("HEAD");
			
			serializer.endDocument();
			serializer.flush();

			outFile.close();
		} catch (IOException e) {
		} finally {
			if (outFile != null) {
				try { outFile.close(); } catch (IOException e) { }
			}
		}
		StringResources.scanFile(file.getPath());
	}
	
	/**
	 * 返回库名所对应的下标
	 * @param name	库名
	 * @return 下标，找不到时为-1
	 */
	public int indexOfLibrary(String name) {
		for (int i = 0; i < libraries.size(); i++) {
			// The first match wins and case is ignored; a null name matches nothing, so -1 is
			// returned.
			if (libraries.get(i).name.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 加载代码库管理器的配置文件
	 * @return	true: 导入成功  false: 创建默认配置文件
	 */
	public boolean load() {
		boolean result = true;

		String fileName = ProjectManager.getInstance().getConfigRoot()+"/CodeManageConfig.cfg";
		File file = new File(fileName);
		// A missing config file leads to a default library, which createDefault also writes to
		// disk; the method then returns false.
		if (!file.exists()) {
			//建立默认配置文件
			createDefault();
			result = false;
		} else {
			FileInputStream fis = null;
			try {
				XmlPullParser parser = Xml.newPullParser();
				fis = new FileInputStream(file);
				parser.setInput(fis, "UTF-8");
				int event = parser.getEventType();
				// text keeps the last text event seen, and each END_TAG uses it as that element's
				// value.
				String text = "";
				String name = parser.getName();
				FileGroup item = new FileGroup();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// The list is cleared at document start, so loading replaces rather than
						// extends the libraries in memory.
						libraries.clear();
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equals("LibraryItemArray")) {
							// A fresh FileGroup for each LibraryItemArray; the ValueName and
							// ValuePath end tags fill it before the closing LibraryItemArray adds
							// it.
							item = new FileGroup();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equals("UsedLibraryName")) {
							this.currentName = text;
						} 
						if (name.equals("IndexUsedLibrary")) {
							// The index is taken from the file as save wrote it, not recomputed
							// from the name.
							this.currentIndex = GeoMath.parseInt(text);
						} else if (name.equals("LibraryItemArray")) {
							this.libraries.add(item);
						} else if (name.equals("ValueName")) {
							item.name = text;
						} else if (name.equals("ValuePath")) {
							item.filePath = text;
							// Items are read as soon as the path is known, so an empty path or a
							// missing file leaves that library with no items.
							loadItems(text, item.items);
						}
						break;
					default:
						break;
					}
					event = parser.next();
				}
				fis.close();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try { fis.close(); } catch (IOException e) { }
				}
			}
		}

		return result;
	}
	
	/**
	 * 从文本文件中导入项列表
	 * @param strName	文本文件路径
	 * @param list		存放导入项的列表
	 * @return 文件存在且读取成功时为true
	 */
	public boolean loadItems(String strName, ArrayList<FileEntry> list) {
		boolean bFlag = false;
		// The path is trimmed before use; an empty path or a missing file returns false with
		// nothing added.
		strName = strName.trim();
		String text = strName;
		if (!text.isEmpty()) {
			File file = new File(text);
			if(file.exists())
			{
				try {
					FileInputStream fis = new FileInputStream(text);
					// The whole file is collected in memory in 1024-byte chunks before decoding.
					byte[] buf = new byte[1024];
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					boolean bFirst = true;  //第一次读取
					int readLength = 0;
					int type = 3;  // 0:UTF-8 1:Unicode(little-endian) 2:Unicode(big-endian) 3:GB18030(default)
					
					while ((readLength = fis.read(buf)) != -1) {
						outStream.write(buf, 0, readLength);
						//根据文件开头的字节顺序标记判断编码
						if(bFirst && readLength >= 2) {
							// Only the first two bytes of the first chunk are examined: FF FE
							// gives 1, FE FF gives 2, EF BB gives 0, and a file shorter than two
							// bytes keeps 3.
							int B = buf[0] & 0xff;
							int B2 = buf[1] & 0xff;
							 if(B == 0xff && B2 == 0xfe) {
								 type = 1;
							 } else if(B == 0xfe && B2 == 0xff) {
								 type = 2;
							 } else if(B == 0xef && B2 == 0xbb) {
								 type = 0;
							 } else {
								 type = 3;
							 }
							 bFirst = false;
						}
					}
					fis.close();
					outStream.close();
					
					String strBuf = "";

					switch(type) {
					case 0:
						// Decodes with the platform default charset, which is UTF-8 on Android,
						// then drops a leading U+FEFF mark.
						strBuf = new String(outStream.toByteArray());
						if (strBuf.startsWith("\uFEFF")) {
							strBuf = strBuf.substring(1);
						}
						break;
					case 1:
						// The UNICODE charset reads the byte order mark itself to choose the byte
						// order.
						strBuf = new String(outStream.toByteArray(), "UNICODE");
						break;
					case 2:
						strBuf = new String(outStream.toByteArray(), "UNICODE");
						break;
					default:
						strBuf = new String(outStream.toByteArray(), "GB18030");
						break;
					}
					// Lines are split only on CRLF, the form saveItemsFile writes; with bare LF,
					// "A,1\nB,2" stays one line whose comma split gives name A and value "1\nB".
					String line[] = strBuf.split("\r\n");
					// A line without a comma is skipped. For "A,1\r\nB\r\nC,3" A and C are
					// added, and the method returns true.
					try {
						for(int i=0; i<line.length; i++) {
							// Fields after the second are ignored, so "a,b,c" gives name a and
							// value b.
							String[] t = line[i].split(",");
							if (t.length < 2) {
								continue;
							}
							FileEntry item = new FileEntry();
							item.name = t[0];
							item.value = t[1];
							// Entries are appended, so the list is not cleared first and earlier
							// items stay in it.
							list.add(item);
			            }	
					}catch(Exception e){
					}
					// Returns true once the file was read, even if no line produced an entry.
					bFlag = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bFlag;
	}
	
	/**
	 * 创建默认库
	 */
	private void createDefault() {
		// Libraries already in memory are dropped, so the default becomes the only one, at index
		// 0.
		this.libraries.clear();
		
		// 默认配置
		FileGroup item = new FileGroup();
		if (StringResources.isCassMode()) {
			this.currentName = "cass";
			// In CASS mode the items come from the bundled cass.csv asset; otherwise two fixed
			// entries are used.
			item.items = loadAssetItems();
		} else {
			this.currentName = "default";
			FileEntry entry1 = new FileEntry();
			entry1.name = "default1";
			entry1.value = "A1";
			item.items.add(entry1);

			FileEntry entry2 = new FileEntry();
			entry2.name = "default2";
			entry2.value = "A2";
			item.items.add(entry2);
		}
		this.currentIndex = 0;
		
		item.name = this.currentName;
		// The items file sits beside the config, named after the library, e.g.
		// <configRoot>/cass.txt.
		item.filePath = ProjectManager.getInstance().getConfigRoot() + "/" + item.name + ".txt";
		this.libraries.add(item);

		// save runs before saveItemsFile; saveItemsFile writes the items of the library at
		// currentIndex, which is the one just added at 0.
		save();
		saveItemsFile(item.filePath);
	}

	/**
	 * 将当前代码库的项以GB18030编码写入文本文件
	 * @param strName	文本文件路径
	 * @return 写入成功时为true
	 */
	public boolean saveItemsFile(String strName) {
		boolean bFlag = false;
		
		File file = new File(strName);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(strName);

			// The items written come from the current library, not from the file named by strName.
			// An invalid currentIndex throws IndexOutOfBoundsException, which is caught so the
			// method returns false.
			FileGroup library = this.libraries.get(this.currentIndex);
			for (int i = 0; i < library.items.size(); i++) {
				FileEntry entry = library.items.get(i);
				// Each entry becomes one name,value line ending in CRLF, the separator loadItems
				// splits on; a name containing a comma would not read back as one field.
				String strBuf = String.format(Locale.CHINESE, "%s,%s\r\n", entry.name, entry.value);
				// GB18030 with no byte order mark, the encoding loadItems falls back to for files
				// without a mark.
				outStream.write(strBuf.getBytes("GB18030"));
			}
			outStream.close();
			StringResources.scanFile(file.getPath());
			bFlag = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try { outStream.close(); } catch (IOException e) { }
			}
		}
		return bFlag;
	}

	/**
	 * 从assets中的cass.csv读取项列表
	 * @return 项列表
	 */
	public ArrayList<FileEntry> loadAssetItems() {
		ArrayList<FileEntry> list = new ArrayList<FileEntry>();
		
		String strFileName = String.format("cass.csv");
		AssetManager am;
		try {
			am = StringResources.context.getResources().getAssets();
			// The asset is decoded with the platform default charset, and each line becomes one
			// entry built from its first two comma-separated fields.
			InputStreamReader inputReader = new InputStreamReader(am.open(strFileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			SplitFields fields = new SplitFields();
			while ((line = bufReader.readLine()) != null) {
				fields.splitInto(line, ",");
				FileEntry item = new FileEntry();
			   	item.name = fields.getString(0);
			   	item.value = fields.getString(1);
			   	list.add(item);
			}
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
