/*
 * Holds the description of one table field: a name, an integer type code, a width and a precision,
 * each stored as given and returned unchanged. Constructors without a type argument set the type
 * to 101; width stays 0 unless the three-argument constructor or setWidth sets it, and precision
 * stays 0 until setPrecision.
 */
package com.map.shapefile;

public class TableDescriptor {
	
	private	String descriptor;
	private	int	tType;
	private	int	tWidth;
	private	int tPrecision;
	
	public TableDescriptor() {
		tType = 101;
	}
	
	public TableDescriptor(String string) {
		descriptor = string;
		tType = 101;
	}
	
	public TableDescriptor(String string, int type) {
		descriptor = string;
		tType = type;
	}
	
	public TableDescriptor(String string, int type, int tWidth) {
		descriptor = string;
		tType = type;
		this.tWidth = tWidth;
	}

	public int getWidth() {
		return tWidth;
	}

	public void setWidth(int tWidth) {
		this.tWidth = tWidth;
	}

	public int getPrecision() {
		return tPrecision;
	}

	public void setPrecision(int tPrecision) {
		this.tPrecision = tPrecision;
	}

	public String getName() {
		return descriptor;
	}
	
	public int getType() {
		return tType;
	}
	
	public void setName(String name) {
		descriptor = name;
	}
	
	public void setType(int type) {
		tType = type;
	}

}
