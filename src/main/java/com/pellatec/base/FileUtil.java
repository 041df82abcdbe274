package com.pellatec.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * 本类提供对文件的常用操作  
 *      包括 1. 文件、目录创建
 *                2. 文件拷贝
 *      
 */
public class FileUtil {
	
	
    /**
     * create the directory, only parent directory must exist
     */
    public static void createDirectory(String path) {
    	// Creates only the last path level with mkdir, so the parent directory must already exist.
    	// Nothing happens when the path already exists.
    	File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
			StringResources.scanFile(path);
		}
    }
    
    /**
     * make the file visible to MTP
     */
    public static void refreshFile(String path) {
        StringResources.scanFile(path);
    }

    /**
     * move the file from src to dest
     */
    public static boolean moveFile(String src, String dest) {
    	// Returns false when src does not exist or the copy fails. Otherwise it copies to dest and
    	// then deletes the source.
    	File srcFile = new File(src);
    	if(!srcFile.exists()) return false;

    	if(!copyFile(src, dest)) return false;
		srcFile.delete();
		return true;
    }
    
    /**
     * copy the file from src to dest
     */
    public static boolean copyFile(String src, String dest) {
    	return copyFile(new File(src), new File(dest));
    }
    
    /**
     * copy the file from src to dest
     */
    public static boolean copyFile(File src, File dest) {
    	// Copies only an existing regular file and never overwrites an existing dest. A missing
    	// source, a directory source or an existing target all return false.
    	if(src.exists() && src.isFile() && !dest.exists()) {
    		InputStream inStream = null;
    		FileOutputStream  fs = null;
    		try {    		
	    		inStream = new FileInputStream(src);
				fs = new FileOutputStream(dest);
				// Streams in 1 KB chunks, writing only the n bytes that each read actually filled.
				byte[] buffer = new byte[1024];
				int n = 0;
				while ((n = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, n);
				}
				inStream.close();
				fs.close();
				return true;
    		} catch(Exception e) {
    			return false;
    		} finally {
    			try { if (inStream != null) inStream.close(); } catch(Exception e) {}
    			try { if (fs != null) fs.close(); } catch(Exception e) {}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * delete the file/directory recursively
     */
    public static void deleteRecursively(File root) {
        if (root.isFile()) {
            root.delete();
            return;
        }
        if (root.isDirectory()) {
            // listFiles returns null when the directory cannot be read. In that case only the
            // delete of the directory itself is tried.
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                root.delete();
                return;
            } else {
                // Children are removed first because File.delete fails on a non-empty directory.
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                root.delete();
            }
        }
    }
    
    /**
     * list files without directory with specific suffix 
     */
    public static String[] listFilesWithSuffix(String path, String suffix) {
    	// Returns bare file names without the directory. Subdirectories are skipped.
    	ArrayList<String> list = new ArrayList<String>();
    	
    	File dir = new File(path);
    	File[] children = dir.listFiles();
        // An unreadable directory or an empty suffix gives an empty array, never null.
        if (children != null && suffix.length() != 0) {
            for (int i = 0; i < children.length; i++) {
                if(children[i].isFile()) {
                	String fname = children[i].getName();
                	// The match ignores case, so "a.TXT" matches ".txt". The length check keeps
                	// substring from going negative on names shorter than the suffix.
                	if(fname.length() >= suffix.length()
                			&& fname.substring(fname.length() - suffix.length()).compareToIgnoreCase(suffix) == 0) {
                		list.add(fname);
                	}
                }
            }
        }
        
        String[] out = new String[list.size()];
        for(int i = 0; i < list.size(); i++) out[i] = list.get(i);
        return out;
    }
    
    /**
     * list files without directory with specific suffix except one file
     */
    public static String[] listFilesWithSuffixExcept(String path, String suffix, String exception) {
    	ArrayList<String> list = new ArrayList<String>();
    	
    	File dir = new File(path);
    	File[] children = dir.listFiles();
        // Unlike listFilesWithSuffix, this returns null instead of an empty array, both for an
        // unreadable directory or empty suffix and when nothing matches.
        if (children == null || suffix.length() == 0) 
            return null;
        for (int i = 0; i < children.length; i++) {
            if(children[i].isFile()) {
            	String fname = children[i].getName(); 
            	if(fname.length() >= suffix.length()
            			&& fname.substring(fname.length() - suffix.length()).compareToIgnoreCase(suffix) == 0) {
            		// The excluded name is compared case-insensitively against the whole file
            		// name. A null exception excludes nothing.
            		if(!fname.equalsIgnoreCase(exception)) {
            			list.add(fname);
            		}
            	}
            }
        }
        
        if(list.size() <= 0) 
        	return null;
        
        String[] out = new String[list.size()];
        for(int i = 0; i < list.size(); i++) out[i] = list.get(i);
        return out;
    }
    
    /**
     * check if the directory is writable by creating a test subdirectory
     */
    public static boolean isDirectoryWritable(String dir) {
    	return checkDirectoryWritable(dir, true);
    }
    
    /**
     * check if the directory can be listed and, if requested, whether a test subdirectory can be created in it
     */
    public static boolean checkDirectoryWritable(String dir, boolean recursive) {
		if(dir == null || dir.length() <= 0) return false;
		
		File file = new File(dir);
    	// A non-null listFiles means the path is an existing, listable directory.
    	if(file != null && file.listFiles() != null) {
    		if(recursive) {
    		    // If com_testDir already exists, the directory counts as writable without a new
    		    // test. A test directory created here is removed again.
    		    File testDir = new File(file, "com_testDir");
    	        if (!testDir.exists()) {
    	        	if(!testDir.mkdir()) {
    	        		return false;
    	        	}
    	        	testDir.delete();
    	        }    			
    		}
    		return true;
    	}
    	
    	return false;
	}
}
