/*
 * Computes a third point N from two known points A and B, using two distances, two angles, or one
 * distance plus one angle, as chosen by the "CalculateMode" intent extra. onCreate loads the
 * layout for that mode and onClick routes every button. A and B can be filled from the point
 * library, whose result comes back through onActivityResult, or from the connected device's
 * current coordinate. OK runs checkInput, then the mode's calculator, which writes the shared
 * resultNorth, resultEast and resultHeight fields. A dialog then shows the result, and its OK
 * saves those fields as a new point and closes the screen.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 已知两个点求第三个点的三种方式，包括已知两个距离求第三点、已知两个角度求第三点、已知一个距离一个角度求第三点。
 * 
 */
public class ToolsTwoPointCalculateActivity extends GeoBaseActivity 
implements View.OnClickListener{
	
	/** 计算模式 0已知两个距离求第三点，1已知两个角度求第三点，2已知一个距离一个角度求第三点 */
	private int calculateMode = -1;
	/** 计算结果北坐标 */
	private double resultNorth;
	/** 计算结果东坐标 */
	private double resultEast;
	/** 计算结果高程 */
	private double resultHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		// Modes outside 0 to 2, including the -1 default for a missing extra, match no case below,
		// so setContentView is never called.
		calculateMode = it.getIntExtra("CalculateMode", -1);
		
		// 根据计算模式加载菜单界面
		switch (calculateMode) {
		case 0:
			setContentView(R.layout.tool_twopoint_twoline_calculate);
			break;
		case 1:
			setContentView(R.layout.tool_twopoint_twoangle_calculate);
			break;
		case 2:
			setContentView(R.layout.tool_twopoint_angle_line_calculate);
			break;
		}
		
		// Must run after setContentView, because it looks up views in the layout just chosen.
		initViews();
	}

	/** 初始化窗口 */
	private void initViews(){
		// Back and OK are null-checked, so a layout may omit them; the four ImageButtons are used
		// without a check, so each layout needs them.
		Button backButton = (Button)findViewById(R.id.btn_back);
		if(backButton != null)
			backButton.setOnClickListener(this);
		
		Button okButton = (Button)findViewById(R.id.btn_OK);
		if(okButton != null)
			okButton.setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.btn_from_lib1))
		.setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_from_lib2))
		.setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_from_gps1))
		.setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_from_gps2))
		.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_OK:
			calculateResult();
			break;
		case R.id.btn_from_lib1:
			// 从点库中获取A点
			openPointLibrary(1);
			break;
		case R.id.btn_from_lib2:
			// 从点库中获取B点
			openPointLibrary(2);
			break;
		case R.id.btn_from_gps1:
			// 从GPS获取A点
			fillPointFromGps(1);
			break;
		case R.id.btn_from_gps2:
			// 从GPS获取B点
			fillPointFromGps(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从已连接的设备获取当前点 
	 * @param flag 1为第一点、2为第二点
	 */
	private void fillPointFromGps(int flag){
		// Without a connection the fields are left untouched and only a centred toast appears.
		if(!DeviceManager.getInstance().isConnected()){
			showGravityToast(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
			return;
		}
		
		// Each value is converted with toDisplayUnit and written to three decimals in a fixed
		// locale, independent of the device's default locale.
		String n = String.format(Locale.CHINESE, "%.3f", 
				GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoord().getDx()));
		String e = String.format(Locale.CHINESE, "%.3f", 
				GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoord().getDy()));
		String h = String.format(Locale.CHINESE, "%.3f", 
				GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoord().getDh()));
		
		// 根据编号添加点
		if(flag == 1){
			// Any flag other than 1 or 2 fills nothing.
			setInputText(R.id.editText_North1, n);
			setInputText(R.id.editText_East1, e);
			setInputText(R.id.editText_Height1, h);
		}
		else if(flag == 2){
			setInputText(R.id.editText_North2, n);
			setInputText(R.id.editText_East2, e);
			setInputText(R.id.editText_Height2, h);
		}
	}

	/** 执行计算 */
	private void calculateResult(){
		// Stays false when checkInput fails or the mode is unknown, so no dialog appears in those
		// cases.
		boolean result = false;
		
		// 检查输入是否合理完整
		if(checkInput()){
			switch (calculateMode) {
			case 0:
				result = calculateTwoLines();
				break;
			case 1:
				result = calculateTwoAngles();
				break;
			case 2:
				result = calculateAngleLine();
				break;
			}
			
			// 计算成功后显示成果对话框
			if(result){
				// The dialog shows the stored results through toDisplayUnit; the fields themselves
				// keep their unconverted values for saving.
				String message = String.format(Locale.CHINESE, 
						getString(R.string.dialog_message_prompt_cal4pt),
						GeoMath.toDisplayUnit(resultNorth), 
						GeoMath.toDisplayUnit(resultEast), 
						GeoMath.toDisplayUnit(resultHeight));
				showPromptDialog(message);
			}
		}			
	}
	
	/**
	 * 已知两个点到第三点的距离求第三点 
	 * @return 计算成功返回true，失败返回false
	 */
	private boolean calculateTwoLines(){
		// Cleared first so nothing from an earlier run survives into this one.
		resultNorth = 0;
		resultEast = 0;
		resultHeight = 0;
		
		// 取A距离
		double length1 = GeoMath.parseInput(
				getInputText(R.id.editText_L1));
		// 取B距离
		double length2 = GeoMath.parseInput(
				getInputText(R.id.editText_L2));
		// 取A北
		double northA = GeoMath.parseInput(
				getInputText(R.id.editText_North1));
		// 取A东
		double eastA = GeoMath.parseInput(
				getInputText(R.id.editText_East1));
		// 取B北
		double northB = GeoMath.parseInput(
				getInputText(R.id.editText_North2));
		// 取B东
		double eastB = GeoMath.parseInput(
				getInputText(R.id.editText_East2));
		
		// AB距离
		double disAB = Math.sqrt(
				Math.pow((northB-northA), 2)+Math.pow((eastB-eastA), 2));
		
		// 是否合理输入
		boolean isRight = true;
		
		// 判断两个距离是否是0
		if(length1<1e-6||length2<1e-6){
			// A distance below 1e-6, which includes zero and negative input, cannot reach a third
			// point.
			isRight = false;
		}
		
		// 判断三个边是否形成一个三角形
		if(Math.abs(length1-length2)-disAB>1e-6||disAB-(length1+length2)>1e-6){
			// Triangle inequality |L1-L2| <= AB <= L1+L2 with 1e-6 tolerance; for A(0,0), B(0,10),
			// L1=3, L2=4 we get AB=10 > 7, so the input is rejected; equality passes and yields a
			// single touching point.
			isRight = false;
		}
		
		// On success the height is the mean of A's and B's heights. If A and B coincide, neither
		// branch below applies and the method returns false without a toast.
		if(isRight){
			// Subtracting the two circle equations gives the line E = C + K·N; putting it into
			// circle A gives a·N²+b·N+c=0. Example A(0,0), B(0,6), L1=L2=5: M=36, C=3, K=0, s=3,
			// a=1, b=0, c=-16, e1=8, so N1=4, N2=-4 and E=3.
			if(Math.abs(eastA-eastB)>1e-6){
				// A、B两点东坐标不同
				double M = (Math.pow(northB, 2)-Math.pow(northA, 2)
									+Math.pow(eastB, 2)-Math.pow(eastA, 2));
				double C = (Math.pow(length2, 2)-Math.pow(length1, 2)-M)
						/(2*(eastA-eastB));
				double K = (northB-northA)/(eastA-eastB);
				double s = C-eastA;
				double a = Math.pow(K, 2)+1;
				double b = 2*(K*s-northA);
				double c = Math.pow(s, 2)+Math.pow(northA, 2)
						-Math.pow(length1, 2);
				// Clamping the discriminant at zero keeps a tangent case with rounding error from
				// producing NaN.
				double e1 = Math.sqrt(Math.max(0, Math.pow(b, 2)-4*a*c));
				
				// 根据所求方程的根求出两个结果中的一个
				double N1 = (-b+e1)/(2*a);
				// 根据所求方程的跟求出第二个结果
				double N2 = (-b-e1)/(2*a);
				// 求出N1对应的E
				double E1 = C+K*N1;
				// 求出N2对应的E
				double E2 = C+K*N2;
				
				// 距离方位角
				double angleA = Math.atan2( eastB-eastA,northB-northA);
				// 将角度值（0~2*PI）
				if (angleA < 1e-6) {
					// atan2 returns values in (-π, π]; anything below 1e-6 gets 2π added, so
					// azimuths lie in (0, 2π] and due north becomes 2π.
					angleA = angleA + 2 * Math.PI;
				}
				
				// 角度转换
				double angleN12 = Math.atan2(E1 - eastA, N1- northA);
				if (angleN12 < 1e-6) {
					angleN12 = angleN12 + 2 * Math.PI;
				}
				// A方位角加上180度（PI）后的角度值
				double angA180 = angleA + Math.PI;
				// Brings the reverse azimuth back into (0, 2π] when adding π overshoots.
				if (angA180 - 2 * Math.PI > 1e-6) {
					angA180 = angA180- 2 * Math.PI;
				}
				
				// 根据N1,N2的角度检验，取其中一个
				boolean compRet;	// 比较结果
				// compRet is true when N1's azimuth from A falls in the half turn (angleA,
				// angleA+π], wrapped across 2π in the else branch; then root N2 is taken. In the
				// example angleA=π/2 and angA180=3π/2, N1's azimuth atan2(3,4)≈0.64 lies outside,
				// so (4,3) is kept.
				if(angleA - angA180 < 1e-6){
					// A方位角-角<180度（PI）的情况
					if ((angleN12 - angleA > 1e-6)
							&& (angleN12 - angA180 < 1e-6)) {
						compRet = true;
					} else {
						compRet = false;
					}
				}else {
					// A方位角-角>180度（PI）的情况
					if (((angleN12 - angleA > 1e-6)	&& (angleN12 - 2 * Math.PI < 1e-6))
					 || 
							((angleN12 > 1e-6) && (angleN12 - angA180 < 1e-6))) {
						compRet = true;
					} else {
						compRet = false;
					}
				}
				
				if (compRet) {
					resultNorth = N2;
					resultEast = E2;
				} else {
					resultNorth = N1;
					resultEast = E1;
				}
			}
			else if(Math.abs(northA-northB)>1e-6){
				// A、B两点东坐标相同、北坐标不同
				double M = (Math.pow(northA, 2)-Math.pow(northB, 2)
									+Math.pow(eastA, 2)-Math.pow(eastB, 2));
				// Same construction with N and E swapped for a north-south baseline: the line is N
				// = C + K·E and the quadratic is solved for E.
				double C = (Math.pow(length1, 2)-Math.pow(length2, 2)-M)
						/(2*(northB-northA));
				double K = (eastA-eastB)/(northB-northA);
				double s = C-northA;
				double a = Math.pow(K, 2)+1;
				double b = 2*(K*s-eastA);
				double c = Math.pow(s, 2)+Math.pow(eastA, 2)
						-Math.pow(length1, 2);
				double e1 = Math.sqrt(Math.max(0, Math.pow(b, 2)-4*a*c));
				
				// 根据所求方程的根求出两个结果中的一个
				double E1 = (-b+e1)/(2*a);
				// 根据所求方程的跟求出第二个结果
				double E2 = (-b-e1)/(2*a);
				// 求出E1对应的N
				double N1 = C+K*E1;
				// 求出E2对应的N
				double N2 = C+K*E2;
				
				// 距离方位角
				double angleA = Math.atan2( eastB-eastA,northB-northA);
				// 将角度值（0~2*PI）
				if (angleA < 1e-6) {
					angleA = angleA + 2 * Math.PI;
				}
				
				// 角度转换
				double angleN12 = Math.atan2(E1 - eastA, N1- northA);
				if (angleN12 < 1e-6) {
					angleN12 = angleN12 + 2 * Math.PI;
				}
				// A方位角加上180度（PI）后的角度值
				double angA180 = angleA + Math.PI;
				if (angA180 - 2 * Math.PI > 1e-6) {
					angA180 = angA180- 2 * Math.PI;
				}
				
				// 根据N1,N2的角度检验，取其中一个
				boolean compRet;	// 比较结果
				// Same side test as the first branch, applied to the (N1, E1) pair derived from
				// root E1.
				if(angleA - angA180 < 1e-6){
					// A方位角-角<180度（PI）的情况
					if ((angleN12 - angleA > 1e-6)
							&& (angleN12 - angA180 < 1e-6)) {
						compRet = true;
					} else {
						compRet = false;
					}
				}else {
					// A方位角-角>180度（PI）的情况
					if (((angleN12 - angleA > 1e-6)	&& (angleN12 - 2 * Math.PI < 1e-6))
					 || 
							((angleN12 > 1e-6) && (angleN12 - angA180 < 1e-6))) {
						compRet = true;
					} else {
						compRet = false;
					}
				}
				
				if (compRet) {
					// 根据计算结果赋值
					resultNorth = N2;
					resultEast = E2;
				} else {
					// 根据计算结果赋值
					resultNorth = N1;
					resultEast = E1;
				}
			}
			else{
				// A、B两点坐标重合
				return false;
			}
			
			// 平均高程
			resultHeight = 0.5*(GeoMath.parseInput(
					getInputText(R.id.editText_Height1))+
					GeoMath.parseInput(getInputText(R.id.editText_Height2)));
		}else{
			// 不合理输入
			showToast(R.string.toast_length_setting_error);
			// Reached on zero distances or a failed triangle test, after the length error toast.
			return false;
		}
		
		return true;
	}

	/**
	 * 已知两个点观测第三点的方向角求第三点 
	 * @return 计算成功返回true，失败返回false
	 */
	private boolean calculateTwoAngles(){
		resultNorth = 0;
		resultEast = 0;
		resultHeight = 0;
		
		// 角转换成弧度
		double angleA = AngleFormatter.parseDegrees(
				getInputText(R.id.editText_L1), 0)*Math.PI/180;
		// Both angles are read as degrees and converted to radians before any checks.
		double angleB = AngleFormatter.parseDegrees(
				getInputText(R.id.editText_L2), 0)*Math.PI/180;
		// 取A北
		double northA = GeoMath.parseInput(
				getInputText(R.id.editText_North1));
		// 取A东
		double eastA = GeoMath.parseInput(
				getInputText(R.id.editText_East1));
		// 取B北
		double northB = GeoMath.parseInput(
				getInputText(R.id.editText_North2));
		// 取B东
		double eastB = GeoMath.parseInput(
				getInputText(R.id.editText_East2));
		
		// The 1e-6 threshold also refuses an angle of exactly zero.
		if(angleA<1e-6){
			// 偏角1不能小于0
			showToast(R.string.toast_deflection_angle1_could_not_be_less_than0);
			return false;
		}
		if(angleB<1e-6){
			// 偏角2不能小于0
			showToast(R.string.toast_deflection_angle2_could_not_be_less_than0);
			return false;
		}
		// The sum must stay strictly below π, since at π the two rays are parallel; 90° + 90° is
		// refused by the equality test.
		if (angleA + angleB - Math.PI > 1e-6
				|| Math.abs(angleA + angleB - Math.PI) < 1e-6) {
			// 两个偏角之和必须小于180度
			showToast(R.string.toast_sum_of_angles_must_be_less_than_180_degrees);
			return false;
		} else {
			// A and B count as the same point when both coordinate differences are under 0.0001.
			if (Math.abs(eastB - eastA) < 0.0001
					&& Math.abs(northB - northA) < 0.0001) {
				// 起算点和终点坐标重合
				showToast(R.string.toast_Starting_and_ending_coordinates_coincide);
				return false;
			} else {
				if (angleA < 1e-6) {
					// 检查偏角输入
					showToast(R.string.toast_declination_input_error);
					return false;
				}
				if (angleB < 1e-6) {
					showToast(R.string.toast_declination_input_error);
					return false;
				}
				if (angleA + angleB - 180 > 1e-6) {
					showToast(R.string.toast_declination_input_error);
					return false;
				}
				
				// 已知点A到B点的方位角（弧度）
				double angAN;
				// Azimuth of A→B, measured from north towards east and normalised into (0, 2π].
				angAN = Math
						.atan2(eastB - eastA,
								northB - northA);
				if (angAN < 1e-6) {
					angAN = angAN + 2 * Math.PI;
				}

				// 已知点A到N点的方位角（弧度）
				double angA = angAN - angleA;
				// The ray from A is the A→B azimuth turned back by angleA, wrapped into (0, 2π].
				if (angA > 2 * Math.PI) {
					angA = angA - 2 * Math.PI;
				}
				if (angA < 1e-6) {
					angA = angA + 2 * Math.PI;
				}

				// 已知点B到N点的方位角（弧度）
				double angB = Math.PI + angleB + angAN;
				// The ray from B is the reverse azimuth B→A turned forward by angleB, so both rays
				// lean to the same side of AB.
				if (angB > 2 * Math.PI) {
					angB = angB - 2 * Math.PI;
				}

				// 已知点A到N点的方位角为90°或270°时的情况
				if (Math.abs(angA - Math.PI / 2) < 1e-6
						|| Math.abs(angA - 3 * Math.PI / 2) < 1e-6) {
					// 北坐标取A点北坐标，由B点方向计算东坐标
					double tanB = Math.tan(angB);

					// A's ray runs due east or west, where tan is unbounded, so N keeps A's north
					// and its east comes from B's ray.
					resultNorth = northA;
					resultEast = eastB
							- tanB * (northB - resultNorth);
				} else if (Math.abs(angB - Math.PI / 2) < 1e-6
						|| Math.abs(angB - 3 * Math.PI / 2) < 1e-6) {
					// 北坐标取B点北坐标，由A点方向计算东坐标
					double tanA = Math.tan(angA);

					// B's ray is east-west, so N keeps B's north and its east comes from A's ray.
					resultNorth = northB;
					resultEast = eastA
							- tanA * (northA - resultNorth);
				}else {
					// Intersects E - eA = tanA·(N - nA) with E - eB = tanB·(N - nB). Example
					// A(0,0), B(0,10), both angles 45°: angAN=π/2, angA=π/4, angB=7π/4, tanA=1,
					// tanB=-1, north = 10/2 = 5 and east = 5.
					double tanA = Math.tan(angA);
					double tanB = Math.tan(angB);
					double tempPnorth = (eastB
							- eastA
							- tanB
							* northB
							+ tanA
							* northA
							)
							/ (tanA - tanB);

					resultNorth = tempPnorth;
					resultEast = eastA + tanA
							* (tempPnorth - northA);
				}
			}
		}
		
		// Height is the mean of the two known heights.
		resultHeight = 0.5*(GeoMath.parseInput(
				getInputText(R.id.editText_Height1))+
				GeoMath.parseInput(getInputText(R.id.editText_Height2)));
		
		return true;
	}
	
	/** 已知一个距离一个角度求第三点 */
	private boolean calculateAngleLine(){
		resultNorth = 0;
		resultEast = 0;
		resultHeight = 0;
		
		// 角度1转换成弧度
		double angle1 = AngleFormatter.parseDegrees(
				getInputText(R.id.editText_L2), 0)*Math.PI/180;
		// 距离1
		double dis1 = GeoMath.parseInput(
				getInputText(R.id.editText_L1));
		// 取A北
		double northA = GeoMath.parseInput(
				getInputText(R.id.editText_North1));
		// 取A东
		double eastA = GeoMath.parseInput(
				getInputText(R.id.editText_East1));
		// 取B北
		double northB = GeoMath.parseInput(
				getInputText(R.id.editText_North2));
		// 取B东
		double eastB = GeoMath.parseInput(
				getInputText(R.id.editText_East2)); 
		
		// A到B的方位角（弧度）
		double angleA1 = Math.atan2(eastB - eastA, northB - northA);
		
		// 计算点N坐标
		resultNorth = northB+Math.cos(angleA1+angle1)*dis1;
		// N is placed from B, not A, along the A→B azimuth turned by the L2 angle, at the L1
		// distance. Example A(0,0), B(10,0), 90°, 5: angleA1=0, so N=(10,5).
		resultEast = eastB+Math.sin(angleA1+angle1)*dis1;
		
		// Height is copied from B alone, unlike the other two modes.
		resultHeight = GeoMath.parseInput(
				getInputText(R.id.editText_Height2));
		
		// No checks beyond checkInput, so this mode always reports success.
		return true;
	}
	
	/**
	 * 检查输入是否合理完整 
	 * @return 合理完整返回true，不合理或检查失败返回false
	 */
	private boolean checkInput(){
		// 是否检查通过
		boolean result = false;
		
		// Fields are checked in order A, B, L1, L2, and only the first gap gets a toast; heights
		// are not required.
		if(getInputText(R.id.editText_North1).isEmpty() 
				|| getInputText(R.id.editText_East1).isEmpty()){
			showToast(R.string.toast_not_set_the_coordinate_points_a);
		}
		else if(getInputText(R.id.editText_North2).isEmpty() 
				|| getInputText(R.id.editText_East2).isEmpty()){
			showToast(R.string.toast_not_set_the_coordinate_points_b);
		}
		else if(getInputText(R.id.editText_L1).isEmpty()){
			// The toast wording depends on the mode, because L1 holds a distance in modes 0 and 2
			// and an angle in mode 1.
			switch (calculateMode) {
			case 0:
				showToast(R.string.toast_input_length1);
				break;
			case 1:
				showToast(R.string.toast_input_angle1);
				break;
			case 2:
				showToast(R.string.toast_input_length);
				break;
			}			
		}
		else if(getInputText(R.id.editText_L2).isEmpty()){
			// L2 holds the second distance, the second angle, or the offset angle, depending on
			// the mode.
			switch (calculateMode) {
			case 0:
				showToast(R.string.toast_input_length1);
				break;
			case 1:
				showToast(R.string.toast_input_angle2);
				break;
			case 2:
				showToast(R.string.toast_input_offset_angle);
				break;
			}		
		}
		else
			result = true;
		
		return result;
	}
	
	/** 显示提示信息对话框 */
	private void showPromptDialog(String message){
		// Cancel has no listener and only dismisses the dialog, so nothing is saved.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(message)		
		.setPositiveButton(R.string.button_ok, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result is saved only from this button.
						saveResultPoint();
					}					
				}).setNegativeButton(R.string.button_cancel, null)
				.show();
	}
	
	/** 保存计算结果点 */
	private void saveResultPoint(){
		// 创建点记录
		PointRecord point = new PointRecord();
		// Reads the shared result fields, so it is only meaningful after a successful calculation.
		point.setNorth(resultNorth);
		point.setEast(resultEast);
		point.setHeight(resultHeight);
		// 转换为经纬度坐标
		BLHCoord blh = CoordConverter.getInstance().toBLH(
				resultNorth, resultEast, resultHeight);
		// Latitude, longitude and altitude come from converting the same north, east and height
		// through CoordConverter.
		point.setLatitude(blh.getDLatitude());
		point.setLongitude(blh.getDLongitude());
		point.setAltitude(blh.getDAltitude());
		point.setPointType(4);
		point.setFixStatus(0);
		point.setDeleteSign(0);
		// 计算方式描述
		switch (calculateMode) {
		case 0:
			// Name and code record which mode produced the point; an unknown mode leaves both
			// unset.
			point.setName("2Pt2Distance");
			point.setCode("Cal_2Pt2Distance");
			break;
		case 1:
			point.setName("2Pt2Angle");
			point.setCode("Cal_2Pt2Angle");
			break;
		case 2:
			point.setName("2PtDistanceAngle");
			point.setCode("Cal_2PtDistanceAngle");
			break;
		}
		
		// 保存该记录
		PointDataManager.getInstance().addPoint(point);
		
		// 关闭界面
		finish();
	}
	
	/**
	 * 调用点库窗口 
	 * @param fromFlag 点的编号（1为A点、2为B点），作为请求码
	 */
	private void openPointLibrary(int fromFlag){
		Intent it = new Intent();
		it.putExtra("PointLibraryFlag", 1);		
		it.setClass(this, PointLibraryActivity.class);
		// The request code carries the point number, which onActivityResult uses to choose which
		// fields to fill.
		startActivityForResult(it, fromFlag);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result with result code 10 is used; anything else, a cancelled pick
		// included, is ignored.
		if(data != null){
			if(resultCode == 10){
				// 获取北坐标
				String n = String.format(Locale.CHINESE, "%.3f", 
						GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
				// 获取东坐标
				String e = String.format(Locale.CHINESE, "%.3f", 
						GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
				// 获取高程
				String h = String.format(Locale.CHINESE, "%.3f", 
						GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));
				
				// 根据编号添加点
				if(requestCode == 1){
					// Request code 1 fills point A's fields and 2 fills point B's.
					setInputText(R.id.editText_North1, n);
					setInputText(R.id.editText_East1, e);
					setInputText(R.id.editText_Height1, h);
				}
				else if(requestCode == 2){
					setInputText(R.id.editText_North2, n);
					setInputText(R.id.editText_East2, e);
					setInputText(R.id.editText_Height2, h);
				}
			}
		}
	}
}
