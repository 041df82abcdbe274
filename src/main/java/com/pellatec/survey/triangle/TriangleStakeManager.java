/*
 * Keeps one shared CStakeSlopeManage that models the surface chosen from TriangleManager, stakes
 * measured positions against it, and draws its triangles on the map. selectTriangle builds the
 * surface according to the item type and, if a position was staked before, recomputes it against
 * the new surface. stakeOut stores the position and fills the result through StakeCalculate.
 * drawTriangles reads that result to single out the target triangle. selectedIndex, result and the
 * last staked position are shared by these calls.
 */
package com.pellatec.survey.triangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.base.GeoMath;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.CStakeSlopeManage;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.roadlib.tagTriangleItem;
import com.pellatec.survey.StakeoutController;

public class TriangleStakeManager extends CStakeSlopeManage {
	
	static private TriangleStakeManager instance = null;
	
	/**
	 * -1 while no surface is selected; stakeOut returns null in that state.
	 */
	private int selectedIndex = -1;
	/**
	 * Last successful calculation, reused between stakeOut calls; null after reset, a new
	 * selection or a failed StakeCalculate.
	 */
	tagStakeResult result = null;
	
	/**
	 * Last position given to stakeOut, replayed by selectTriangle; a sum of absolute north and
	 * east values up to 0.0001 counts as no position.
	 */
	private double stakeNorth=0;
	private double stakeEast=0;
	private double stakeHeight=0;
	private TriangleDefinition selectedItem = null;
	

	static public TriangleStakeManager getInstance() {
		if (instance == null) {
			instance = new TriangleStakeManager();
		}
		return instance;
	}

	/**
	 * Only the index and result are cleared; selectedItem and the last staked position stay.
	 */
	public void reset() {
		selectedIndex = -1;
		result = null;
	}
	
	public tagStakeResult stakeOut(double northxt, double eastxt,  double height) {
		tagStakeResult ret = null;
		if (selectedIndex >= 0){
			if(result == null){
				result = new tagStakeResult();
			}
			stakeNorth=northxt;
			stakeEast=eastxt;
			stakeHeight=height;
			// On failure the stale result is dropped, so the caller gets null and drawTriangles
			// stops highlighting a target.
			if(!StakeCalculate(northxt, eastxt, height, result)){
				result = null;
			}
			ret = result;
		}
		return ret;
	}
	
	public TriangleDefinition getSelectedItem(){
		return selectedItem;
	}
	
	public tagStakeResult getResult(){
		return result;
	}

	/**
	 * An index with no item in TriangleManager leaves nothing selected and keeps the old result;
	 * otherwise the old result is dropped, because it belongs to the previous surface.
	 */
	public void selectTriangle(int index) {
		selectedItem = TriangleManager.getInstance().get(index);
		if (selectedItem == null) {
			selectedIndex = -1;
			return;
		}
		selectedIndex = index;
		
		// 处理三角网
		result = null;
		switch (selectedItem.type) {
		case 0:
			// Type 0 names a triangle file relative to the project data directory.
			String strPath = ProjectManager.getInstance().getDataDir() + "/" + selectedItem.text;
			loadTriangleFile(strPath);
			break;
		case 1:
			clearTriangle();
			addTriangleItem(selectedItem.pointsData);
			break;
		case 2:
			// Azimuth from datum to offset point in degrees, measured from north toward east: 10 m
			// north and 10 m east gives 45, and due west gives -90, which is turned into 270
			// below.
			double angle = Math.atan2(selectedItem.offsetData.getDy() - selectedItem.datumData.getDatumEast(), selectedItem.offsetData.getDx() - selectedItem.datumData.getDatumNorth()) * 180 / Math.PI;
			if (angle < 0)
				angle +=360;
			selectedItem.datumData.setAzimuth(angle );
			double distance = GeoMath.distance(selectedItem.datumData.getDatumNorth(), selectedItem.datumData.getDatumEast(), selectedItem.offsetData.getDx(), selectedItem.offsetData.getDy());
			// Below 1 cm horizontal distance the plane is made level instead of dividing by a
			// near-zero distance.
			if (Math.abs(distance) < 0.01) {
				selectedItem.datumData.setSlope(0);
				clearTriangle();
				setDatumPalne(selectedItem.datumData);
				break;
			}
			// Slope is rise over horizontal run: 0.5 m higher over 50 m gives 0.01.
			selectedItem.datumData.setSlope( (selectedItem.offsetData.getDh() - selectedItem.datumData.getDatumHeight()) / distance );
			clearTriangle();
			setDatumPalne(selectedItem.datumData);
			break;
		case 3:
			clearTriangle();
			setDatumPalne(selectedItem.datumData);
			break;
		}
		if(Math.abs(stakeNorth)+Math.abs(stakeEast)>0.0001)
			stakeOut(stakeNorth,stakeEast,stakeHeight);
	}
	
	public void drawTriangles(Canvas canvas) {
		double[] dataXY = new double[6];
		float[] screenXY;
		tagTriangleItem item = new tagTriangleItem();
		int width = canvas.getWidth();
		float scrRate = (float) (width / 240.0);
		Paint trianglePen = new Paint();
		trianglePen.setColor(Color.BLUE);
		trianglePen.setAntiAlias(true);
		trianglePen.setStyle(Paint.Style.FILL);
		trianglePen.setTextSize(10 * scrRate);
		for (int i = 0; i < getTriangleCount(); i++) {
			// 有结果的三角不画
			if (result != null) {
				if (i == result.getTargetIndex()) {
					continue;
				}
			}
			// A triangle that cannot be fetched ends drawing, including the target pass below.
			if (!getTriangleItem(i, item)) {
				return;
			}
			dataXY[0] = item.getPt1North();
			dataXY[1] = item.getPt1East();
			dataXY[2] = item.getPt2North();
			dataXY[3] = item.getPt2East();
			dataXY[4] = item.getPt3North();
			dataXY[5] = item.getPt3East();
			screenXY = MapProjector.getInstance().toScreen(dataXY);
			canvas.drawLine(screenXY[0], screenXY[1],
					screenXY[2], screenXY[3], trianglePen);
			canvas.drawLine(screenXY[2], screenXY[3],
					screenXY[4], screenXY[5], trianglePen);
			canvas.drawLine(screenXY[0], screenXY[1],
					screenXY[4], screenXY[5], trianglePen);
		}

		// The target triangle is drawn last, in magenta, over the others.
		if (result != null) {
			trianglePen.setColor(Color.rgb(255, 0, 255));
			if (getTriangleItem(result.getTargetIndex(), item)) {
				dataXY[0] = item.getPt1North();
				dataXY[1] = item.getPt1East();
				dataXY[2] = item.getPt2North();
				dataXY[3] = item.getPt2East();
				dataXY[4] = item.getPt3North();
				dataXY[5] = item.getPt3East();
				screenXY = MapProjector.getInstance().toScreen(dataXY);
				canvas.drawLine(screenXY[0], screenXY[1],
						screenXY[2], screenXY[3], trianglePen);
				canvas.drawLine(screenXY[2], screenXY[3],
						screenXY[4], screenXY[5], trianglePen);
				canvas.drawLine(screenXY[0], screenXY[1],
						screenXY[4], screenXY[5], trianglePen);
			}
			// Once the absolute getDetalH is at most 0.02, the controller plays sound 10.
			if (Math.abs(result.getDetalH()) <= 0.02) {
				StakeoutController.getInstance().playSoundIfEnabled(10);
			}
		}
		
	}
}
