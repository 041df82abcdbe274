/*
 * One library entry: display name, stored file path, mileage and offset.
 */
package com.pellatec.survey.activity_road;

public class RoadLibraryItem 
{
	public String filePath = "";
	public String name = "";
	public double mileage = 0;
	public double offset = 0;
}
