/*
 * Builds the stake positions around a tower centre point. build checks its inputs, stores the
 * parameters and derives a deflection angle from the spacing. It then places four labelled points
 * A–D on a circle of the given radius, plus four more labelled 5–8 when extended. matches compares
 * a label against the stored centre, so callers can look lines up by centre.
 */
package com.pellatec.survey.electric;

import app.export.format.CoordinateLabel;

import java.util.ArrayList;

public class ElectricLine {

	//中心点
	private CoordinateLabel centerPoint = null;
	//桩位
	private ArrayList<CoordinateLabel> points = new ArrayList<CoordinateLabel>();
	//设计高程
	private double height = 0;
	//方位角
	private double bearing = 0;
	//半径
	private double radius = 0;
	//间距
	private double offset = 0;
	//是否有效
	private boolean valid = false;
	//是否延长
	private boolean extended = false;
	//是否径向模式
	private boolean radial = false;
	
	public boolean matches(CoordinateLabel point){
		// Requires a successful build first, since centerPoint starts null. A point matches when
		// its remark equals the centre's and both planar coordinates differ by less than 0.0001.
		return point.remark.equals(centerPoint.remark)
				&& Math.abs(centerPoint.position.getDx() - point.position.getDx()) < 0.0001
				&& Math.abs(centerPoint.position.getDy() - point.position.getDy()) < 0.0001;
	}
	
	public int build(CoordinateLabel centerPoint, double height,
			double radius, double offset, double bearing,
			boolean extended, boolean radial){
		// Cleared first so a rejected call leaves the line invalid, although fields and points
		// from an earlier build stay in place. Returns 1 for a null centre, 3 for a radius under
		// 1e-06 and 0 on success.
		this.valid = false;
		
		if(centerPoint == null){
			return 1;
		}
		if(radius < 1e-06){
			return 3;
		}
		
		this.centerPoint = centerPoint; 
		this.extended = extended;
		this.radial = radial;
		this.height = height;
		
		//桩位偏角
		double angle;
		
		//径向
		if(radial){
			// In radial mode the offset is used directly as the deflection in degrees.
			angle = offset;
		}
		//弦向
		else{
			//直线间距
			if(offset < 1e-06){
				// With no spacing the ratio below is sin 45°, so the deflection comes out as 45
				// degrees.
				angle = radius * Math.sin(Math.PI / 4);
			}
			//弦向间距
			else{
				// For radius 10 and spacing 6 this gives 8, and acos(8/10) yields 36.87 degrees,
				// the same as asin(offset/radius). A spacing larger than the radius gives NaN
				// here.
				angle = Math.sqrt(radius * radius - offset * offset);
			}
			
			angle = 180 * Math.acos(angle / radius) / Math.PI;
		}
		
		this.radius = radius;
		this.offset = offset;
		this.bearing = bearing;
		
		CoordinateLabel point;
		points.clear();
		point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
				centerPoint.position.getDh(), this.radius, bearing + 90 - angle);
		point.text = "A"; point.remark = centerPoint.remark; points.add(point);
		
		point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
				centerPoint.position.getDh(), this.radius, bearing + 90 + angle);
		point.text = "B"; point.remark = centerPoint.remark; points.add(point);
		
		point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
				centerPoint.position.getDh(), this.radius, bearing + 270 - angle);
		point.text = "C"; point.remark = centerPoint.remark; points.add(point);
		
		point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
				centerPoint.position.getDh(), this.radius, bearing + 270 + angle);
		point.text = "D"; point.remark = centerPoint.remark; points.add(point);
		
		//延长
		if(extended){
			// The extension points sit at bearing+90, +180, +270 and +360 degrees, without
			// deflection.
			double a = bearing + 90;
			point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
					centerPoint.position.getDh(), this.radius, a);
			point.text = "5"; point.remark = centerPoint.remark; points.add(point);
			
			a += 90;
			point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
					centerPoint.position.getDh(), this.radius, a);
			point.text = "6"; point.remark = centerPoint.remark; points.add(point);
			
			a += 90;
			point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
					centerPoint.position.getDh(), this.radius, a);
			point.text = "7"; point.remark = centerPoint.remark; points.add(point);
			
			a += 90;
			point = createPoint(centerPoint.position.getDx(), centerPoint.position.getDy(),
					centerPoint.position.getDh(), this.radius, a);
			point.text = "8"; point.remark = centerPoint.remark; points.add(point);
		}
		
		this.valid = true;
		return 0;
	}
	
	public CoordinateLabel getCenterPoint(){
		return centerPoint;
	}
	
	public int getPointCount(){
		// Yields 4 after a plain build, 8 when extended and 0 before any build.
		return (points != null) ? points.size() : 0;
	}
	
	public CoordinateLabel getPoint(int index){
		return (index >= 0 && index < getPointCount()) ? points.get(index) : null;
	}
	
	public double getBearing(){
		return bearing;
	}
	
	public double getRadius(){
		return radius;
	}
	
	public double getOffset(){
		return offset;
	}
	
	public boolean isValid(){
		return valid;
	}
	
	public boolean isExtended(){
		return extended;
	}
	
	public boolean isRadial(){
		return radial;
	}
	
	public double getHeight(){
		return height;
	}
	
	private CoordinateLabel createPoint(double x, double y, double z,
			double radius, double a){
		CoordinateLabel point = new CoordinateLabel();
		
		// The angle arrives in degrees. Cos goes to dx and sin to dy, so 0 degrees points along
		// dx.
		a = Math.PI * a / 180;
		
		point.position.setDx(x + radius * Math.cos(a));
		point.position.setDy(y + radius * Math.sin(a));
		point.position.setDh(z);
		
		return point;
	}
}
