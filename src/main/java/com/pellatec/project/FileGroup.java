/*
 * Holds a named group, the path of its entry text file and its list of FileEntry items; every
 * field starts empty, never null, so callers can append to items at once.
 */
package com.pellatec.project;

import java.util.ArrayList;

/**
 * 文件组类，用于管理相关文件的集合
 */
public class FileGroup {
	/** 组名称 */
	public String name;
	
	/** 组条目文本文件的路径 */
	public String filePath;
	
	/** 文件条目列表 */
	public ArrayList<FileEntry> items;
	
	/** 构造函数，初始化字段 */
	public FileGroup() {
		this.name = "";
		this.filePath = "";
		this.items = new ArrayList<FileEntry>();
	}
}
