/*
 * Edits the antenna height of a stored point and, when it changes, shifts the point's stored
 * coordinates by the difference. onCreate loads the point's tilt mode, entered height, original
 * antenna height and antenna record. The heightEdit watcher and the mode spinner both recompute
 * the result through heightModel.heightFor(heightCalc), so heightModel is the state they share. On
 * save the new result is compared with the original, and a change above 0.001 is written to the
 * database and applied to the coordinates.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.config.CoordinateInfo;
import com.pellatec.device.config.TiltMode;
import com.pellatec.surpad.R;
import com.pellatec.device.config.HeightMeasure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 修改天线高参数界面
public class EditPointAntennalHeightActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * saveHeight measures the change against this value.
     */
    double       originalHeight = 0.00;// 记录原始高
    private EditText heightEdit; // 天线高
    private EditText resultEdit;//  计算得到的天线相位中心高

	int pointId = -1;

    private String pointName = "";
    private ArrayList<Integer> optionIndexes; // 记录打开界面时 点选中的天线量取类型索引
    /**
     * Replaced in onCreate by the antenna record named at index 0 of the position list.
     */
    CoordinateInfo heightCalc = new CoordinateInfo();
    HeightMeasure  heightModel = new HeightMeasure();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antennalheightset);

		Intent intent = getIntent();
        pointName = intent.getStringExtra("PointName");
        pointId = intent.getIntExtra("PointID", -1);	
		
        // Index 0 is the antenna key, 1 the tilt mode value, 2 the entered height and 3 the
        // original antenna height; an empty list closes the screen at once.
        List<String> positionInfo = SurveyDatabase.getInstance().getPointPositionInfo(pointId, pointName);

        if (positionInfo.size() <= 0) {
            this.finish();
        } else {
            int tiltType = GeoMath.parseInt(positionInfo.get(1));
            double pointHeight = GeoMath.parseDouble(positionInfo.get(2));
            originalHeight = GeoMath.parseDouble(positionInfo.get(3)); //天线高
            heightModel.setMode(TiltMode.fromValue(tiltType));
            heightModel.setHeight(pointHeight);
            heightCalc = SurveyDatabase.getInstance().getAntenna(positionInfo.get(0));
            // Both fields must be bound before the spinner's selection callback and the setText
            // calls below. Setting heightEdit fires the watcher, which recomputes resultEdit from
            // heightFor(heightCalc).
            bindHeightWatcher();
            initSpinner();
	        heightEdit.setText(String.valueOf(GeoMath.round(heightModel.getHeight())));
	        // Runs after the watcher fired by the previous setText, so the result field ends with
	        // currentHeight() instead of the watcher's value.
	        resultEdit.setText(String.valueOf(GeoMath.round(heightModel.currentHeight())));
        }
    }

    private void initSpinner() {
        Button leftButton = (Button) this.findViewById(R.id.button4);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }

        Button rightButton = (Button) this.findViewById(R.id.button3);
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        // loadTypes gives the mode value for each spinner position, in the same order as
        // getTypeNames; onItemSelected uses it to turn a position back into a mode.
        optionIndexes = heightModel.loadTypes();
        String[] names = heightModel.getTypeNames();
        int selection = heightModel.getSelectedIndex();

        Spinner spinner = (Spinner) this.findViewById(R.id.spinner1);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names) {

        });
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(selection);
    }

    private boolean bindHeightWatcher() {
        heightEdit = (EditText) this.findViewById(R.id.edittext1);
        resultEdit = (EditText) this.findViewById(R.id.edittext2);

        resultEdit.setFocusable(false);

        heightEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { // 收尾完成

                // Each edit re-reads the whole field. The parsed, normalized value becomes the
                // model height, and the result is shown rounded to three decimals.
                double  inputValue = GeoMath.normalize(GeoMath.parseDouble(heightEdit.getText().toString()));
                heightModel.setHeight(inputValue);
                double resultValue   = GeoMath.round(heightModel.heightFor(heightCalc));

                resultEdit.setText(String.format(Locale.CHINESE, "%.3f", resultValue));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { // 开头前
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) { // 开头处改动
            }
        });
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.button3: {
            finish();
        }
            break;

        case R.id.button4:
            saveHeight();
            break;
        }

    }

    private void saveHeight() {
        // Uses the model's current mode and height, so it reflects the latest field edit and
        // spinner choice.
        double newHeight = heightModel.heightFor(heightCalc);
        double antennaLen = newHeight - originalHeight;
        // Changes of 0.001 or less are ignored. For example, an original of 1.800 and a new 1.805
        // give 0.005, which updates the database and shifts the coordinates by 0.005. A new 1.8004
        // gives 0.0004 and only closes the screen.
        if (Math.abs(antennaLen) > 1E-3) {
			SurveyDatabase.getInstance().applyAntennaOffset(heightModel.getMode().getValue(), heightModel.getHeight(), newHeight, antennaLen, pointId);
            PointDataManager.getInstance().updateCoordinates(pointId, antennaLen);
        }

        finish();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is translated through optionIndexes into a mode value before the
        // mode is applied.
        int newSelId = optionIndexes.get(position);
        heightModel.setMode(TiltMode.fromValue(newSelId));
        double newHeight = GeoMath.round(heightModel.heightFor(heightCalc));
        resultEdit.setText(String.format(Locale.CHINESE, "%.3f",newHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
