/*
 * Runs the point-picking electric tools. A tool is picked with setToolType, points are added one
 * by one, and a result is produced once enough points are in. Types 0 and 3 need two points, types
 * 1 and 2 need three, and type 5 needs one. After each added point, checkResult either sends a
 * prompt for the next point through the listener or builds the result text, sends it and calls
 * reset. The tool then stays inactive until a type is set again. The path-length tool, type 3,
 * measures along the point list of ElectricLineStakeout, so it depends on that library's contents.
 */
package com.pellatec.survey.electric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.export.format.CoordinateLabel;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.overlay.MapProjector;
import com.pellatec.surpad.R;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.tools.OffsetResult;

import java.util.ArrayList;
import java.util.Locale;

/**
* 电力小工具管理类
*/
public class ElectricToolManager{
	
	//监听器接口
	public interface ElectricToolListener{		
		/**
		* 计算结果数据回调
		* @param result 信息
		*/
		public void showResult(String result);
		
		/**
		* 提示信息回调
		* @param note 信息
		*/
		public void showNote(String note);
		
		/**
		* 返回坐标点
		* @param pointData 坐标点
		*/
		public void showPoint(CoordinateLabel pointData);
	}
	
	/**
	 * Created lazily by getInstance with no locking, so it assumes calls from one thread.
	 */
	private static ElectricToolManager instance = null;
	
	/**
	 * -1 means no tool; isActive also requires the electric survey work mode.
	 */
	private int toolType = -1;	
	/**
	 * Points picked for the current tool, cleared on every tool change and reset.
	 */
	private ArrayList<CoordinateLabel> points = new ArrayList<CoordinateLabel>();
	
	private ElectricToolListener listener = null;
	
	/**
	* 获取单例
	*/
	public static ElectricToolManager getInstance(){
		if(instance == null){
			instance = new ElectricToolManager();
		}
		return instance;
	}
	
	/**
	* 设置监听器，为null时保持原监听器
	* @Param listener 监听器
	*/
	public void setListener(ElectricToolListener listener){
		// A null argument is ignored, so a listener is only cleared through removeListener.
		if(listener != null){
			this.listener = listener;
		}
	}

	public void removeListener(ElectricToolListener listener){
		// Clears the listener only if the same instance is passed, so an old screen cannot remove
		// a newer one.
		if(this.listener == listener){
			this.listener = null;
		}
	}
	
	/**
	* 重置
	*/
	public void reset(){
		toolType = -1;
		points.clear();
	}
	
	/**
	* 设置工具类别
	* @Param toolType 工具类别
	*/
	public void setToolType(int toolType){
		this.toolType = toolType;
		points.clear();
		
		if(listener != null){
			// Prompts for the first point right away, using a count of 0.
			listener.showNote(buildNoteText(this.toolType,0));
		}
	}
	
