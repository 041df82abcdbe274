/*
 * Holds three editable name codes used when naming survey points, and turns them into formatted
 * codes or the next name in a series. getCode and setCode share one mapping: index 0 is the first
 * code, index 1 the second, and every other index the third. formatCodeForValue reads a code
 * through getCode and chooses the second argument for GeoMath.formatCode from the index, a point
 * type and a mode. getPointName and updatePointName map a point type onto the same three slots,
 * and computeNextName counts up the trailing number of the current name.
 */
package com.pellatec.survey.electric;

import com.pellatec.base.GeoMath;

/*编号设置实体类*/
public class TowerCodeSet {

	/**
	 * Until a code is replaced, the three slots give the names J1, Z1 and 1.
	 */
	public String firstCode = "J1";
	public String secondCode = "Z1";
	public String thirdCode = "1";

	// 序号1, 序号2, 序号3
	public String getCode(int index)
	{
		String result = "";
		if (index == 0)
		{
			result = firstCode;
		}
		else if (1 == index)
		{
			result = secondCode;
		}
		else
		{
			result = thirdCode;
		}
		return result;
	}
	/**
	 * Uses the same mapping as getCode, so any index other than 0 or 1, negative ones included,
	 * overwrites the third code.
	 */
	public void setCode(int index, String value)
	{
		if(index == 0){
			firstCode = value;
		}else if(1 == index){
			secondCode = value;
		}else{
			thirdCode = value;
		}
	}

	// 按序号、类型和模式返回格式化后的编号
	 public String formatCodeForValue(int index, int type, int mode)
	 {
		 String result = "";
		 // Indexes 3 to 6 reach getCode's last branch, so every formatted branch below works on
		 // the third code.
		 String code = getCode(index);
		 if (index == 3)
		 {
			 result = GeoMath.formatCode(code,2);
		 }
		 else if (index == 4)
		 {
			 // For index 4 the argument depends on the point type; types outside the listed groups
			 // get 2.
			 if(type == 1000){
				 result = GeoMath.formatCode(code,4);
			 }else if(type == 201 || type == 203 ||type == 211 ||type == 212 ||type == 213||type == 206){
				 result = GeoMath.formatCode(code,7);
			 }else if(type == 1191 || type == 1175){
				 result = GeoMath.formatCode(code,5);
			 }else if(type == 173 || type == 175 ||type == 183 ||type == 183 ||type == 184||type == 185
					 ||type == 186||type == 191||type == 408||type == 710){
				 result = GeoMath.formatCode(code,4);
			 }else if(type == 906 || type == 905 ||type == 904){
				 result = GeoMath.formatCode(code,5);
			 }else{
				 result = GeoMath.formatCode(code,2);
			 }
		 }
		 else if (index == 5)
		 {
			 // Index 5 with a mode other than 0 or 1 matches no branch and returns the empty
			 // string.
			 if (mode == 0)
			 {
				 result = GeoMath.formatCode(code,1);
			 }
			 else if (mode == 1)
			 {
				 if(type == 1000){
					 result = GeoMath.formatCode(code,4);
				 }else if(type == 201 || type == 203 ||type == 211 ||type == 212 ||type == 213||type == 206){
					 result = GeoMath.formatCode(code,7);
				 }else if(type == 1191 || type == 1175){
					 result = GeoMath.formatCode(code,5);
				 }else{
					 result = GeoMath.formatCode(code,4);
				 }
			 }
		 }
		 else if (index == 6)
		 {
			 // Index 6 with a mode outside 0 to 2 likewise returns the empty string.
			 if (mode == 0 || mode == 1)
			 {
				 result = GeoMath.formatCode(code,1);
			 }
			 else if (mode == 2)
			 {
				 result = GeoMath.formatCode(code,7);
			 }
		 }
		 else
		 {
			 // Indexes 0, 1, 2 and any index not handled above use argument 1.
			 result = GeoMath.formatCode(code,1);
		 }
		 return result;
	 }
	

	/**
	 * Name for the next point of a type: type 0 (J tower) takes the first code, type 1 (Z tower)
	 * the second, every other point the running number in the third.
	 */
	public String getPointName(int type) {
		return getCode(type == 0 ? 0 : (type == 1 ? 1 : 2));
	}

	/** the name after this one: its trailing number counted up, e.g. J1 gives J2 */
	public String computeNextName(int type, int featureCode, int pointIndex) {
		String name = getPointName(type);
		int end = name.length();
		int start = end;
		// Walks back from the end while the previous character is a digit, so start ends at the
		// first digit of the trailing run: for "J12", start is 1 and end is 3.
		while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
			start--;
		}
		// A name with no trailing digits gets "1" appended, so "J" becomes "J1".
		if (start == end) {
			return name + "1";
		}
		// Parsing drops leading zeros, so "Z09" gives 9 + 1 = 10 and the result is "Z10". A digit
		// run too large for a long makes Long.parseLong throw NumberFormatException.
		long number = Long.parseLong(name.substring(start, end)) + 1;
		return name.substring(0, start) + number;
	}

	/**
	 * Stores the name under the same slot that getPointName reads, so a name set for any type
	 * other than 0 or 1 is shared by all such types.
	 */
	public void updatePointName(int type, String name) {
		setCode(type == 0 ? 0 : (type == 1 ? 1 : 2), name);
	}
}
