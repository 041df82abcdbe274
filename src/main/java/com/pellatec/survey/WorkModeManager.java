/*
 * Keeps the current survey work mode in one shared instance and sends each operation to the
 * stakeout manager or screen that belongs to that mode. Callers set the mode with setWorkMode, and
 * can set a Context that is used for toasts. After that, recordCoordinate passes each measured
 * north, east and height to one manager's calculation, while openLibrary, openSettings and
 * startAddPeg choose an activity to launch. startMeasuring, stopMeasuring, movePrevPeg and
 * moveNextPeg step through targets and return false when the mode has no such action. exitPegMode
 * restores the mode or clears it.
 */
package com.pellatec.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.base.StringResources;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.ProjectDataViewActivity;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.setting.SettingRecordConfigActivity;
import com.pellatec.setting.SettingStakeoutLineActivity;
import com.pellatec.setting.SettingStakeoutPointActivity;
import com.pellatec.setting.SettingStakeoutRoadActivity;
import com.pellatec.surpad.R;
import com.pellatec.survey.activity_road.RoadLibraryActivity;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.curve.CurveAddPegActivity;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.StakeoutRoadAddPegActivity;
import com.pellatec.survey.road.StakeoutRoadWayAddPegActivity;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.GeologyLineStakeout;
import com.pellatec.survey.stakeout.StakeNodeMaker;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.survey.stakeout.StakeoutLineAddPegActivity;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.survey.triangle.TriangleStakeManager;

public class WorkModeManager {
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller reads and
	 * changes the same mode.
	 */
	private static WorkModeManager instance = null;
	
	/**
	 * Read only by showToast, which fills it with StringResources.appContext when it is null. The
	 * activity-launching methods take their own Context parameter instead.
	 */
	private Context context;
	
	/**
	 * Starts as WORK_MODE_NULL, which no switch lists. Until setWorkMode is called,
	 * recordCoordinate does nothing, the step methods return false, openLibrary opens
	 * ProjectDataViewActivity and openSettings opens SettingRecordConfigActivity.
	 */
	private WorkMode workMode = WorkMode.WORK_MODE_NULL;
	
	public static WorkModeManager getInstance() {
		if (instance == null) {
			instance = new WorkModeManager();
		}
		return instance;
	}
	
	public void setWorkMode(WorkMode m) {
		workMode = m;
	}
	
	public void setContext(Context c) {
		context = c;
	}
	
	public WorkMode getWorkMode() {
		return workMode;
	}
	
	/**
	 * Gives a measured position to the calculator for the current mode, and the results stay in
	 * that manager. Both electric survey modes share ElectricLineStakeout, and road and railway
	 * share RoadStakeoutManager.getInstance2(). SURVEY, NULL and any other unlisted mode ignore
	 * the point.
	 */
	public void recordCoordinate(double north, double east, double height) {
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT: {
			StakeoutManager2.getInstance().calculate(north, east, height);
			break;
		}
		case WORK_MODE_STAKEOUT_PEG_POINT: {
			StakeTaskManager.getInstance().calculateStake(north, east, height);
			break;
		}
		case WORK_MODE_STAKEOUT_LINE: {
			StakeoutManager.getInstance().computeStake(north, east, height);
			break;
		}
		case WORK_MODE_STAKEOUT_GEOLOGYLINE: {
			StakeNodeMaker.getInstance().calculate(north, east, height);
			break;
		}
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			ElectricLineStakeout.getInstance().calculateStake(north, east, height);
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeout.getInstance().calculateStake(north, east, height);
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().calculateStake(north, east, height);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:
			RoadStakeoutManager.getInstance2().calculateStake(north, east, height);
			break;
		case WORK_MODE_TRIANGLE:
			TriangleStakeManager.getInstance().stakeOut(north, east, height);
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeOutManager.getInstance().calculateStake(north, east, height);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the item library for the current mode. One line library activity serves four modes,
	 * which LineLibraryFlag tells apart: 0 for line, 1 for geology line, 2 for existing line and 3
	 * for electric survey. Railway shows the stake mode chooser instead of a library. PEG_POINT
	 * and ELECTRIC_SURVEY_STAKEOUT_LINE fall through to the project data view.
	 */
	public void openLibrary(Context context) {
		Intent intent;
		
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			intent = new Intent(context, com.pellatec.project.data.PointLibraryActivity.class);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_LINE:
			intent = new Intent(context, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 0);
	     	intent.putExtra("LineBooleanFlag", true);
	     	context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			intent = new Intent(context, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 1);
	     	intent.putExtra("LineBooleanFlag", true);
	     	context.startActivity(intent);
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
			intent = new Intent(context, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 3);
	     	intent.putExtra("LineBooleanFlag", true);
	     	context.startActivity(intent);
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			intent = new Intent(context, TowerStakeoutLibraryActivity.class);
			intent.putExtra("TowerBooleanFlag", true);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			intent = new Intent(context, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 2);
	     	intent.putExtra("LineBooleanFlag", true);
	     	context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			intent = new Intent(context, RoadLibraryActivity.class);
			intent.putExtra("RoadLibraryFlag", 0);
			intent.putExtra("RoadBooleanFlag", true);
			context.startActivity(intent);
		    break;
		case WORK_MODE_STAKEOUT_RAILWAY:
			showStakeModeDialog(context);
			break;
		case WORK_MODE_TRIANGLE:
			intent = new Intent(context, ElevationControlActivity.class);
			intent.putExtra("ElevationControlFlag", true);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			intent = new Intent(context, CurveStakeoutListActivity.class);
			intent.putExtra("CurveStakeoutFlag", true);
			context.startActivity(intent);
			break;
		default:
			intent = new Intent(context,  ProjectDataViewActivity.class);
			context.startActivity(intent);
			break;
		}

	}
	/**
	 * Holds the dialog that showStakeModeDialog built, so that its item listener can dismiss it.
	 * Each call replaces it.
	 */
	Dialog dialog;
	protected void showStakeModeDialog(final Context ctx) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("选择放样模式:");
		int check_pos = 0;
		// Item 0 is preselected only when the road manager is in WAY mode. Any other stake mode,
		// including SKEW_BRIDGE or CONSTRUCTION, shows item 1 as checked.
		if (com.pellatec.survey.activity_road.RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY)
			check_pos = 0;
		else
			check_pos = 1;
		