	/**
	* 功能是否处于激活状态
	* @return 正常就返回true，否则false
	*/
	public boolean isActive(){
		if(toolType >= 0 && WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	* 添加点
	* @Param point 坐标点
	* @Param count 给提示，当前点的序数
	*/
	public void addPoint(CoordinateLabel point,int count){
		//排除异常
		if(point == null){
			return;
		}
		//临时点为第一个点时不add到点数组里
		if((5 == toolType || 3 == toolType) && (0 == count)){
			
		}else{
			// With no listener, points still build up but no result is produced, because
			// checkResult returns early.
			points.add(point);
			checkResult();
		}
		

	}
	
	/**
	* 绘制所有点
	* @Param canvas 画笔
	*/
	public void drawPoints(Canvas canvas){
		MapProjector mapProjector = MapProjector.getInstance();
		// Dot radius is the canvas width over 120. For example, 720 pixels gives 6-pixel filled
		// red dots.
		float pensize = (float)(canvas.getWidth() / 120.0);
		
		//定义画笔
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		for(int i = 0; i< points.size(); i++){
			CoordinateLabel data = points.get(i);
			
			Point mod_Point = mapProjector.project(data.position.getDx(), data.position.getDy());
			canvas.drawCircle(mod_Point.x, mod_Point.y, pensize, paint);
		}	
	}
	
	/**
	* 检查是否达到计算标准
	*/
	private void checkResult(){
		
		String resultText;
		if(listener == null){
			return;
		}
		int pointCount = points.size();
		
		//检查点数
		switch(toolType){
			//检查点数
			case 0:
				// Fewer than two points sends the next prompt. The points are cleared after a
				// result, so counts above two do not occur.
				if(pointCount == 2){
					resultText = buildDispersionText(points.get(0), points.get(1));
					listener.showResult(resultText);
					
					//重置工具
					reset();
				}else{
					listener.showNote(buildNoteText(toolType,pointCount));
				}
				break;				
			//检查点数	
			case 1:
				if(pointCount == 3){
					resultText = buildOffsetDistanceText(points.get(0), points.get(1), points.get(2));
					listener.showResult(resultText);
					
					//重置工具
					reset();
				}else{
					listener.showNote(buildNoteText(toolType, pointCount));
				}
				break;	
			//检查点数
			case 2:
				if(pointCount == 3){
					resultText = buildOffsetAngleText(points.get(0), points.get(1), points.get(2));
					listener.showResult(resultText);
					
					//重置工具
					reset();
				}else{
					listener.showNote(buildNoteText(toolType, pointCount));
				}
				break;	
			//寻路
			case 3:
				if(pointCount == 2){
					resultText = buildSearchPathText(points.get(0), points.get(1));
					listener.showResult(resultText);
					
					//重置工具
					reset();
				}else{
					listener.showNote(buildNoteText(toolType,pointCount));
				}
				break;
			//单点返回坐标
			case 5:
				// Type 5 sends no prompt while it waits, and the point itself goes to showPoint
				// instead of a text result.
				if(pointCount == 1){
					
					//单点返回坐标
					listener.showPoint(points.get(0));
					
					//重置工具
					reset();
				}
				break;

		}

	}
	
	private String buildSearchPathText(CoordinateLabel first,CoordinateLabel second){
		//查找点列表
		ArrayList<CoordinateLabel> labels = ElectricLineStakeout.getInstance().getPointList();
		
		//查找两点的接点位置的
		int startIndex = -1, endIndex = -1;
		for(int index0=0;index0<labels.size();index0++){
			CoordinateLabel label = labels.get(index0);
			// A picked point matches a library label only if both the remark (the formatted
			// mileage) and the north and east values agree within 0.0001.
			if(label.remark.equals(first.remark) && Math.abs(label.position.getDx() - first.position.getDx()) < 0.0001
					&&  Math.abs(label.position.getDy() - first.position.getDy()) < 0.0001){
				// Indices follow library order, not pick order. The first label matched by either
				// point is the start, and any later match becomes the end.
				if(startIndex < 0){
					startIndex = index0;
				}else{
					endIndex = index0;
				}
			}
			if(label.remark.equals(second.remark) && Math.abs(label.position.getDx() - second.position.getDx()) < 0.0001
					&&  Math.abs(label.position.getDy() - second.position.getDy()) < 0.0001){
				if(startIndex < 0){
					startIndex = index0;
				}else{
					endIndex = index0;
				}
			}
		}
		
		//计算查询距离
		double dis = 0;
		// Sums segment lengths between the two matched labels. For example, labels at (0,0), (3,4)
		// and (3,10) give 5 + 6 = 11 whichever end was picked first. If either point is not found,
		// or both match one label, the length is 0.
		if(startIndex >= 0 && endIndex >= 0){
			for(int index0=startIndex+1;index0<=endIndex;index0++){
				dis += GeoMath.distance(labels.get(index0-1).position.getDx(), labels.get(index0-1).position.getDy(), 
						labels.get(index0).position.getDx(), labels.get(index0).position.getDy());
			}
		}
		
		//打印内容
		String result = String.format(Locale.CHINESE, 
				StringResources.getString(R.string.ellectric_tool_search_path_length), GeoMath.normalizeDistance(dis));
		return result;
	}
	
	private String buildOffsetAngleText(CoordinateLabel first, CoordinateLabel second,CoordinateLabel third){
		//线间夹角
		double[] offletAngleStart = new double[1];
		
		//计算两个距离
		OffsetResult result = new OffsetResult();
		// Both calculations must succeed; otherwise only the calculation-error text is returned.
		boolean isSuccess = GeoMath.computeOffset(first.position.getDx(),first.position.getDy(),
				second.position.getDx(),second.position.getDy(),third.position.getDx(),third.position.getDy(),result);
				
		boolean isSuccess1 = GeoMath.computeOffsetAngle(first.position.getDx(),first.position.getDy(),
				second.position.getDx(),second.position.getDy(),third.position.getDx(),third.position.getDy(),offletAngleStart);
		
		String text;
		if(isSuccess && isSuccess1){
			text = StringResources.getString(R.string.textview_start_distance) + 
					String.format(Locale.CHINESE, "%.3f", GeoMath.normalizeDistance(result.startDistance)) + "\r\n"
					+ StringResources.getString(R.string.textview_end_distance) + 
					String.format(Locale.CHINESE, "%.3f", GeoMath.normalizeDistance(result.endDistance)) + "\r\n"
					+ StringResources.getString(R.string.textview_start_vertical_distance) + 
					String.format(Locale.CHINESE, "%.3f", GeoMath.normalizeDistance(result.startVerticalDistance)) + "\r\n"
					+ StringResources.getString(R.string.textview_end_vertical_distance) + 
					String.format(Locale.CHINESE, "%.3f", GeoMath.normalizeDistance(result.endVerticalDistance)) + "\r\n"
					+ StringResources.getString(R.string.textview_offset_distance) + 
					String.format(Locale.CHINESE, "%.3f", GeoMath.normalizeDistance(result.offsetDistance)) + "\r\n"
					+ StringResources.getString(R.string.textview_offset_angle) + 
					AngleFormatter.format(offletAngleStart[0], 0, 6);
		}else{
			 text = StringResources.getString(R.string.string_calculation_error);       
		}   
		
		return text;
	}
	
	private String buildOffsetDistanceText(CoordinateLabel first,CoordinateLabel second,CoordinateLabel third){
		//线间夹角
		double[] offletAngle = new double[1];
				
		//计算两个距离
		OffsetResult result = new OffsetResult();
		boolean isSuccess = GeoMath.computeOffset(first.position.getDx(),first.position.getDy(),
				second.position.getDx(),second.position.getDy(),third.position.getDx(),third.position.getDy(),result);
				
		boolean isSuccess1 = GeoMath.computeOffsetAngle(first.position.getDx(),first.position.getDy(),
				second.position.getDx(),second.position.getDy(),third.position.getDx(),third.position.getDy(),offletAngle);
				
		String angle = AngleFormatter.format(offletAngle[0], 2, 4);
		// An angle below 1e-6, including zero and negatives, is labeled left deviation, and
		// anything larger right deviation.
		if(offletAngle[0] < 1.0e-6){
			angle = StringResources.getString(R.string.string_left_deviation)+ ":" + angle;
		}else{
			angle = StringResources.getString(R.string.string_right_deviation)+ ":" + angle;
		}
		String text;
		// The angle text is built before this check but is only used when both calculations
		// succeed.
		if(isSuccess && isSuccess1){
			text = String.format(Locale.CHINESE, StringResources.getString(R.string.electric_tool_offset_distance),
					GeoMath.normalizeDistance(result.offsetDistance),angle);
		}else{
			 text = StringResources.getString(R.string.string_calculation_error);       
		}   
		
		return text;
	}
	
	private String buildDispersionText(CoordinateLabel first, CoordinateLabel second){
		// Horizontal distance from north and east only. Height difference is reported apart. For
		// example, (0,0,10) and (3,4,12) give 5 and 2.
		double distance = Math.sqrt(Math.pow(second.position.getDx() - first.position.getDx(), 2) + Math.pow(second.position.getDy() - first.position.getDy(), 2));
		double distanceH = Math.abs(second.position.getDh() - first.position.getDh());

		String aString = String.format(Locale.CHINESE, 
				StringResources.getString(R.string.ellectric_tool_caculate_dispersion), distance,distanceH);
		return aString;
	}
	
	private String buildNoteText(int toolType,int count){
		// Returns an empty string for counts with no prompt, such as type 5 after its first point,
		// and for unknown types.
		String noteText = "";
		switch(toolType){				
		//检查点数
		case 0:
			if(count == 0){
				noteText = StringResources.getString(R.string.electric_tools_note_dispersion_0);
			}
			if(count == 1){
				noteText = StringResources.getString(R.string.electric_tools_note_dispersion_1);
			}
			break;
		//检查点数
		case 1:
			if(count == 0){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_distance_0);
			}
			if(count == 1){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_distance_1);
			}
			if(count == 2){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_distance_2);
			}
			break;
		//检查点数	
		case 2:
			if(count == 0){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_angle_distance_0);
			}
			if(count == 1){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_angle_distance_1);
			}
			if(count == 2){
				noteText = StringResources.getString(R.string.electric_tools_note_offset_angle_distance_2);
			}
			break;			
		//检查点数
		case 3:
			if(count == 0){
				noteText = StringResources.getString(R.string.electric_tools_note_search_path_length_0);
			}
			if(count == 1){
				noteText = StringResources.getString(R.string.electric_tools_note_search_path_length_1);
			}
			break;
		//检查点数
		case 5:
			if(count == 0){
				noteText = StringResources.getString(R.string.electric_tools_note_line_offset_save_0);
			}
			break;
		}
		return noteText;
	}

}
