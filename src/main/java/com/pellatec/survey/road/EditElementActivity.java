/*
 * Lets the user create or edit one road alignment element (a line, circular arc or easement curve)
 * and writes it back to the shared RoadDesignManager singleton. onCreate reads the EditMode and
 * Position extras. initViews inflates three detached sub-layouts and wires the buttons.
 * showElementLayout swaps the chosen sub-layout into the container and points the field references
 * at its inputs. onClick checks those inputs against the current elementType, fills elementItem,
 * then replaces or inserts it and closes with result code 12; initViews must run before
 * showElementLayout, which attaches the layouts initViews inflates.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.surpad.R;

import java.util.Locale;

public class EditElementActivity extends GeoBaseActivity
		implements View.OnClickListener {
	private LayoutInflater inflater = null;
	/**
	 * Three sub-layouts inflated once without a parent; at most one at a time is attached to the
	 * XianXing_Layout container.
	 */
	private LinearLayout lineLayout = null;
	private LinearLayout arcLayout = null;
	private LinearLayout easeLayout = null;
	
	/**
	 * Scratch element, filled from the manager in edit mode and from the inputs on save; this same
	 * object is handed to the manager.
	 */
	tagElementItem elementItem = new tagElementItem();
	private boolean editMode = false;
	/**
	 * Index from the caller, -1 when none was given; after onCreate it holds that index plus one,
	 * and the shifted value is what is loaded, replaced or passed as the insert position.
	 */
	private int position = -1;
	
	/**
	 * End azimuth of the preceding element, used as the default azimuth of a new line.
	 */
	private double lastAzimuth = 0;
	
	/**
	 * These point into whichever sub-layout is attached and are reset by showElementLayout; null
	 * means the current type has no such input, which onCreate and onClick both check.
	 */
	private EditText lengthEdit = null;
	private EditText azimuthEdit = null;
	private EditText startRadiusEdit = null;
	private EditText endRadiusEdit = null;
	private Spinner directionSpinner = null;
	private CheckBox startInfiniteCheckBox = null;
	private CheckBox endInfiniteCheckBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_xianyuan);
		
		Intent intent = this.getIntent();
		this.editMode = intent.getBooleanExtra("EditMode", false);
		this.position = intent.getIntExtra("Position", -1);
		
		
		// Index whose end azimuth seeds a new line: the caller's index as given or, with none, the
		// last element, e.g. 5 elements gives index 4.
		int lastIndex = position;
		if (this.position < 0) {
			lastIndex = RoadDesignManager.getInstance().GetElementCount()-1;
		}
		
		
			this.lastAzimuth = RoadDesignManager.getInstance().getElementLastAzimuth(lastIndex);
		

		// Shift the index by one, e.g. Position 2 becomes 3, while -1 is left as is.
		if (this.position != -1) {
			this.position += 1;
		}

		initViews();

		// The type is shown before any field is filled, so the references below already point at
		// that type's inputs.
		if (editMode) {
			RoadDesignManager.getInstance().GetElementItem(this.position,
					elementItem);
			showElementLayout(elementItem.getType());

			// 长度
			if (this.lengthEdit != null) {
				this.lengthEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
						.toDisplayValue(elementItem.getLength())));
			}

			// 方位角
			if (this.azimuthEdit != null) {
				this.azimuthEdit.setText(AngleFormatter.format(elementItem
						.getAzimuth(), 0, 5));
			}

			// 始半径
			if (this.startRadiusEdit != null) {
				this.startRadiusEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
						.toDisplayValue(elementItem.getStartRadius())));
			}

			// 终半径
			if (this.endRadiusEdit != null) {
				this.endRadiusEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
						.toDisplayValue(elementItem.getEndRadius())));
			}
			
			// 方向
			if (this.directionSpinner != null && elementItem.getDirectionR()){
				this.directionSpinner.setSelection(1);
			}
			
			// A negative stored radius on an easement marks an infinite end; checking the box
			// makes the listener lock the field and replace the number just written with the
			// infinity sign.
			if (eElementType.ELEMENT_TYPE_EASE == elementType){
				if (elementItem.getStartRadius() < 0){
					this.startInfiniteCheckBox.setChecked(true);
				}
				
				if (elementItem.getEndRadius() < 0){
					this.endInfiniteCheckBox.setChecked(true);
				}
			}
		}else{
			// A new element starts as a line whose azimuth defaults to the end azimuth of the
			// preceding element.
			showElementLayout(eElementType.ELEMENT_TYPE_LINE);
			
			if (this.azimuthEdit != null) {
				this.azimuthEdit.setText(AngleFormatter.format(lastAzimuth, 0, 5));
			}
		}
	}

	private void initViews() {
		this.inflater = LayoutInflater.from(this);
		// Only the inner LinearLayout of each inflated layout is kept, so it can later be added to
		// the container.
		View view = inflater.inflate(R.layout.road_xianyuan_line, null);
		this.lineLayout = (LinearLayout) view
				.findViewById(R.id.Road_XianYuan_Line);

		view = inflater.inflate(R.layout.road_xianyuan_yuanhu, null);
		this.arcLayout = (LinearLayout) view
				.findViewById(R.id.Road_XianYuan_YuanHu);

		view = inflater.inflate(R.layout.road_xianyuan_huanqu, null);
		this.easeLayout = (LinearLayout) view
				.findViewById(R.id.Road_XianYuan_HuanHu);

		String[] directionSpinnerArray = { getString(R.string.left),
				getString(R.string.right) };
		// One adapter, ordered left then right, is shared by the arc and easement spinners; index
		// 1 is read as right on save.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, directionSpinnerArray);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置方向的spinner
		Spinner spinner = (Spinner) arcLayout.findViewById(R.id.spinner1);
		spinner.setAdapter(arrayAdapter);
		spinner.setSelection(0);

		spinner = (Spinner) easeLayout.findViewById(R.id.spinner1);
		spinner.setAdapter(arrayAdapter);
		spinner.setSelection(0);

		// 按钮1
		View btn = findViewById(R.id.button3);
		btn.setOnClickListener(this);
		// 按钮2
		btn = findViewById(R.id.button4);
		btn.setOnClickListener(this);

		// RadioButton
		RadioButton button = (RadioButton) findViewById(R.id.radio0);
		button.setOnClickListener(this);
		button = (RadioButton) findViewById(R.id.radio1);
		button.setOnClickListener(this);
		button = (RadioButton) findViewById(R.id.radio2);
		button.setOnClickListener(this);


		// Both infinity boxes live in the easement layout and share one listener that tells them
		// apart by id.
		this.startInfiniteCheckBox = (CheckBox) easeLayout
				.findViewById(R.id.checkBox1);
		this.startInfiniteCheckBox
				.setOnCheckedChangeListener(this.infiniteCheckListener);
		this.endInfiniteCheckBox = (CheckBox) easeLayout
				.findViewById(R.id.checkBox2);
		this.endInfiniteCheckBox
				.setOnCheckedChangeListener(this.infiniteCheckListener);
	}

	/**
	 * Checking a box locks its radius field and shows the infinity sign; unchecking unlocks it and
	 * clears the text, so a number typed earlier is not restored. checkBox1 pairs with editText5
	 * (start radius), checkBox2 with editText6 (end radius).
	 */
	CompoundButton.OnCheckedChangeListener infiniteCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.checkBox1) {
				EditText editText = (EditText) easeLayout
						.findViewById(R.id.editText5);
				if (isChecked) {
					editText.setEnabled(false);
					editText.setFocusableInTouchMode(false);
					editText.setFocusable(false);
					editText.setText("\u221e");
				} else {
					editText.setEnabled(true);
					editText.setFocusableInTouchMode(true);
					editText.setFocusable(true);
					editText.setText("");
				}
			} else if (buttonView.getId() == R.id.checkBox2) {
				EditText editText = (EditText) easeLayout
						.findViewById(R.id.editText6);
				if (isChecked) {
					editText.setEnabled(false);
					editText.setFocusableInTouchMode(false);
					editText.setFocusable(false);
					editText.setText("\u221e");
				} else {
					editText.setEnabled(true);
					editText.setFocusableInTouchMode(true);
					editText.setFocusable(true);
					editText.setText("");
				}
			}
		}
	};
	
	/**
	 * Type currently shown: onClick saves with it and onCreate tests it for the easement boxes.
	 */
	private eElementType elementType = null;
	/**
	 * Records the type, checks its radio button, attaches its sub-layout and repoints the input
	 * references.
	 */
	private void showElementLayout(eElementType type) {
		this.elementType = type;
		RadioButton button = (RadioButton) findViewById(R.id.radio0);
		RadioButton button1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton button2 = (RadioButton) findViewById(R.id.radio2);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.XianXing_Layout);
		// Only the line layout has an azimuth field, so the reference is cleared up front and set
		// again only in the line branch.
		this.azimuthEdit = null;
		switch (type) {
		case ELEMENT_TYPE_LINE:
		// Any type not matched below falls back to the line layout.
		default:
			button.setChecked(true);
			linearLayout.removeAllViews();
			linearLayout.addView(this.lineLayout);
			// The sub-layouts reuse ids such as editText7, so each lookup is scoped to its own
			// layout rather than the activity.
			this.lengthEdit = (EditText) lineLayout.findViewById(R.id.editText7);
			this.azimuthEdit = (EditText) this.lineLayout.findViewById(R.id.editText8);
			this.startRadiusEdit = null;
			this.endRadiusEdit = null;
			this.directionSpinner = null;

			break;
		case ELEMENT_TYPE_CIRCLE:
			button1.setChecked(true);
			linearLayout.removeAllViews();
			linearLayout.addView(this.arcLayout);
			this.lengthEdit = (EditText) arcLayout.findViewById(R.id.editText7);
			this.startRadiusEdit = (EditText) arcLayout
					.findViewById(R.id.editText5);
			this.directionSpinner = (Spinner) arcLayout
					.findViewById(R.id.spinner1);
			break;
		case ELEMENT_TYPE_EASE:
			button2.setChecked(true);
			linearLayout.removeAllViews();
			linearLayout.addView(this.easeLayout);
			this.lengthEdit = (EditText) easeLayout.findViewById(R.id.editText7);
			this.startRadiusEdit = (EditText) easeLayout
					.findViewById(R.id.editText5);
			this.endRadiusEdit = (EditText) easeLayout
					.findViewById(R.id.editText6);
			this.directionSpinner = (Spinner) easeLayout
					.findViewById(R.id.spinner1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Radio clicks only switch the form; button3 closes without saving and button4 checks the
		// inputs and saves.
		if (v.getId() == R.id.radio0) {
			showElementLayout(eElementType.ELEMENT_TYPE_LINE);
		} else if (v.getId() == R.id.radio1) {
			showElementLayout(eElementType.ELEMENT_TYPE_CIRCLE);
		} else if (v.getId() == R.id.radio2) {
			showElementLayout(eElementType.ELEMENT_TYPE_EASE);
		} else if (R.id.button3 == v.getId()) {
			finish();
		} else if (R.id.button4  == v.getId()) {
			// Length is required for every type and must be above zero; otherwise a toast is
			// shown, focus moves to the field and nothing is saved.
			double length = 0;
			double azimuth = 0;
			// 长度
			if (this.lengthEdit != null) {
				length = GeoMath.parseDouble(lengthEdit.getText().toString());
				if (length <= 0.0){
					showToast(R.string.toast_input_value_error);
					lengthEdit.requestFocus();
					return;
				}
			}
			// -1 marks an infinite radius: a line keeps both at -1, and an easement keeps -1 on
			// any end whose box is checked.
			double startRadius = -1.0;
			double endRadius = -1.0;
			
			if (eElementType.ELEMENT_TYPE_LINE == this.elementType) {
				

				if (this.azimuthEdit != null) {
					String angle = this.azimuthEdit.getText().toString();
					azimuth = AngleFormatter.format(angle, 0);
				}
				
			}else if (eElementType.ELEMENT_TYPE_CIRCLE == this.elementType) {
				if (this.startRadiusEdit != null) {
					startRadius = GeoMath.parseDouble(startRadiusEdit.getText()
							.toString());
					// An arc has constant curvature, so its end radius copies the start radius,
					// e.g. 250 gives 250 for both.
					endRadius = startRadius;
					
					if (startRadius <= 0.0){
						showToast(R.string.toast_input_value_error);
						startRadiusEdit.requestFocus();
						return;
					}
				}
			}else if (eElementType.ELEMENT_TYPE_EASE == this.elementType) {
				// 始半径
				if (this.startRadiusEdit != null && !startInfiniteCheckBox.isChecked() ) {
					startRadius = GeoMath.parseDouble(startRadiusEdit.getText()
							.toString());
					if (startRadius  <= 0.0){
						showToast(R.string.toast_input_value_error);
						startRadiusEdit.requestFocus();
						return;
					}
				}
				
				// 终半径
				if (this.endRadiusEdit != null && !endInfiniteCheckBox.isChecked()) {
					endRadius = GeoMath.parseDouble(endRadiusEdit.getText()
							.toString());
					if (endRadius <= 0.0) {
						showToast(R.string.toast_input_value_error);
						endRadiusEdit.requestFocus();
						return;
					}
				}
			}
			
			// 设置值
			elementItem.setType(this.elementType);
			elementItem.setLength(length);
			elementItem.setAzimuth(azimuth);
			elementItem.setStartRadius(startRadius);
			elementItem.setEndRadius(endRadius);

			// Lines have no spinner, so their direction is stored as false, the left entry.
			if (this.directionSpinner != null && this.directionSpinner.getSelectedItemPosition() == 1){
				elementItem.setDirectionR(true);
			}else{
				elementItem.setDirectionR(false);
			}

			// 添加/编辑元素
			if (this.editMode) {
				RoadDesignManager.getInstance().SetElementItem(this.position,
						elementItem);
			} else {
				RoadDesignManager.getInstance().AddElementItem(elementItem,
						this.position);
			}
			
			Intent retIntent = new Intent();
			setResult(12, retIntent);
			finish();
		}

	}
}
