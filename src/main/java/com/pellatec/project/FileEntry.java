/*
 * Holds one entry's name and value, both starting as empty strings rather than null.
 */
package com.pellatec.project;

/**
 * 文件条目类
 */
public class FileEntry {
	/** 文件名 */
	public String name;
	
	/** 编码值 */
	public String value;
	
	/** 构造函数，初始化字段 */
	public FileEntry() {
		this.name = "";
		this.value = "";
	}
}
