/*
 * Edits the road design held in the RoadDesignManager singleton. Each row opens a sub-editor with
 * request code 1, and when one returns result code 10 with data, refreshPictures sets each row's
 * checked or unchecked mark from the manager's contents. Saving writes the design to XML under its
 * library entry, stores the road library list, resets the manager and returns result 0x0014.
 * Backing out asks whether to save; declining resets the manager and discards the edits.
 */
package com.pellatec.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.surpad.R;
import com.pellatec.survey.road.RoadDesignCrossPointActivity;
import com.pellatec.survey.road.RoadDesignElementActivity;
import com.pellatec.survey.road.RoadDesignMapActivity;

import java.lang.reflect.Field;

public class RoadDesignActivity extends GeoBaseActivity implements View.OnClickListener
 {

	/**
	 * Index of the edited entry in RoadLibraryList; -1 when no Position extra is passed, which
	 * makes saveRoad create a new entry.
	 */
	private int position = -1;
	/**
	 * Item picked in the road type dialog, or -1 for none. It is kept across dialog clicks and is
	 * reset to -1 after a choice is acted on.
	 */
	private int mChoice = -1;
	/**
	 * Decoded once in initViews and shared by every mark ImageView; onDestroy recycles them.
	 */
	Bitmap mCheckedBmp = null;
	Bitmap mUncheckedBmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_librariey_new_road);
		Intent intent = getIntent();
		position = intent.getIntExtra("Position", -1);

		setViewText(R.id.editText_Name, RoadDesignManager.getInstance().getRoadName());
		// initViews must run before refreshPictures, because the marks use the bitmaps decoded
		// there.
		initViews();
		refreshPictures();
	}

	public void initViews() {

		((LinearLayout) findViewById(R.id.Layout_BrokenChain))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_Flat_Curve))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_Vertical_Curve))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_Cross_Section))
				.setOnClickListener(this);
		LinearLayout mChangeLayout = (LinearLayout) findViewById(R.id.Layout_Change_Section);
		mChangeLayout.setOnClickListener(this);
		// This row gets a listener but is hidden, and onClick has no case for it.
		mChangeLayout.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.Layout_Slope_Data))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_Ultrahigh))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_UltraWide))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_MapView)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_calculate)).setOnClickListener(this);
		try {
			// A failed decode is only printed, so the mark bitmaps can be left null.
			mCheckedBmp = StringResources.decodeBitmap(RoadDesignActivity.this,
					R.drawable.coor_setting_checked);
			mUncheckedBmp = StringResources.decodeBitmap(RoadDesignActivity.this,
					R.drawable.coor_setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Each bitmap is recycled once and nulled; the isRecycled check skips one that was already
		// recycled.
		if (mCheckedBmp != null && !mCheckedBmp.isRecycled()) {
			mCheckedBmp.recycle();
			mCheckedBmp = null;
		}
		if (mUncheckedBmp != null && !mUncheckedBmp.isRecycled()) {
			mUncheckedBmp.recycle();
			mUncheckedBmp = null;
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			confirmExit();
			break;
		case R.id.btn_MapView:
			openMapView();
			break;
		case R.id.btn_OK:
			saveRoad();
			break;
		case R.id.btn_calculate:
			// Started without a result, so returning from the check screen does not refresh the
			// marks.
			startActivity(new Intent(RoadDesignActivity.this,RoadCheckCalculateActivity.class));
			break;
		case R.id.Layout_BrokenChain:
			openBrokenChain();
			break;
		case R.id.Layout_Flat_Curve:
			openFlatCurve();
			break;

		case R.id.Layout_Vertical_Curve:
			openVerticalCurve();
			break;
		case R.id.Layout_Cross_Section:
			openCrossSection();
			break;

		case R.id.Layout_Slope_Data:
			openSlopeData();
			break;

		case R.id.Layout_Ultrahigh:
			openUltrahigh();
			break;
		case R.id.Layout_UltraWide:
			openUltraWide();
			break;
		}
	}

	private void openUltrahigh() {
		// Superelevation needs at least one cross section on either side; otherwise only a notice
		// is shown.
		if (RoadDesignManager.getInstance().getRightSectionCount() <= 0
				&& RoadDesignManager.getInstance().getLeftSectionCount() <= 0) {
			showToast(R.string.string_ultra_notice,
					Gravity.CENTER);
		} else {
			Intent intent = new Intent();
			intent.setClass(RoadDesignActivity.this,
					DesignUltrahighActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	private void openUltraWide() {
		// Widening has the same precondition as superelevation: at least one left or right cross
		// section.
		if (RoadDesignManager.getInstance().getRightSectionCount() <= 0
				&& RoadDesignManager.getInstance().getLeftSectionCount() <= 0) {
			showToast(R.string.string_ultra_notice,
					Gravity.CENTER);
		} else {
			Intent intent = new Intent();
			intent.setClass(RoadDesignActivity.this,
					DesignUltraWideActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	private void openSlopeData() {
		Intent intent = new Intent();
		intent.setClass(RoadDesignActivity.this,
				DesignSlopeDataActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openCrossSection() {
		Intent intent = new Intent();
		intent.setClass(RoadDesignActivity.this,
				DesignCrossSectionActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openVerticalCurve() {
		Intent intent = new Intent();
		intent.setClass(RoadDesignActivity.this,
				DesignVerticalCurveActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openFlatCurve() {
		// Once a design type is set, its editor opens directly. Only when the type is neither of
		// the two is the user asked which method to use.
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == RoadDesignManager
				.getInstance().getDesignType()) {
			Intent intent = new Intent();
			intent.setClass(RoadDesignActivity.this,
					RoadDesignCrossPointActivity.class);
			startActivityForResult(intent, 1);
		} else if (eRoadDesignType.DESIGN_TYPE_ELEMENT == RoadDesignManager
				.getInstance().getDesignType()) {
			Intent intent = new Intent();
			intent.setClass(RoadDesignActivity.this,
					RoadDesignElementActivity.class);
			startActivityForResult(intent, 1);
		} else {
			String[] items = new String[] {
					getString(R.string.title_intersection_method),
					getString(R.string.title_line_element_method) };
			// The dialog cannot be cancelled by back or an outside touch. It preselects mChoice,
			// which is -1 on first use, so no item is checked.
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title_road_type))
					.setIcon(R.drawable.menu_icon_3_pressed).setCancelable(false)
					.setSingleChoiceItems(items, mChoice, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mChoice = which;
						}
					})
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							if (mChoice == 0) {
								Intent intent = new Intent();
								intent.setClass(RoadDesignActivity.this,
										RoadDesignCrossPointActivity.class);
								startActivityForResult(intent, 1);
								// The flag is set true so the dialog closes normally, and mChoice
								// is reset so the next dialog starts with nothing selected.
								setDialogShowing(true, dialog);
								mChoice = -1;
							} else if (mChoice == 1) {
								Intent intent = new Intent();
								intent.setClass(RoadDesignActivity.this,
										RoadDesignElementActivity.class);
								startActivityForResult(intent, 1);
								setDialogShowing(true, dialog);
								mChoice = -1;
							} else {
								// With no item picked, pressing OK leaves the dialog open, so the
								// user must pick a method or cancel.
								setDialogShowing(false, dialog);
							}
						}
					}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Restores the flag to true so Cancel closes the dialog even after an
							// earlier OK with no choice set it to false.
							setDialogShowing(true, dialog);
						}
					}).create().show();
		}
	}

	// Sets the dialog's private mShowing flag; false keeps it open after a button click
	protected void setDialogShowing(boolean showing, DialogInterface dialog) {
		try {
			Field field;
			// Looks up the field on the superclass of the dialog's runtime class. If the lookup or
			// the set fails, the exception is printed and the flag keeps its value.
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openBrokenChain() {
		Intent intent = new Intent();
		intent.setClass(RoadDesignActivity.this,
				DesignBrokenChainActivity.class);
		startActivityForResult(intent, 1);
	}

	private void confirmExit() {
		new AlertDialog.Builder(RoadDesignActivity.this).setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(R.string.dialog_message_save_road)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// saveRoad finishes only if the name and design type are valid; otherwise
						// the screen stays open with a toast.
						saveRoad();
					}
				}).setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the manager so the discarded edits do not reach the next road
						// that is opened.
						RoadDesignManager.getInstance().reset();
						finish();
					}
				}).show();
	}

	private void openMapView() {
		// The map needs a horizontal alignment, which is present once a design type is set.
		if (RoadDesignManager.getInstance().getDesignType() == null) {
			showToast(R.string.toast_road_input_flat_curve,
					Gravity.CENTER);
		} else {
			Intent intent = new Intent();
			intent.setClass(RoadDesignActivity.this, RoadDesignMapActivity.class);
			startActivity(intent);
		}
	}

	private void saveRoad() {
		EditText editText = (EditText) findViewById(R.id.editText_Name);
		// The trimmed name is written back to the field, so a name made only of spaces shows as
		// empty and is rejected.
		String name = editText.getText().toString().trim();
		editText.setText(name);

		if (name.isEmpty()) {
			showToast(R.string.toast_input_name, Gravity.CENTER);
			editText.requestFocus();
		} else if (RoadDesignManager.getInstance().getDesignType() == null) {
			showToast(R.string.toast_road_input_flat_curve,
					Gravity.CENTER);
		} else {
			RoadLibraryItem newEntry = null;
			// A new entry's file path is built from the name; for example, the name Main gives
			// @/Data/Main.rec.
			if (position < 0) {
				newEntry = new RoadLibraryItem();
				newEntry.name = name;
				newEntry.filePath = "@/Data/" + newEntry.name + ".rec";
				RoadLibraryList.getInstance().addItem(newEntry);
			} else {
				// An existing entry is renamed but keeps its old filePath, so the design is saved
				// over the same file.
				newEntry = RoadLibraryList.getInstance().getItem(position);
				newEntry.name = name;
			}
			// The name is set on the manager before saveToXml writes the design, and the manager
			// is reset only after the write.
			RoadDesignManager.getInstance().setRoadName(name);
			RoadDesignManager.getInstance().saveToXml(newEntry.filePath);

			RoadDesignManager.getInstance().reset();

			// Saves the library list after the entry is added or renamed, so the list and the
			// design file stay in step.
			RoadLibraryList.getInstance().saveDefault();
			Intent intent = new Intent();
			setResult(0x0014, intent);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from every sub-editor share request code 1, so only the result code and the
		// presence of data are checked.
		if ((data != null) && (resultCode == 10)) {
			refreshPictures();
		}
	}

	private void refreshPictures() {
		ImageView BrokenChainPicture = (ImageView) findViewById(R.id.BrokenChain_picture);
		ImageView FlatCurvePicture = (ImageView) findViewById(R.id.Flat_Curve_picture);
		ImageView VerticalCurvePicture = (ImageView) findViewById(R.id.Vertical_Curve_picture);
		ImageView CrossSectionPicture = (ImageView) findViewById(R.id.Cross_Section_picture);
		ImageView SlopeDataPicture = (ImageView) findViewById(R.id.Slope_Data_picture);
		ImageView UltrahighPicture = (ImageView) findViewById(R.id.Ultrahigh_picture);
		ImageView UltraWidePicture = (ImageView) findViewById(R.id.UltraWide_picture);

		// Each mark is checked when the manager holds the matching data: broken chains, a design
		// type, vertical sections, cross sections on either side, slope entries, and the
		// per-section point lists checked by the two helpers below.
		if (RoadDesignManager.getInstance().GetBrokenChainCount() > 0) {
			BrokenChainPicture.setImageDrawable(new BitmapDrawable(
					mCheckedBmp));
		} else {
			BrokenChainPicture.setImageDrawable(new BitmapDrawable(
					mUncheckedBmp));
		}

		if (RoadDesignManager.getInstance().getDesignType() != null) {
			FlatCurvePicture.setImageDrawable(new BitmapDrawable(mCheckedBmp));
		} else {
			FlatCurvePicture.setImageDrawable(new BitmapDrawable(mUncheckedBmp));
		}

		if (RoadDesignManager.getInstance().GetVtcSectionCount() > 0) {
			VerticalCurvePicture.setImageDrawable(new BitmapDrawable(
					mCheckedBmp));
		} else {
			VerticalCurvePicture.setImageDrawable(new BitmapDrawable(
					mUncheckedBmp));
		}

		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0) {
			CrossSectionPicture.setImageDrawable(new BitmapDrawable(
					mCheckedBmp));
		} else {
			CrossSectionPicture.setImageDrawable(new BitmapDrawable(
					mUncheckedBmp));
		}

		if (RoadDesignManager.getInstance().getSlopeCount() > 0) {
			SlopeDataPicture.setImageDrawable(new BitmapDrawable(mCheckedBmp));
		} else {
			SlopeDataPicture
					.setImageDrawable(new BitmapDrawable(mUncheckedBmp));
		}

		if (hasLeftSectionPoints()) {
			UltrahighPicture.setImageDrawable(new BitmapDrawable(mCheckedBmp));
		} else {
			UltrahighPicture
					.setImageDrawable(new BitmapDrawable(mUncheckedBmp));
		}

		if (hasRightSectionPoints()) {
			UltraWidePicture.setImageDrawable(new BitmapDrawable(mCheckedBmp));
		} else {
			UltraWidePicture
					.setImageDrawable(new BitmapDrawable(mUncheckedBmp));
		}
	}

	/**
	 * Scans slopePoints (the superelevation profile) on the sections of both sides and returns true at the first non-empty
	 * one. This drives the ultrahigh mark.
	 */
	private boolean hasLeftSectionPoints() {
		boolean result = false;
		// The outer test only skips both loops when neither side has sections. result stays false
		// unless one of the loops returns true.
		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0) {
			for (int i = 0; i < RoadDesignManager.getInstance()
					.getRightSectionCount(); i++) {
				if (RoadDesignManager.getInstance().getRightSection(i).slopePoints.size() > 0) {
					return true;
				}
			}
			for (int i = 0; i < RoadDesignManager.getInstance()
					.getLeftSectionCount(); i++) {
				if (RoadDesignManager.getInstance().getLeftSection(i).slopePoints.size() > 0) {
					return true;
				}
			}
		}

		return result;
	}

	/**
	 * Scans elevationPoints (the widening profile) on the sections of both sides and returns true at the first non-empty
	 * one. This drives the ultrawide mark.
	 */
	private boolean hasRightSectionPoints() {
		boolean result = false;
		// Same structure as hasLeftSectionPoints but over elevationPoints; right sections are
		// scanned first, then left.
		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0) {
			for (int i = 0; i < RoadDesignManager.getInstance()
					.getRightSectionCount(); i++) {
				if (RoadDesignManager.getInstance().getRightSection(i).elevationPoints.size() > 0) {
					return true;
				}
			}
			for (int i = 0; i < RoadDesignManager.getInstance()
					.getLeftSectionCount(); i++) {
				if (RoadDesignManager.getInstance().getLeftSection(i).elevationPoints.size() > 0) {
					return true;
				}
			}
		}
		return result;
	}

}