		final String[] cItems = { "中线放样", "桥涵放样" };
		builder.setSingleChoiceItems(cItems, check_pos , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Choosing item 0 switches to WAY mode, passing 0.0, 90.0 and 0.0, but only when
				// WAY is not already active. Choosing item 1 opens the bridge line library, but
				// only while in WAY mode. Picking the option that is already active therefore just
				// closes the dialog.
				switch (which) {
					case 0: {
						if (com.pellatec.survey.activity_road.RoadStakeoutManager.getInstance2().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
							com.pellatec.survey.activity_road.RoadStakeoutManager.getInstance2().setStakeoutMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0.0, 90.0, 0.0);
						}
						break;
					}	
					case 1: {
						if (com.pellatec.survey.activity_road.RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
							Intent intent = new Intent();
							intent.setClass(ctx, BridgeLineLibraryManageActivity.class);
							ctx.startActivity(intent);	
						}	
						break;
					}
					default:
						break;
				}
				// Runs after every choice, including any position the switch does not list, so the
				// chooser closes as soon as an item is tapped.
				WorkModeManager.this.dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	
	/**
	 * Chooses a settings or information screen for the current mode. Point and peg-point modes
	 * share the point settings, and line and electric survey share the line settings. The geology,
	 * existing-line, tower, triangle and survey modes all open SurveyInformationShowActivity.
	 */
	public void openSettings(Context context) {
		Intent intent;
		
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
		case WORK_MODE_STAKEOUT_PEG_POINT:
			intent = new Intent(context, SettingStakeoutPointActivity.class);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_SURVEY:
			intent = new Intent(context, SettingStakeoutLineActivity.class);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_TOWER:
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			intent = new Intent(context, SurveyInformationShowActivity.class);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY: {
			// For road and railway the choice follows the road manager's stake mode. CONSTRUCTION
			// opens the information screen, and every other stake mode opens the road stakeout
			// settings.
			if (com.pellatec.survey.activity_road.RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)
				intent = new Intent(context, SurveyInformationShowActivity.class);
			else
				intent = new Intent(context, SettingStakeoutRoadActivity.class);
			context.startActivity(intent);
		}	
			break;
		case WORK_MODE_TRIANGLE:
			intent = new Intent(context, SurveyInformationShowActivity.class);
			context.startActivity(intent);
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			intent = new Intent(context, SurveyInformationShowActivity.class);
			// Only the curve mode tells the information screen which mode it came from, as the
			// enum's integer code.
			intent.putExtra("SurveyWorkMode", WorkMode.WORK_MODE_STAKEOUT_CURVE.getCode());
	     	context.startActivity(intent);
			break;
		case WORK_MODE_SURVEY:
			intent = new Intent(context, SurveyInformationShowActivity.class);
			context.startActivity(intent);
			break;
		default:
			intent = new Intent(context, SettingRecordConfigActivity.class);
			context.startActivity(intent);
			break;
		}
	}
	
	/**
	 * 开始测量--上一个
	 * @return true if the calling work mode support this operation.
	 */
	public boolean startMeasuring() {
		// In most modes this steps back to the previous target. Line mode is different and saves
		// its stake nodes. TRIANGLE, SURVEY, ELECTRIC_SURVEY_STAKEOUT_LINE and NULL reach the
		// default branch and return false.
		boolean result = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			StakeoutManager2.getInstance().previous();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			StakeTaskManager.getInstance().stepBack();
			break;
		case WORK_MODE_STAKEOUT_LINE:
			StakeoutManager.getInstance().saveStakeNodes();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeMaker.getInstance().stepBack();
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
			ElectricLineStakeout.getInstance().previousPolyline();
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeout.getInstance().previousPolyline();
			break;	
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().moveToPrevious();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:
			RoadStakeoutManager.getInstance2().prevStake();
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeOutManager.getInstance().prevNode();
			break;
		default:
			result = false;	
			break;
		}
		return result;
	}
	
	/**
	 * 结束测量--下一个
	 * @return true if the calling work mode support this operation.
	 */
	public boolean stopMeasuring() {
		// Mirrors startMeasuring: most modes advance to the next target, and line mode clears its
		// stake nodes instead. The same unlisted modes return false.
		boolean result = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			StakeoutManager2.getInstance().next();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			StakeTaskManager.getInstance().stepForward();
			break;
		case WORK_MODE_STAKEOUT_LINE:
			StakeoutManager.getInstance().clearStakeNodes();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeMaker.getInstance().stepForward();
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
			ElectricLineStakeout.getInstance().nextPolyline();
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeout.getInstance().nextPolyline();
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().moveToNext();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:
			RoadStakeoutManager.getInstance2().nextStake();
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeOutManager.getInstance().nextNode();
			break;	
		default:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Only line mode, which moves to the previous line, and geology line mode, which retreats one
	 * stake, are handled. Every other mode returns false and changes nothing.
	 */
	public boolean movePrevPeg() {
		boolean result = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			StakeoutManager.getInstance().previousLine();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeMaker.getInstance().retreatStake();
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	public boolean moveNextPeg() {
		boolean result = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			StakeoutManager.getInstance().nextLine();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeMaker.getInstance().advanceStake();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}  
	
	
	/**
	 * Opens the add-peg screen when the mode has something to attach a peg to, and shows a toast
	 * when it does not. The calling Activity gets the results under request code 1 for line, 3 for
	 * geology line, 2 for road and railway, and 4 for curve.
	 */
	public void startAddPeg(Activity activity) {
		Intent intent;

		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			if (StakeoutManager.getInstance().getCurrentLine() == null) {
				showToast(R.string.toast_can_not_add_stake_peg);
			}
			else {
				intent = new Intent(activity, StakeoutLineAddPegActivity.class);
				activity.startActivityForResult(intent, 1);
			}
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			// Geology line mode checks GeologyLineStakeout's current item, while recordCoordinate
			// uses StakeNodeMaker for the same mode.
			if (GeologyLineStakeout.getInstance().getCurrentItem() == null) {
				showToast(R.string.toast_can_not_add_stake_peg);
			}
			else {
				intent = new Intent(activity, StakeoutLineAddPegActivity.class);
				intent.putExtra("GeologyLineStake", true);
				activity.startActivityForResult(intent, 3);
			}
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			// Existing-line mode appends a line directly, with no screen and no empty check.
			ExistingLineStakeout.getInstance().appendLineToEnd();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:
			if (RoadStakeoutManager.getInstance2().GetElementCount() > 0) {
				// When the road has elements, SKEW_BRIDGE opens the bridge library with no result
				// code. WAY opens the way add-peg screen, and every other stake mode opens the
				// general road add-peg screen. The last two both use request code 2.
				if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager.getInstance2().GetStakeMode()) {
					activity.startActivity(new Intent(activity, BridgeLineLibraryManageActivity.class));
				} 
				else if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutManager.getInstance2().GetStakeMode()) {
					activity.startActivityForResult(new Intent(activity, StakeoutRoadWayAddPegActivity.class), 2);
				} 
				else {
					activity.startActivityForResult(new Intent(activity, StakeoutRoadAddPegActivity.class), 2);
				}
			}
			else {
				showToast(R.string.toast_can_not_add_stake_peg);
			}
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			if (StakeOutManager.getInstance().GetElementCount() > 0) {
				intent = new Intent(activity, CurveAddPegActivity.class);
				activity.startActivityForResult(intent, 4);
			}
			else {
				showToast(R.string.toast_can_not_add_stake_peg);
			}
			
			break;
		default:	
			break;
		}
	}
	
	/**
	 * In peg-point mode, the mode that StakeTaskManager reports is read before resetWorkMode is
	 * called, and it becomes the current mode. In electric stakeout-line mode, the lines are
	 * cleared and the mode returns to ELECTRIC_SURVEY. Any other mode is set to NULL and the
	 * method returns false, so a caller that is not in a peg mode still loses its mode.
	 */
	public boolean exitPegMode() {
		boolean result = true;
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == workMode) {
			workMode = StakeTaskManager.getInstance().getWorkMode();
			StakeTaskManager.getInstance().resetWorkMode();
		}
		else if (WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE == workMode) {
			ElectricLineStakeout.getInstance().clearLines();
			workMode = WorkMode.WORK_MODE_ELECTRIC_SURVEY;
		}
		else {
		   workMode = WorkMode.WORK_MODE_NULL;
		   result = false;
		}
		return result;
	}
	
	
	/**
	 * Falls back to StringResources.appContext when no Context has been set and keeps it in the
	 * field. Shows a short toast centred on the screen.
	 */
	private void showToast(int messageId) {
		if (context == null)
			context = StringResources.appContext;
        Toast toastStart = Toast.makeText(context, messageId, Toast.LENGTH_SHORT); 
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.show();
	}
}
