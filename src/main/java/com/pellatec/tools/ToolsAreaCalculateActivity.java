/*
 * Builds an ordered list of coordinate points and reports the area and perimeter of the polygon
 * they form. The picker screen offers ItemStore's secondary items, which are cached project points
 * copied in at start plus points read from an imported file. It returns the chosen ones as
 * ItemStore items. Points are also entered and edited in EditLinePointActivity and removed through
 * the base list's delete actions. onActivityResult tells these returns apart by request code. List
 * order is vertex order, changed with the up and down buttons, and both ItemStore lists are
 * cleared when the screen is destroyed.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.AreaCalculator;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.EditLinePointActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ToolsAreaCalculateActivity extends CommonListActivity implements View.OnClickListener{
	
	/**
	 * Vertices in polygon order; the list rows and calculateArea both read this list.
	 */
	private ArrayList<CoordinateLabel> points = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle bundle) {
		itemLayoutId = R.layout.data_surveyarea;
		layoutId = R.layout.activity_tools_area_calcilate;
		super.onCreate(bundle);
		
		initViews();

	}
	
	/**
	 * Each button is wired only if the layout contains it; all clicks go to onClick.
	 */
	private void initViews(){
		// 关闭按钮
		Button closeButton = (Button) findViewById(R.id.btn_Close);
		if (closeButton != null) {
			closeButton.setOnClickListener(this);
		}
		// 选点按钮
		Button selectButton = (Button) findViewById(R.id.btn_Select);
		if (selectButton != null) {
			selectButton.setOnClickListener(this);
		}
		// 编辑按钮
		Button addButton = (Button) findViewById(R.id.btn_Edit);
		if (addButton != null) {
			addButton.setOnClickListener(this);
		}
		// 删除按钮
		Button deleteButton = (Button) findViewById(R.id.btn_Delete);
		if (deleteButton != null) {
			deleteButton.setOnClickListener(this);
		}
		// 计算按钮
		Button calculateButton = (Button) findViewById(R.id.btn_Calculate);
		if (calculateButton != null) {
			calculateButton.setOnClickListener(this);
		}
		
		// 上移按钮
		Button upButton = (Button) findViewById(R.id.btn_Up);
		if (upButton != null) {
			upButton.setOnClickListener(this);
		}
		// 下移按钮
		Button downButton = (Button) findViewById(R.id.btn_Down);
		if (downButton != null) {
			downButton.setOnClickListener(this);
		}
		// 添加按钮
		Button addButton2 = (Button) findViewById(R.id.btn_Add);
		if (addButton2 != null) {
			addButton2.setOnClickListener(this);
		}
		// 导入按钮
		Button importButton = (Button) findViewById(R.id.btn_Import);
		if (importButton != null) {
			importButton.setOnClickListener(this);
		}
		
		// Each cached project point is offered to the picker as a secondary item: northing to Dx,
		// easting to Dy, code to remark.
		ArrayList<PointRecord> cachedPoints = PointDataManager.getInstance().getCachedPoints();
		for (int i = 0; i < cachedPoints.size(); i++) {
			PointRecord point = cachedPoints.get(i);
			CoordinateLabel coor = new CoordinateLabel();
			coor.text = point.getName();
			coor.position.setDx(point.getNorthing());
			coor.position.setDy(point.getEasting());
			coor.position.setDh(point.getHeight());
			coor.remark = point.getCode();
			ItemStore.getInstance().addSecondaryItem(coor);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Add:// 添加
			addPoint();
			break;
		case R.id.btn_Calculate://计算
			calculateArea();
			break;
		case R.id.btn_Close:	
			finish();
			break;
		case R.id.btn_Delete://删除
			showDeleteDialog();
			break;
		case R.id.btn_Down://下移
			moveDown();
			break;
		case R.id.btn_Edit://编辑
			editPoint();
			break;
		case R.id.btn_Import://导入
			importPoints();
			break;
		case R.id.btn_Select://选点
			selectPoints();
			break;
		case R.id.btn_Up://上移
			moveUp();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens an empty editor (ExistFlag false); the returned point is appended under COOR_TO_ENT.
	 */
	private void addPoint(){
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle",
				getString(R.string.title_library_coordinate_point));
		intent.putExtra("ExistFlag", false);
		// 通过Intent对象启动另外一个Activity
		startActivityForResult(intent, COOR_TO_ENT);
	}
	
	/**
	 * The picker starts in the project coordinate directory and lists csv, dat and txt files; the
	 * chosen path returns under FILESELECT_CMD_ID.
	 */
	private void importPoints(){
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> csFileFormat = new ArrayList<String>();
		csFileFormat.add("*.csv");
		csFileFormat.add("*.dat");
		csFileFormat.add("*.txt");
		intent.putExtra(
				"RootPath",
				ProjectManager.getInstance().getCoordinateDir());
		intent.putStringArrayListExtra("FileFormatList", csFileFormat);
		startActivityForResult(intent, FILESELECT_CMD_ID);
	}
	
	/**
	 * Swaps the selected row with the next one, wrapping from last to first: with three points,
	 * row 2 swaps with row 0. The selection follows the moved point, and a single point is left
	 * alone.
	 */
	private void moveDown(){
		int position = getSelectedPosition();
		if (position == -1) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		if (position >= 0 && position < points.size()) {
			if (points.size() > 1) {
				CoordinateLabel label = points.get(position);
				int target = position + 1;
				if (target >= points.size()) {
					target = 0;
				}
				points.set(position, points.get(target));
				points.set(target, label);

				setSelectedPosition(target);
				refresh();
			}
		}
	}
	
	/**
	 * Mirror of moveDown: row 0 swaps with the last row.
	 */
	private void moveUp(){
		int position = getSelectedPosition();
		if (position == -1) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		if (position >= 0 && position < points.size()) {
			if (points.size() > 1) {
				CoordinateLabel label = points.get(position);
				int target = position - 1;
				if (target < 0) {
					target = points.size() - 1;
				}
				points.set(position, points.get(target));
				points.set(target, label);

				setSelectedPosition(target);
				refresh();
			}
		}
	}
	
	/**
	 * Needs at least three vertices, copied into AreaCalculator in list order, so reordering rows
	 * changes the polygon.
	 */
	private void calculateArea(){
		if(points.size()<3){
			showToast(R.string.toast_calculate_area_point_must_more_than_three, Gravity.CENTER);
			return;
		}
		AreaCalculator areaCalculator = new AreaCalculator();
		for(int i=0; i<points.size(); i++){
			xyhCoord coord = new xyhCoord();
			coord.setDx(points.get(i).position.getDx());
			coord.setDy(points.get(i).position.getDy());
			coord.setDh(points.get(i).position.getDh());
			areaCalculator.addVertex(coord);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle(R.string.button_result);
		double perimeter = GeoMath.toLengthUnit(areaCalculator.getPerimeter());
        // The area goes through toLengthUnit twice, once per length in its squared unit; the
        // perimeter goes through it once.
        double area = GeoMath.toLengthUnit(GeoMath.toLengthUnit(areaCalculator.getArea()));

        String strArea = getResources().getString(R.string.textview_area);
        String strLen = getResources().getString(R.string.textview_perimeter);
        String strAreaUnit;
        String strPerimeterUnit;
        String messagestr;
        // Length unit 0 labels results in metres; any other value labels them in feet.
        if (SystemConfig.getInstance().getLengthUnit() == 0)//单位是m
        {
            strAreaUnit = "m^2";
            strPerimeterUnit = "m";
        }
        else//单位是ft
        {
            strAreaUnit = "ft^2";
            strPerimeterUnit = "ft";
        }

		// In Chinese the dialog shows area in the chosen unit, area in mu, then perimeter;
		// otherwise it shows area and perimeter only.
		if(StringResources.isChinese()){
	        // The mu figure uses the area straight from getArea: 2000 square units times 0.0015
	        // gives 3.000.
	        double area1 = areaCalculator.getArea() * 0.0015;
	        messagestr = String.format(Locale.CHINESE, "\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n",strArea,
	        		area,strAreaUnit,strArea,area1,"亩",strLen,perimeter,strPerimeterUnit);
		}else{
	        messagestr = String.format(Locale.CHINESE, "\r\n%s%.3f %s\r\n%s%.3f %s\r\n", strArea,
	        		area,strAreaUnit,strLen,perimeter,strPerimeterUnit);
		}
		builder.setMessage(messagestr);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()  
		{  
		        @Override  
		        public void onClick(DialogInterface dialog, int which)  
		        {  
		                dialog.dismiss();
		        }  
		}); 
		builder.create().show(); 
	
	}
	/**
	 * Sends the selected row's name and coordinates to the editor; the returned point replaces
	 * that row under EDIT_LINEPOINT_CMD_ID.
	 */
	private void editPoint(){
		int position = getSelectedPosition();
		if (position == -1) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle",
				getString(R.string.title_library_coordinate_point));
		intent.putExtra("ExistFlag", true);

		CoordinateLabel label = points.get(position);
		intent.putExtra("LineName", label.text);
		intent.putExtra("point_N", label.position.getDx());
		intent.putExtra("point_E", label.position.getDy());
		intent.putExtra("point_Z", label.position.getDh());
		// 通过Intent对象启动另外一个Activity
		startActivityForResult(intent, EDIT_LINEPOINT_CMD_ID);
	}
	
	private void selectPoints(){
		Intent intent = new Intent();
		intent.setClass(this, ToolsAreaCalculateAddPointActivity.class);
		startActivityForResult(intent, ADD_LINEPOINT_CMD_ID);
	}
	
	@Override
	protected ArrayList<TextView> getColumnViews(View view) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		TextView seqNo = (TextView) view.findViewById(R.id.seq_no);
		views.add(seqNo);

		TextView pointName = (TextView) view.findViewById(R.id.point_name_temp);
		views.add(pointName);

		TextView coorX = (TextView) view.findViewById(R.id.coor_x);
		views.add(coorX);

		TextView coorY = (TextView) view.findViewById(R.id.coor_y);
		views.add(coorY);
		
		TextView coorH = (TextView) view.findViewById(R.id.coor_h);
		views.add(coorH);
		
		TextView code = (TextView)view.findViewById(R.id.code);
		views.add(code);
		
		return views;
	}
	
	@Override
	protected int getRowCount() {
		return points.size();
	}
	
	@Override
	protected ArrayList<String> getRowData(int index) {
		ArrayList<String> items = new ArrayList<String>();
		if (index <= points.size()) {
			CoordinateLabel label = points.get(index);

			items.add("" + (index));// number

			items.add(label.text);// name

			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(label.position.getDx())));// dx
			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(label.position.getDy())));// dy
			items.add(String.format(Locale.CHINESE, "%.3f",
					GeoMath.toLengthUnit(label.position.getDh())));// dh
			
			items.add(label.remark);
		}
		return items;
	}
	
	@Override
	protected void deleteAll() {
		points.clear();
		refresh();
	}
	
	@Override
	protected void deleteRow(int pos) {
		// Deleting a row removes that vertex from the polygon.
		points.remove(pos);
		refresh();
	}
	
	@Override
	protected void onDestroy() {
		// Both ItemStore lists are emptied so the next visit starts again from the cached points.
		super.onDestroy();
		ItemStore.getInstance().clearSecondaryItems();
		ItemStore.getInstance().clearItems();
	}
	
	/**
	 * Request codes let onActivityResult tell which launched screen is answering.
	 */
	private final static int FILESELECT_CMD_ID = 3;
	/**
	 * 编辑状态
	 */

	public static final int EDIT_LINEPOINT_CMD_ID = 2;
	public static final int ADD_LINEPOINT_CMD_ID = 1;
	public static final int COOR_TO_ENT = 4;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_LINEPOINT_CMD_ID)// 新增点
		{
			// Every ItemStore item is appended in order whatever the result code, so picking the
			// same points twice adds them twice.
			if (data != null) {
				for (int i = 0; i < ItemStore.getInstance().size(); i++) {
					CoordinateLabel label = ItemStore.getInstance().getItem(i);
					points.add(label);
				}

				refresh();
			}
		} else if (requestCode == EDIT_LINEPOINT_CMD_ID)// 编辑新增的点
		{
			if (data != null) {
				// The edited row is rebuilt from the returned extras, with missing coordinates
				// read as 0 and no remark carried over from the old row.
				CoordinateLabel label = new CoordinateLabel();
				label.text = data.getStringExtra("linename");
				label.position.setDx(data.getDoubleExtra("point_N", 0));
				label.position.setDy(data.getDoubleExtra("point_E", 0));
				label.position.setDh(data.getDoubleExtra("point_Z", 0));
				points.set(getSelectedPosition(), label);
				refresh();
			}
		} else if (requestCode == FILESELECT_CMD_ID)// 导入点
		{
			// Only result code 2 carrying a path in RootPath is accepted.
			if (data != null && resultCode == 2) {
				String strFileName = data.getStringExtra("RootPath");
				if (strFileName != null) {
					// loadPointsFile opens the picker itself, so the points arrive later through
					// ADD_LINEPOINT_CMD_ID; this refresh shows the list it cleared.
					loadPointsFile(strFileName);
					refresh();
				}
			}
		} else if (requestCode == COOR_TO_ENT) {
			if (data != null) {
				// A newly entered point goes to the end of the polygon.
				CoordinateLabel label = new CoordinateLabel();
				label.text = data.getStringExtra("linename");
				label.position.setDx(data.getDoubleExtra("point_N", 0));
				label.position.setDy(data.getDoubleExtra("point_E", 0));
				label.position.setDh(data.getDoubleExtra("point_Z", 0));

				points.add(label);
				refresh();
			}
		}
	}
	
	/**
	 * Reads a comma-separated file of name, north, east, height and optional code into ItemStore's
	 * secondary items, then opens the picker so the user chooses which points join the polygon. An
	 * empty name or a missing file returns false; read errors are printed and still return true.
	 * For example P1,100.0,200.0,5.0,BM gives name P1, Dx 100, Dy 200, Dh 5 and remark BM.
	 */
	public boolean loadPointsFile(String fileName) {
		boolean ret = true;
		// 去除首尾空
		fileName = fileName.trim();
		// 判断是否文件名合法
		if (fileName.isEmpty()) {
			ret = false;
		}
		// 判断文件是否存在
		if (ret) {
			// The polygon list is emptied as soon as the name is non-empty, before the existence
			// check, so a missing file also leaves it empty.
			points.clear();
			File f = new File(fileName);
			if (!f.exists()) {
				ret = false;
			}
		}
		if (ret) {
			try {
				FileInputStream fin = new FileInputStream(fileName);
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len;
				while ((len = fin.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				fin.close();
				bos.close();
				// Bytes are decoded with the platform default charset, and lines are split on CRLF
				// or LF.
				String strBuff = new String(bos.toByteArray());
				String lines[] = strBuff.split("\r?\n");
				for (int i = 0; i < lines.length; i++) {
					String t[] = lines[i].split(",");
					// Lines with fewer than four fields, blank ones included, are skipped; a fifth
					// field becomes the remark.
					if (t != null && t.length >= 4) {
						CoordinateLabel coor = new CoordinateLabel();
						coor.text = t[0];// Name
						coor.position.setDx(GeoMath.parseDouble(t[1]));// X
						coor.position.setDy(GeoMath.parseDouble(t[2]));// Y
						coor.position.setDh(GeoMath.parseDouble(t[3]));// H
						if(t.length>4)
							coor.remark = t[4];
						ItemStore.getInstance().addSecondaryItem(coor);
					}
				}
				selectPoints();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
