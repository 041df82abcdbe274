package com.pellatec.project.data;

import com.pellatec.project.CoordConverter;
import com.pellatec.survey.record.PointInfo;

/**
 * Writes the coordinates of loaded survey records back to the database.
 * 持久化查看并更新数据库中的保存的数据
 *
 */
public class PendingRecordSaver {
	public int statusPending = 0;
	public int statusSaved = 1;
	
	/**
	 * Updates the coordinates of the loaded records in a single transaction.
	 * 保存一组数据
	 * @return false if the records were loaded but there are none or the update failed, true otherwise
	 */
	public boolean saveRecords() {
		boolean result = false;
		
		// When reloadPoints fails, nothing is written and true is still returned.
		if(SurveyDatabase.getInstance().reloadPoints(99)){
			if(SurveyDatabase.getInstance().points.size() == 0) return result;
			SurveyDatabase.getInstance().getDatabase().beginTransaction();
			try{
				for (int i = 0; i < SurveyDatabase.getInstance().points.size(); i++) {
					PointInfo point = SurveyDatabase.getInstance().points.get(i);
					// Only records with a coordinate type of zero or less are written back.
					if (point.coordinateType <= 0) {
						// Only type 1 records are recalculated from their blh. Other types write
						// their stored xyh unchanged.
						if (point.pointType != 0 && point.pointType == 1) {
							// 由原始流动站数据重新计算坐标
							CoordConverter.getInstance().recalcXyh(point.blh.getDLatitude(),
									point.blh.getDLongitude(), point.blh.getDAltitude(), point.xyh);
						}

						// Write the point's coordinates back.
						SurveyDatabase.getInstance().updatePointCoordinates(point.id, point.xyh);
					}
				}
				// Any exception skips this call, so endTransaction rolls back every update in the
				// batch.
				SurveyDatabase.getInstance().getDatabase().setTransactionSuccessful();
			}
			catch (Exception e){
				return false;
			}
			finally {
				SurveyDatabase.getInstance().getDatabase().endTransaction();
			}
		}
		
		return true;
	}
}
